/*
 * Screen tests for the FM player, run against StandInServer. Each test enters TVFMActivity from
 * the fourth tile of the platform grid and waits for the loading view to hide. It then builds
 * FMBackgroundService from the service start the screen made. After that, deliver() passes every
 * later service intent to that same service instance, so player state carries across taps.
 * schedule() reduces the programme list to one marker character per row, so day views can be
 * matched with regular expressions.
 */
package com.tv.nbplayer.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView;
import com.tv.nbplayer.Wait;
import com.tv.nbplayer.activity.TVPlatformActivity;
import com.xiguayingyuan.xiguayingyuane.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;
import wei.mark.standout.ui.Window;

@RunWith(RobolectricTestRunner.class)
public class TVFMActivityTest {
	/**
	 * Prefix of the live stream URLs the service is expected to play; the station id and .m3u8
	 * follow.
	 */
	private static final String LIVE = "http://203.0.113.10/live/";
	private StandInServer server;
	private ActivityController<TVFMActivity> controller;
	private TVFMActivity activity;
	private ServiceController<FMBackgroundService> service;

	@Before
	public void openFromTheGrid() throws Exception {
		server = StandInServer.start();
		TVPlatformActivity grid = Robolectric.setupActivity(TVPlatformActivity.class);
		GridView gridView = (GridView) grid.findViewById(R.id.gridView);
		// Grid position 3 is the tile that starts the FM screen, and the screen is built from the
		// intent it started.
		gridView.getAdapter().getView(3, null, gridView).performClick();
		controller = Robolectric.buildActivity(TVFMActivity.class, shadowOf(grid).getNextStartedActivity()).setup();
		activity = controller.get();
		Wait.until(() -> activity.findViewById(R.id.la_pro).getVisibility() == View.GONE);
		service = Robolectric.buildService(FMBackgroundService.class, app().getNextStartedService())
				.create().startCommand(0, 1);
	}

	@After
	public void close() {
		// Tearing down the screen and the server after every test keeps one test's screen and
		// server out of the next.
		controller.pause().stop().destroy();
		server.stop();
	}

