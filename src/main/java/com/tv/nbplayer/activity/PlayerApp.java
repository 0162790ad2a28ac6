/*
 * Application class that holds the current platform as a process-wide static, which is an empty
 * string until set.
 */
package com.tv.nbplayer.activity;

import android.app.Application;

public class PlayerApp extends Application {
	/**
	 * 当前平台, 播放历史按平台记录
	 */
	private static String platform = "";

	public static String getPlatform() {
		return platform;
	}

	public static void setPlatform(String platform) {
		PlayerApp.platform = platform;
	}
}
