/*
 * Screen tests for the live TV lists and player, run against StandInServer. The static helpers
 * here for cache clearing, the cache file path and the list and title lookups are shared with
 * LiveFragmentCacheTest. The first test checks three things: a tab's channels are fetched and
 * written to the disk and memory caches, and a tap opens TVUIShowLive with the title, the stream
 * and a history row. The second checks that the new-live tab hands over a channel's addresses and
 * can play its p2p URL.
 */
package com.tv.nbplayer.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tv.nbplayer.Wait;
import com.tv.nbplayer.activity.PlayerApp;
import com.tv.nbplayer.activity.WelcomeActivity;
import com.tv.nbplayer.bean.LiveBean;
import com.tv.nbplayer.cache.manager.VideoMemoryCacheManager;
import com.tv.nbplayer.cache.name.Md5FileNameGenerator;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.db.DBHelper;
import com.tv.nbplayer.ui.TVUIShowLive;
import com.xiguayingyuan.xiguayingyuane.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TVNewLiveActivityTest {
	/**
	 * Channel list URL of the default tab; its cache file name is derived from this URL.
	 */
	static final String YANGSHI = "http://serv.cbox.cntv.cn/json/zhibo/yangshipindao/ysmc/index.json";
	private StandInServer server;

	@Before
	public void start() {
		server = StandInServer.start();
		Robolectric.setupActivity(WelcomeActivity.class);
		clearCaches();
	}

	@After
	public void stop() {
		server.stop();
	}

	static void clearCaches() {
		VideoMemoryCacheManager.getListLivebeanCache().clear();
		cacheFile(YANGSHI).delete();
	}

	static File cacheFile(String url) {
		// The cache file sits in IData.DEFAULT_DISK_CACHE under the name Md5FileNameGenerator
		// makes from the URL.
		return new File(IData.DEFAULT_DISK_CACHE + new Md5FileNameGenerator().getName(url));
	}

	/**
	 * The list sits in the first child of live_content, the fragment shown for the current tab.
	 */
	static ListView list(TVNewLiveActivity activity) {
		return (ListView) ((ViewGroup) activity.findViewById(R.id.live_content)).getChildAt(0)
				.findViewById(R.id.lv_local);
	}

	static String title(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_name))
				.getText().toString();
	}

	@Test
	public void typeTabsListTheirChannelsAndATapPlaysIt() throws Exception {
		// recreate() right after setup checks that the list still loads after the screen is
		// rebuilt.
		TVNewLiveActivity activity = Robolectric.buildActivity(TVNewLiveActivity.class).setup().recreate().get();
		Wait.until(() -> list(activity).getAdapter().getCount() == 3);
		assertEquals("CCTV-1 综合", title(list(activity), 0));
		assertTrue(cacheFile(YANGSHI).exists());
		// The three channels are also kept in memory under LiveType.YANGSHI.
		assertEquals(3, VideoMemoryCacheManager.getListLivebeanCache().get(LiveType.YANGSHI).size());

		((RadioGroup) activity.findViewById(R.id.rg_live)).check(R.id.rb_weishi);
		Wait.until(() -> list(activity).getAdapter().getCount() == 4);
		list(activity).performItemClick(null, 0, 0);
		// The tap records the live platform globally. The player then saves a history row with
		// that platform.
		assertEquals("PLATFORM_LIVE", PlayerApp.getPlatform());
		TVUIShowLive player = play(shadowOf(activity).getNextStartedActivity());
		assertEquals("湖南卫视", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("http://serv.cbox.cntv.cn/live/hunan.m3u8", path(player));
		assertEquals("PLATFORM_LIVE", DBHelper.getInstance(player).queryHistoryBeans().get(0).getPlatform());
	}

	@Test
	public void newLiveTabOpensTheFirstAddressOrTheP2pUrl() throws Exception {
		ActivityController<TVNewLiveActivity> controller = Robolectric.buildActivity(TVNewLiveActivity.class).setup();
		((RadioGroup) controller.get().findViewById(R.id.rg_live)).check(R.id.rb_newlive);
		// Recreating after switching to the new-live tab keeps that tab selected.
		TVNewLiveActivity activity = controller.recreate().get();
		Wait.until(() -> list(activity).getAdapter().getCount() == 3);
		list(activity).performItemClick(null, 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		LiveBean bean = (LiveBean) intent.getSerializableExtra("EXTRA_DATA");
		assertEquals("TYPE_NEWLIVE", intent.getStringExtra("EXTRA_TYPE"));
		// The first row carries the title, channel id, HLS address and p2p address.
		assertEquals("CCTV-1 高清 cctv1 http://serv.cbox.cntv.cn/live/cctv1hd.m3u8 pa://cctv_p2p_hdcctv1",
				bean.getTitle() + " " + bean.getChannelId() + " " + bean.getLiveUrl() + " " + bean.getP2pUrl());

		list(activity).performItemClick(null, 2, 2);
		intent = shadowOf(activity).getNextStartedActivity();
		// The third row is sent without EXTRA_TYPE, and the player opens its p2p address.
		assertNull(intent.getStringExtra("EXTRA_TYPE"));
		assertEquals("pa://cctv_p2p_hdhunan", path(play(intent)));
	}

	private static TVUIShowLive play(Intent intent) {
		return Robolectric.buildActivity(TVUIShowLive.class, intent).setup().get();
	}

	private static String path(TVUIShowLive player) {
		return ReflectionHelpers.getField(player.findViewById(R.id.vv_live), "path");
	}
}
