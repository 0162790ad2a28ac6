/*
 * Robolectric tests of the home screens. Each platform grid tile must open its screen with the
 * right platform extra, and the sixth tile appears only for some channels. Back must be pressed
 * twice within two seconds to close the app, and turning ads off removes the platform tab. The
 * static ADControl.Channel is shared state between tests and is reset after each one.
 */
package com.tv.nbplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.tv.nbplayer.utils.ADControl;
import com.xiguayingyuan.xiguayingyuane.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainTabsAndGridTest {
	/**
	 * The tiles helper overwrites the static channel, so it is cleared after every test for
	 * GetChannel to read the manifest again.
	 */
	@After
	public void resetChannel() {
		ADControl.Channel = null;
	}

	@Test
	public void eachTileOpensItsScreen() {
		TVPlatformActivity activity = Robolectric.setupActivity(TVPlatformActivity.class);
		GridView grid = (GridView) activity.findViewById(R.id.gridView);
		// Expected class below com.tv.nbplayer plus its EXTRA_PLATFORM extra, or null when none is
		// sent, for tiles 0 to 4 in order.
		String[] opens = { "aconline.TVOnlineActivity PLATFORM_YOUKU", "aconline.TVOnlineActivity PLATFORM_QQ",
				"aconline.TVTuijianActivity null", "fm.TVFMActivity null", "aconline.TVManagerActivity PLATFORM_YOUKU" };
		for (int i = 0; i < opens.length; i++) {
			// Each row is built straight from the adapter and clicked, without laying out the
			// grid.
			grid.getAdapter().getView(i, null, grid).performClick();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals("com.tv.nbplayer." + opens[i],
					intent.getComponent().getClassName() + " " + intent.getStringExtra("EXTRA_PLATFORM"));
		}
		// In the default setup the sixth tile shows the coming-soon label and starts nothing.
		View last = grid.getAdapter().getView(5, null, grid);
		assertEquals("敬请期待", ((TextView) last.findViewById(R.id.tv_name)).getText().toString());
		last.performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void thePromoTileNeedsAChannelOtherThanAnzhi() {
		// Six tiles with the official channel, five with anzhi_market or with no channel at all.
		assertEquals(6, tiles("official"));
		assertEquals(5, tiles("anzhi_market"));
		assertEquals(5, tiles(""));
	}

	@Test
	public void backTwiceWithinTwoSecondsCloses() {
		TVPlatformActivity activity = Robolectric.setupActivity(TVPlatformActivity.class);
		activity.onBackPressed();
		assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// Moving the stored press time 2.1 s into the past makes the next press count as a first
		// press again, so it shows the toast instead of closing.
		ReflectionHelpers.setField(activity, "time", System.currentTimeMillis() - 2100);
		ShadowToast.reset();
		activity.onBackPressed();
		assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// A press right after the toast closes the activity.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withAdsOffThereIsNoPlatformTab() {
		TVMainActivity main = Robolectric.setupActivity(TVMainActivity.class);
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		// With ads on, the first tab is ONE, and choosing radio_all switches to THREE.
		assertEquals("ONE", tabs.getCurrentTabTag());
		((RadioGroup) main.findViewById(R.id.radio_group1)).check(R.id.radio_all);
		assertEquals("THREE", tabs.getCurrentTabTag());

		// Stored before a fresh activity is built, because the tabs are set up when the activity
		// is created.
		RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit()
				.putBoolean("isShowAD", false).commit();
		main = Robolectric.setupActivity(TVMainActivity.class);
		tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		// With ads off only two tabs exist and TWO is selected first; the hot radio button and the
		// ad banner are hidden.
		assertEquals("TWO", tabs.getCurrentTabTag());
		assertEquals(2, tabs.getTabWidget().getTabCount());
		assertFalse(main.findViewById(R.id.radio_hot).isShown());
		assertFalse(main.findViewById(R.id.baiduad).isShown());
	}

	private static int tiles(String channel) {
		// Set directly so that GetChannel returns it without reading the manifest.
		ADControl.Channel = channel;
		TVPlatformActivity activity = Robolectric.setupActivity(TVPlatformActivity.class);
		return ((GridView) activity.findViewById(R.id.gridView)).getAdapter().getCount();
	}
}