	@Test
	public void listsPlaysSwitchesPausesAndExits() throws Exception {
		ListView types = (ListView) activity.findViewById(R.id.listView);
		assertEquals("国家台", text(row(types, 0), R.id.name));
		// The kuai marker shows only on the selected category row.
		assertEquals(View.VISIBLE, row(types, 0).findViewById(R.id.kuai).getVisibility());
		assertEquals(View.INVISIBLE, row(types, 1).findViewById(R.id.kuai).getVisibility());
		assertEquals(2, list(R.id.fragment).getAdapter().getCount());
		// Entering the screen plays the first station of the first category at once.
		assertEquals(LIVE + "386.m3u8", path());
		// The player view is hosted inside a floating Window.
		assertTrue(player().getParent() instanceof Window);
		assertEquals("直播:中国之声", bar());
		View first = row(list(R.id.fragment), 0);
		// Programme names arrive later than the list, so the row is polled until its text fills
		// in.
		Wait.until(() -> text(first, R.id.tv_jiemu).length() > 0);

		// Selecting the third category replaces the station list and moves the marker to that row.
		row(types, 2).findViewById(R.id.content).performClick();
		Wait.until(() -> "音乐之声".equals(text(row(list(R.id.fragment), 0), R.id.tv_name)));
		assertEquals(View.VISIBLE, row(types, 2).findViewById(R.id.kuai).getVisibility());
		click(list(R.id.fragment), 1);
		assertEquals(LIVE + "4915.m3u8", path());
		assertTrue(player().isPlaying());

		tap(R.id.la_pause);
		assertFalse(player().isPlaying());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.la_play).getVisibility());
		tap(R.id.la_play);
		assertTrue(player().isPlaying());

		// Back opens a dialog. The positive button keeps the screen and playback running. The
		// negative one stops playback, stops FMBackgroundService and finishes the activity.
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		deliver();
		assertFalse(activity.isFinishing());
		assertTrue(player().isPlaying());
		activity.onBackPressed();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		deliver();
		assertFalse(player().isPlaying());
		assertEquals(FMBackgroundService.class.getName(), app().getNextStoppedService().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void schedulePanelShowsDaysAndReplays() throws Exception {
		tap(R.id.la_menu);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.la_dialog).getVisibility());
		String today = schedule();
		// Today reads as replays, then exactly one live row, then upcoming ones.
		assertTrue(today, today.matches("回*直预*"));
		tap(R.id.la_zuotian);
		// Yesterday has as many rows as today, all replays; tomorrow, checked below, is likewise
		// all upcoming.
		assertTrue(schedule().matches("回{" + today.length() + "}"));
		click(list(R.id.pop_fragment), 0);
		// A replay row plays the cache URL for station 386 with start and end times, and the bar
		// switches to the replay label.
		assertTrue(path(), path().startsWith("http://203.0.113.10/cache?id=386&start="));
		assertEquals("回播:中国之声-夜间节目", bar());

		tap(R.id.la_mingtian);
		assertTrue(schedule().matches("预{" + today.length() + "}"));
		click(list(R.id.pop_fragment), 0);
		assertTrue(path().contains("cache"));
		// Closing the panel with la_top and opening it again keeps the last chosen day, tomorrow.
		tap(R.id.la_top);
		tap(R.id.la_menu);
		assertTrue(schedule().matches("预+"));

		tap(R.id.la_jintian);
		// indexOf('直') finds today's live row; clicking it goes back to the live stream.
		click(list(R.id.pop_fragment), schedule().indexOf('直'));
		assertEquals(LIVE + "386.m3u8", path());
	}

	@Test
	public void scheduleIsEmptyWhenTheServerIsDown() throws Exception {
		// Binding and then closing a socket gives a port with nothing listening. Setting it as
		// http.proxyPort makes requests that use the proxy settings fail to connect.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		tap(R.id.la_menu);
		Fragment info = activity.getSupportFragmentManager().findFragmentById(R.id.pop_fragment);
		// Shutting down the fragment's executor and awaiting it lets the failed request finish
		// before the list is checked.
		ExecutorService executor = ReflectionHelpers.getField(info, "executorService");
		executor.shutdown();
		assertTrue(executor.awaitTermination(10, TimeUnit.SECONDS));
		Wait.until(() -> true);
		assertEquals(0, list(R.id.pop_fragment).getAdapter().getCount());
		// With no reply, the list stays empty and the progress bar is hidden.
		assertEquals(View.GONE, info.getView().findViewById(R.id.progressBar).getVisibility());
	}

	@Test
	public void survivesRecreationALateLoadAndNoCategories() throws Exception {
		tap(R.id.la_menu);
		// Recreating while the schedule panel is open must still end with the station list loaded.
		controller.recreate();
		activity = controller.get();
		Wait.until(() -> activity.findViewById(R.id.la_pro).getVisibility() == View.GONE);
		assertEquals(2, list(R.id.fragment).getAdapter().getCount());
		// The same uiHandler message is sent while stopped, after state is saved, and the screen
		// must still restart and resume. Sent again with the categories cleared, it leaves the
		// category list empty.
		controller.pause().saveInstanceState(new Bundle()).stop();
		activity.uiHandler.sendEmptyMessage(1000);
		Wait.until(() -> true);
		controller.restart().resume();
		ReflectionHelpers.<List<?>>getField(activity, "fmTypeBeans").clear();
		activity.uiHandler.sendEmptyMessage(1000);
		Wait.until(() -> true);
		assertEquals(0, ((ListView) activity.findViewById(R.id.listView)).getCount());
	}

	@Test
	public void morePopupOffersOnlyTheRating() throws Exception {
		tap(R.id.la_more);
		// view is the screen's popup. History and manager are hidden, and the rating entry opens
		// the store page for the app's package.
		View pop = ReflectionHelpers.getField(activity, "view");
		assertEquals(View.GONE, pop.findViewById(R.id.la_history).getVisibility());
		assertEquals(View.GONE, pop.findViewById(R.id.la_manager).getVisibility());
		pop.findViewById(R.id.la_haoping).performClick();
		assertEquals("market://details?id=com.xiguayingyuan.xiguayingyuane",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	private static ShadowApplication app() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	/** Hands the intents the screen sent to the service, as Android would. */
	private void deliver() throws Exception {
		// Every intent goes to the one service built in setup instead of a new instance, so
		// playback state carries over.
		Wait.until(() -> true);
		for (Intent intent; (intent = app().getNextStartedService()) != null;) {
			service.withIntent(intent).startCommand(0, 2);
		}
		Wait.until(() -> true);
	}

	private void tap(int id) throws Exception {
		activity.findViewById(id).performClick();
		deliver();
	}

	private void click(ListView list, int position) throws Exception {
		list.performItemClick(row(list, position), position, position);
		deliver();
	}

	private BVideoView player() {
		return ReflectionHelpers.getField(service.get(), "bVideoView");
	}

	private String path() {
		return ReflectionHelpers.getField(player(), "path");
	}

	private ListView list(int container) {
		// Each fragment container holds one child, and its listView is the list shown.
		return (ListView) ((ViewGroup) activity.findViewById(container)).getChildAt(0).findViewById(R.id.listView);
	}

	/** The first character of each schedule row: 回, 直 or 预. */
	private String schedule() throws Exception {
		// Waits until the schedule has rows, since it may still be loading.
		Wait.until(() -> list(R.id.pop_fragment).getAdapter().getCount() > 0);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list(R.id.pop_fragment).getAdapter().getCount(); i++) {
			rows.append(text(row(list(R.id.pop_fragment), i), R.id.tv_jiemu).charAt(0));
		}
		return rows.toString();
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private String bar() {
		// Text of the now-playing bar, such as 直播:中国之声 for live or a 回播: label for a replay.
		return text(activity.findViewById(R.id.include), R.id.tv_jiemu);
	}
}
