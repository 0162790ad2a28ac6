/*
 * Turns programme schedule entries, each given as a weekday string and a clock time, into calendar
 * times within yesterday, today and tomorrow. From these it derives whether a programme is live,
 * replayable or upcoming, its end time and a compact timestamp. It also answers whether a full day
 * has passed since a stored moment.
 */
package com.tv.nbplayer.utils;

import android.content.Context;

import com.tv.nbplayer.fm.FMListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 节目时间: 星期几为"1"(周一)到"7"(周日), 时间为"HH:mm"或"HH:mm:ss"
 */
public class TimeUtil {
	private static final long ONE_DAY = 24 * 60 * 60 * 1000L;
	/**
	 * Shared formatter; SimpleDateFormat is not thread-safe, so getTimeFix locks on it.
	 */
	private static final SimpleDateFormat FIX = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);

	/**
	 * 按系统当前时区格式化
	 */
	public static void init(Context context) {
		FIX.setTimeZone(TimeZone.getDefault());
	}

	/**
	 * 0昨天, 1今天, 2明天的星期几
	 */
	public static String getWeekDay(int position) {
		Calendar c = Calendar.getInstance();
		// Position 1 maps to today, 0 goes back one day and 2 goes forward one.
		c.add(Calendar.DAY_OF_MONTH, position - 1);
		return String.valueOf(weekDay(c));
	}

	/**
	 * 节目在直播, 已播完可回播, 还是未开始
	 */
	public static FMListener.FM getPlayTime(String day, String time, String duration) {
		long start = getCalendar(day, time).getTimeInMillis();
		// Duration is in seconds: a start of 20:00 with "1800" ends at 20:30, so now at 20:10
		// gives live.
		long end = start + Long.parseLong(duration) * 1000;
		long now = System.currentTimeMillis();
		if (now < start) {
			return FMListener.FM.yuyue;
		}
		// The end instant itself already counts as back.
		return now >= end ? FMListener.FM.back : FMListener.FM.live;
	}

	/**
	 * 开始时间加秒数, 得到"HH:mm:ss"; 过了午夜记作"24:.."
	 */
	public static String hebingTime(String time, String seconds) {
		long t = toSeconds(time) + Long.parseLong(seconds);
		// Example: "23:30" plus "3600" is 88200 s, giving "24:30:00", because hours are not
		// wrapped.
		return String.format(Locale.US, "%02d:%02d:%02d", t / 3600, t / 60 % 60, t % 60);
	}

	/**
	 * 那一天那个时间的"yyyyMMddHHmmss"
	 */
	public static String getTimeFix(String dayofweek, String time) {
		synchronized (FIX) {
			return FIX.format(getCalendar(dayofweek, time).getTime());
		}
	}

	/**
	 * 距离那个时间已满一天
	 */
	public static boolean isOneDay(long millis) {
		return System.currentTimeMillis() - millis >= ONE_DAY;
	}

	private static int weekDay(Calendar c) {
		// Calendar numbers the days from Sunday 1 to Saturday 7; (d + 5) % 7 + 1 shifts this to
		// Monday 1 through Sunday 7, e.g. Sunday (1) gives 6 % 7 + 1 = 7 and Monday (2) gives 0 +
		// 1 = 1.
		return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
	}

	/**
	 * 昨天, 今天, 明天中是那个星期几的一天
	 */
	private static Calendar getCalendar(String dayofweek, String time) {
		Calendar c = Calendar.getInstance();
		// Checks yesterday, today and tomorrow in that order; a later match wins, and an unmatched
		// weekday leaves today.
		for (int i = -1; i <= 1; i++) {
			Calendar day = Calendar.getInstance();
			day.add(Calendar.DAY_OF_MONTH, i);
			if (String.valueOf(weekDay(day)).equals(dayofweek)) {
				c = day;
			}
		}
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// Adding seconds instead of setting fields lets times past 24:00 roll into the next day.
		c.add(Calendar.SECOND, (int) toSeconds(time));
		return c;
	}

	private static long toSeconds(String time) {
		// Accepts "HH:mm" or "HH:mm:ss"; e.g. "01:02:03" is 3723 seconds.
		String[] parts = time.split(":");
		long seconds = Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60;
		return parts.length > 2 ? seconds + Long.parseLong(parts[2]) : seconds;
	}
}
