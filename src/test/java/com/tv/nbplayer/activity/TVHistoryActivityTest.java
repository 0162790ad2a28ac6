/*
 * Robolectric tests of the history screen, opened from the online screen's more menu. Playing
 * titles through TVUIShowLive writes history rows tagged with the platform opened last. The
 * history grid must list only the current platform's rows, newest first, and replay a row. It must
 * clear only those rows after confirmation and open the market for a rating. On destroy it must
 * unregister its database listeners. Results posted from worker threads are awaited with
 * Wait.until.
 */
package com.tv.nbplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tv.nbplayer.Wait;
import com.tv.nbplayer.aconline.TVManagerActivity;
import com.tv.nbplayer.aconline.TVOnlineActivity;
import com.tv.nbplayer.bean.LiveBean;
import com.tv.nbplayer.db.DBHelper;
import com.tv.nbplayer.ui.TVUIShowLive;
import com.xiguayingyuan.xiguayingyuane.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TVHistoryActivityTest {
	@Test
	public void historyOfTheCurrentPlatformIsListedReplayedAndCleared() throws Exception {
		Robolectric.setupActivity(WelcomeActivity.class);
		// Opening the Tencent tile makes it the current platform, so 丙 is recorded under it and
		// must not be listed later.
		online(1);
		play("丙");
		Activity online = online(0);
		assertEquals("优酷视频", ((TextView) online.findViewById(R.id.tv_title)).getText().toString());
		play("甲");
		play("乙");

		ActivityController<TVHistoryActivity> controller = history(online);
		TVHistoryActivity history = controller.get();
		GridView grid = (GridView) history.findViewById(R.id.gridView);
		// Only the two Youku plays are listed; the grid fills asynchronously, so the test waits
		// for it.
		Wait.until(() -> grid.getAdapter().getCount() == 2);
		View first = grid.getAdapter().getView(0, null, grid);
		// Newest first: 乙 was played after 甲.
		assertEquals("乙", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
		first.performClick();
		Intent replay = shadowOf(history).getNextStartedActivity();
		// Clicking a row starts a player with a LiveBean whose live URL is the one that was
		// recorded.
		assertEquals("http://example.com/乙.m3u8", ((LiveBean) replay.getSerializableExtra("EXTRA_DATA")).getLiveUrl());

		history.findViewById(R.id.la_more).performClick();
		popup().findViewById(R.id.la_delete).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否清空历史记录?", shadowOf(dialog).getMessage().toString());
		// Cancelling must leave all three rows, from both platforms, in the database.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// A condition that is already true just drains the main looper once, so any posted work
		// runs before the count.
		Wait.until(() -> true);
		assertEquals(3, DBHelper.getInstance(history).queryHistoryBeans().size());
		history.findViewById(R.id.la_more).performClick();
		popup().findViewById(R.id.la_delete).performClick();
		// Confirming clears only this platform's rows: the grid hides, the empty view shows and
		// the Tencent row 丙 remains.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Wait.until(() -> history.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, grid.getVisibility());
		assertEquals("已经清空!", ShadowToast.getTextOfLatestToast());
		assertEquals("丙", DBHelper.getInstance(history).queryHistoryBeans().get(0).getTitle());

		history.findViewById(R.id.la_more).performClick();
		popup().findViewById(R.id.la_haoping).performClick();
		// Robolectric's startActivity does not throw, so the rating is also stored as given.
		assertEquals("market://details?id=com.xiguayingyuan.xiguayingyuane",
				shadowOf(history).getNextStartedActivity().getDataString());
		assertTrue(history.getSharedPreferences("userinfo", 0).getBoolean("ISGiveHaoping", false));

		history.findViewById(R.id.la_back).performClick();
		assertTrue(history.isFinishing());
		// Driving the activity through destroy must remove every listener it registered on the
		// DBHelper singleton.
		controller.pause().stop().destroy();
		Map<String, ?> listeners = ReflectionHelpers.getField(DBHelper.getInstance(history), "listeners");
		assertTrue(listeners.isEmpty());
	}

	@Test
	public void withoutItemsTheEmptyViewShows() throws Exception {
		// Also checks that the more menu's manager entry opens TVManagerActivity.
		Activity online = online(0);
		online.findViewById(R.id.la_more).performClick();
		popup().findViewById(R.id.la_manager).performClick();
		assertEquals(TVManagerActivity.class.getName(),
				shadowOf(online).getNextStartedActivity().getComponent().getClassName());
		TVHistoryActivity history = history(online).get();
		// With no history for the platform, the empty view replaces the grid.
		Wait.until(() -> history.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, history.findViewById(R.id.gridView).getVisibility());
	}

	/**
	 * Opens history through the online screen's more menu and builds the activity from the intent
	 * that menu started.
	 */
	private static ActivityController<TVHistoryActivity> history(Activity online) {
		online.findViewById(R.id.la_more).performClick();
		popup().findViewById(R.id.la_history).performClick();
		return Robolectric.buildActivity(TVHistoryActivity.class, shadowOf(online).getNextStartedActivity()).setup();
	}

	/** Opens the online screen from the grid tile at the position (Youku 0, Tencent 1). */
	private static Activity online(int tile) {
		TVPlatformActivity platform = Robolectric.setupActivity(TVPlatformActivity.class);
		GridView grid = (GridView) platform.findViewById(R.id.gridView);
		grid.getAdapter().getView(tile, null, grid).performClick();
		// The online screen is built from the exact intent the tile started, so it sees the tile's
		// platform extra.
		return Robolectric.buildActivity(TVOnlineActivity.class, shadowOf(platform).getNextStartedActivity())
				.setup().get();
	}

	/**
	 * Creating the player records a history row whose URL is an example.com address built from the
	 * title.
	 */
	private static void play(String title) {
		LiveBean bean = new LiveBean();
		bean.setTitle(title);
		bean.setLiveUrl("http://example.com/" + title + ".m3u8");
		Robolectric.buildActivity(TVUIShowLive.class, new Intent().putExtra("EXTRA_DATA", bean)).setup();
	}

	/**
	 * Returns the content of the latest popup window, failing if that window is not showing.
	 */
	private static View popup() {
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		return pop.getContentView();
	}
}
