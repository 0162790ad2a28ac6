/*
 * Tests the lookup order behind the live channel lists: the in-memory list cache first, then the
 * disk cache file, and only then StandInServer. A file more than a day old is fetched again and
 * rewritten. Each test opens the splash screen and clears both caches through
 * TVNewLiveActivityTest's helpers, so entries from other tests do not leak in. Without a network a
 * toast is shown, both with and without an outdated file.
 */
package com.tv.nbplayer.live;

import static com.tv.nbplayer.live.TVNewLiveActivityTest.YANGSHI;
import static com.tv.nbplayer.live.TVNewLiveActivityTest.cacheFile;
import static com.tv.nbplayer.live.TVNewLiveActivityTest.list;
import static com.tv.nbplayer.live.TVNewLiveActivityTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.tv.nbplayer.Wait;
import com.tv.nbplayer.activity.WelcomeActivity;
import com.tv.nbplayer.bean.LiveBean;
import com.tv.nbplayer.cache.VideoDiskCache;
import com.tv.nbplayer.cache.manager.VideoMemoryCacheManager;
import com.tv.nbplayer.data.DataHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LiveFragmentCacheTest {
	private StandInServer server;

	@Before
	public void start() {
		server = StandInServer.start();
		Robolectric.setupActivity(WelcomeActivity.class);
		TVNewLiveActivityTest.clearCaches();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void memoryCacheThenAFreshFileAreUsedBeforeTheServer() throws Exception {
		// A one-channel list in memory wins over the server's three channels, so the list shows
		// 内存.
		VideoMemoryCacheManager.getListLivebeanCache().put(LiveType.YANGSHI, channels("内存"));
		assertEquals("内存", title(open(), 0));
		VideoMemoryCacheManager.getListLivebeanCache().clear();
		// With memory cleared, a file saved just now is used instead of the server.
		new VideoDiskCache<ArrayList<LiveBean>>().save(channels("文件"), cacheFile(YANGSHI));
		assertEquals("文件", title(open(), 0));
	}

	@Test
	public void aFileADayOldIsFetchedAgain() throws Exception {
		new VideoDiskCache<ArrayList<LiveBean>>().save(channels("文件"), cacheFile(YANGSHI));
		// Set 25 hours back, the file is older than a day. The server's 3 channels are loaded, and
		// the file's modification time is renewed to within the last minute.
		cacheFile(YANGSHI).setLastModified(System.currentTimeMillis() - 25 * 3600 * 1000L);
		TVNewLiveActivity activity = Robolectric.setupActivity(TVNewLiveActivity.class);
		Wait.until(() -> list(activity).getAdapter().getCount() == 3);
		assertEquals("CCTV-1 综合", title(list(activity), 0));
		assertTrue(System.currentTimeMillis() - cacheFile(YANGSHI).lastModified() < 60 * 1000);
	}

	@Test
	public void withoutNetworkAndUsableFileAToastShows() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Removes the active network.
		shadowOf(manager).setActiveNetworkInfo(null);
		Robolectric.setupActivity(TVNewLiveActivity.class);
		assertEquals("当前无网络连接!", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		new VideoDiskCache<ArrayList<LiveBean>>().save(channels("文件"), cacheFile(YANGSHI));
		// With only an outdated file on disk, the no-network toast still appears.
		cacheFile(YANGSHI).setLastModified(System.currentTimeMillis() - 25 * 3600 * 1000L);
		Robolectric.setupActivity(TVNewLiveActivity.class);
		assertEquals("当前无网络连接!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aBadReplyGivesAnEmptyList() {
		// A URL the server has no reply for gives an empty list instead of an error.
		assertTrue(DataHelper.getInstance().getLiveBeans("http://serv.cbox.cntv.cn/json/zhibo/none/index.json").isEmpty());
	}

	private static android.widget.ListView open() throws Exception {
		TVNewLiveActivity activity = Robolectric.setupActivity(TVNewLiveActivity.class);
		// Waits for the single cached channel to show.
		Wait.until(() -> list(activity).getAdapter().getCount() == 1);
		return list(activity);
	}

	private static ArrayList<LiveBean> channels(String title) {
		LiveBean bean = new LiveBean();
		bean.setTitle(title);
		ArrayList<LiveBean> beans = new ArrayList<LiveBean>();
		beans.add(bean);
		return beans;
	}
}
