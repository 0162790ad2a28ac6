/*
 * Sets up the player SDK by passing the access and secret key pair held here to
 * BVideoView.setAKSK.
 */
package com.tv.nbplayer.utils;

import android.content.Context;

import com.baidu.cyberplayer.core.BVideoView;

/**
 * 播放器初始化
 */
public class PlayerInitUtil {
	private static final String ak = "YOUR_BAIDU_AK";
	private static final String sk = "YOUR_BAIDU_SK";

	public static void initPlayer(Context context) {
		BVideoView.setAKSK(ak, sk);
	}
}
