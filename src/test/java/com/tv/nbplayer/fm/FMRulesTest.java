/*
 * Checks the FM rules piece by piece. These are station lookup by category in FMData, the TimeUtil
 * schedule arithmetic, and the fallbacks in FMInfoFragment's private parseJson, which is reached
 * by reflection. The service test reads and sets FMBackgroundService's private bVideoView and
 * seekProcess fields by reflection. It advances the main looper so the player's queued callbacks
 * run. Expected dates and weekdays are built from the current clock, so the checks hold on any
 * day.
 */
package com.tv.nbplayer.fm;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.baidu.cyberplayer.core.BVideoView;
import com.tv.nbplayer.bean.FMNodesBean;
import com.tv.nbplayer.fm.FMListener.FM;
import com.tv.nbplayer.utils.TimeUtil;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FMRulesTest {
	@Test
	public void stationsAreFilteredByNameAndMatchedByNumericCategory() {
		FMData data = FMData.getInstance(RuntimeEnvironment.getApplication());
		List<String> names = new ArrayList<String>();
		for (FMNodesBean bean : data.getFmNodesBeans("5")) {
			names.add(bean.getName());
		}
		// Category "5" yields exactly these two names in this order, while an empty category
		// yields nothing.
		assertEquals("[中国之声, 经济之声]", names.toString());
		assertEquals(3, data.getFmNodesBeans("6").size());
		assertTrue(data.getFmNodesBeans("").isEmpty());
	}

	@Test
	public void programmeTimes() {
		// Relative to now, a programme starting in 1 s is upcoming and one starting now is live.
		// One that started 60 s ago and ran 60 s has ended, so it is replay.
		assertEquals(FM.yuyue, playTime(1, 60));
		assertEquals(FM.live, playTime(0, 60));
		assertEquals(FM.back, playTime(-60, 60));
		// End time is the start plus the duration in seconds: 08:30:00 + 1800 s = 09:00:00. A
		// start without seconds is accepted, and an end may be 24:00:00 (22:00 + 7200 s).
		assertEquals("09:00:00", TimeUtil.hebingTime("08:30:00", "1800"));
		assertEquals("24:00:00", TimeUtil.hebingTime("22:00", "7200"));
		// 24:00:00 on getWeekDay(1) rolls over to 000000 on tomorrow's date, and 08:30:00 on
		// getWeekDay(0) lands on yesterday's date.
		assertEquals(day(1) + "000000", TimeUtil.getTimeFix(TimeUtil.getWeekDay(1), "24:00:00"));
		assertEquals(day(-1) + "083000", TimeUtil.getTimeFix(TimeUtil.getWeekDay(0), "08:30:00"));
		// isOneDay is true once 24 hours have passed and false at 23 hours.
		assertTrue(TimeUtil.isOneDay(System.currentTimeMillis() - 24 * 3600 * 1000L));
		assertFalse(TimeUtil.isOneDay(System.currentTimeMillis() - 23 * 3600 * 1000L));
	}

	@Test
	public void scheduleReplyFallbacks() throws Exception {
		// Single-quoted JSON. Dayofweek 3, the day passed to the fragment, holds an empty
		// programme and a full one, so two beans come back. The empty one falls back to title "",
		// start 00:00, duration 1800 and the channel's live URL.
		String json = "{'data':{'id':'9','programs':[{'dayofweek':'3','programs':[{},"
				+ "{'name':'A','broadcasttime':'08:30','duration':'600','mediainfo':"
				+ "{'replay':{},'transcode':{'hls':'/t.m3u8'}}}]},{'dayofweek':'4','programs':[{}]}]}}";
		List<FMNodesBean> beans = parse(json);
		assertEquals(2, beans.size());
		assertEquals("", beans.get(0).getTitle());
		assertEquals("00:00", beans.get(0).getBroadcasttime());
		assertEquals("1800", beans.get(0).getDuration());
		assertEquals("http://203.0.113.10/live/9.m3u8", beans.get(0).getLiveUrl());
		// A HH:mm start gets :00 appended, the cache URL is built from the id, and the hls path is
		// joined to the host.
		assertEquals("08:30:00", beans.get(1).getBroadcasttime());
		assertEquals("/cache?id=9", beans.get(1).getCache());
		assertEquals("http://203.0.113.10/t.m3u8", beans.get(1).getLiveUrl());
		// programs given as an object instead of an array yields an empty list, while non-JSON
		// text comes out as a RuntimeException wrapping a JSONException.
		assertTrue(parse("{'data':{'programs':{}}}").isEmpty());
		try {
			parse("<html>");
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getCause() instanceof JSONException);
		}
	}

	@Test
	public void serviceSwitchesOnCompletionAndResumesReplayAtCountedSeconds() {
		ServiceController<FMBackgroundService> service = Robolectric.buildService(FMBackgroundService.class).create();
		play(service, bean("1"), "PLAY_TYPE_LIVE");
		BVideoView player = ReflectionHelpers.getField(service.get(), "bVideoView");
		// The player keeps channel 1 until the main looper runs its queued work, after which it
		// plays channel 2.
		service.get().playFm(bean("2"), "PLAY_TYPE_LIVE");
		assertEquals("http://203.0.113.10/live/1.m3u8", ReflectionHelpers.getField(player, "path"));
		shadowOf(getMainLooper()).idle();
		assertEquals("http://203.0.113.10/live/2.m3u8", ReflectionHelpers.getField(player, "path"));
		// Stopping playback and running the looper leaves the player stopped.
		player.stopPlayback();
		shadowOf(getMainLooper()).idle();
		assertFalse(player.isPlaying());

		play(service, bean("3"), "PLAY_TYPE_BACK");
		service.get().pauseFm();
		// With 90 counted seconds, resuming the 08:00:00 replay starts the cache URL at 08:01:30
		// and ends it at 09:00:00 (08:00 + 3600 s), both on today's date.
		ReflectionHelpers.setField(service.get(), "seekProcess", 90);
		service.get().resumeFm();
		assertEquals("http://203.0.113.10/cache?id=3&start=" + day(0) + "080130&end=" + day(0) + "090000",
				ReflectionHelpers.getField(player, "path"));
		// After seeking to 600 and 200 ms of looper time, playback runs again and the counter
		// holds the seek target.
		service.get().seekTo(600);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(player.isPlaying());
		assertEquals(600, (int) ReflectionHelpers.getField(service.get(), "seekProcess"));
	}

	/**
	 * Calls the private parseJson on a fragment built for id 9 and day 3, which is what the
	 * expected cache URL and day filter reflect.
	 */
	private static List<FMNodesBean> parse(String json) {
		return ReflectionHelpers.callInstanceMethod(new FMInfoFragment("9", "3", null), "parseJson",
				ClassParameter.from(String.class, json));
	}

	/**
	 * Sends the PLAY intent with the bean and play type through the service's start command.
	 */
	private static void play(ServiceController<FMBackgroundService> service, FMNodesBean bean, String type) {
		service.withIntent(new Intent("com.tv.nbplayer.fm.PLAY").putExtra("EXTRA_BEAN", bean)
				.putExtra("EXTRA_TYPE", type)).startCommand(0, 1);
	}

	/**
	 * A one-hour programme at 08:00:00 on the weekday getWeekDay(1) gives, whose live and cache
	 * paths carry the channel number.
	 */
	private static FMNodesBean bean(String channel) {
		FMNodesBean bean = new FMNodesBean();
		bean.setmTranscode("/live/" + channel + ".m3u8");
		bean.setCache("/cache?id=" + channel);
		bean.setDayofweek(TimeUtil.getWeekDay(1));
		bean.setBroadcasttime("08:00:00");
		bean.setDuration("3600");
		return bean;
	}

	private static FM playTime(int startSeconds, int duration) {
		Calendar start = Calendar.getInstance();
		start.add(Calendar.SECOND, startSeconds);
		// Converts Calendar's Sunday=1..Saturday=7 to Monday=1..Sunday=7: Sunday gives (1+5)%7+1 =
		// 7 and Monday gives (2+5)%7+1 = 1.
		String day = String.valueOf((start.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
		return TimeUtil.getPlayTime(day, new SimpleDateFormat("HH:mm:ss").format(start.getTime()),
				String.valueOf(duration));
	}

	/**
	 * Date offset days from today as yyyyMMdd, the form the schedule URLs use.
	 */
	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}
}
