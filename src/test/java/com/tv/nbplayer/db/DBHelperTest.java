/*
 * Drives the history store through its singleton. A listener registered under a key counts change
 * notifications. Rows come back newest first, each with the platform it was saved with, and a
 * delete removes only the rows passed to it. After the listener is removed by its key, further
 * changes are not counted.
 */
package com.tv.nbplayer.db;

import static org.junit.Assert.assertEquals;

import com.tv.nbplayer.bean.HistoryBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
	/**
	 * Bumped by the listener; each add or delete call is expected to bump it once, so three adds
	 * give 3 and the delete gives 4.
	 */
	private int changes;

	@Test
	public void rowsKeepTheirPlatformDeleteTakesOnlyTheGivenRowsAndListenersAreTold() {
		DBHelper db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
		db.setListener("a", () -> changes++);
		db.addHistoryBean(bean("PLATFORM_YOUKU", "甲"));
		db.addHistoryBean(bean("PLATFORM_QQ", "乙"));
		db.addHistoryBean(bean("PLATFORM_YOUKU", "丙"));
		assertEquals(3, changes);
		List<HistoryBean> rows = db.queryHistoryBeans();
		// Newest first: 丙 was added last, so it is row 0, and 乙 is row 1 with its own platform
		// kept.
		assertEquals("丙 PLATFORM_YOUKU", rows.get(0).getTitle() + " " + rows.get(0).getPlatform());
		assertEquals("乙 PLATFORM_QQ", rows.get(1).getTitle() + " " + rows.get(1).getPlatform());

		db.deleteHistoryBean(Collections.singletonList(rows.get(1)));
		assertEquals(4, changes);
		rows = db.queryHistoryBeans();
		assertEquals("丙 甲", rows.get(0).getTitle() + " " + rows.get(1).getTitle());
		assertEquals(2, rows.size());

		db.removeListener("a");
		db.addHistoryBean(bean("PLATFORM_QQ", "丁"));
		// Stays at 4 because listener "a" was removed before this add.
		assertEquals(4, changes);
	}

	private static HistoryBean bean(String platform, String title) {
		HistoryBean bean = new HistoryBean();
		bean.setPlatform(platform);
		bean.setTitle(title);
		return bean;
	}
}
