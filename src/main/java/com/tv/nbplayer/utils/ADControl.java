/*
 * Keeps ad, channel, update and rating state shared across the app: a cached channel string from
 * the manifest, a rating flag mirrored from the userinfo preferences, and helpers that read or
 * stamp those preferences. initAll must run before ISGiveHaoping reflects a rating stored in an
 * earlier session.
 */
package com.tv.nbplayer.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 广告开关, 渠道, 更新和好评
 */
public class ADControl {
	/**
	 * Cached result of GetChannel: null means not yet read, and an empty string means the manifest
	 * had no channel.
	 */
	public static String Channel = null;
	public static boolean ISGiveHaoping = false;
	public static long lastshowadTime = 0;

	public static void initAll(Context context) {
		GetChannel(context);
		ISGiveHaoping = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getBoolean(
				"ISGiveHaoping", false);
	}

	public static boolean isShowAD(Context context) {
		// Ads are on by default until the isShowAD preference is stored as false.
		return context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getBoolean("isShowAD", true);
	}

	/**
	 * 清单中的UMENG_CHANNEL, 没有时为""
	 */
	public static String GetChannel(Context context) {
		// The manifest is read once; later calls return the cached value, and a failed lookup
		// caches the empty string too.
		if (Channel == null) {
			try {
				ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
						context.getPackageName(), PackageManager.GET_META_DATA);
				Channel = appInfo.metaData == null ? null : appInfo.metaData.getString("UMENG_CHANNEL");
			} catch (PackageManager.NameNotFoundException e) {
				Logger.error(e);
			}
			if (Channel == null) {
				Channel = "";
			}
		}
		return Channel;
	}

	/**
	 * 每天检查一次更新
	 */
	public static boolean isNeedUpdate(Context context) {
		SharedPreferences settings = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		// The stamp is rewritten only when a check is allowed, so calls within a day after a true
		// result return false; the very first call reads 0 and returns true.
		if (!TimeUtil.isOneDay(settings.getLong("lastUpdateTime", 0))) {
			return false;
		}
		settings.edit().putLong("lastUpdateTime", System.currentTimeMillis()).commit();
		return true;
	}

	/**
	 * 还没有好评时请求五星好评
	 */
	public static void homeGet5Score(final Activity context) {
		// Only the in-memory flag is checked; initAll and PackageUtil.giveHaoping set it.
		if (ISGiveHaoping) {
			return;
		}
		new AlertDialog.Builder(context).setMessage("喜欢就给个五星好评吧!")
				.setPositiveButton("好的", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// giveHaoping records the rating only if a market screen actually opened.
						PackageUtil.giveHaoping(context);
					}
				}).setNegativeButton("下次再说", null).show();
	}

	/**
	 * 广告开着时显示横幅, 关着时不显示
	 */
	public static void addAd(LinearLayout layout, Activity context) {
		// Old views are removed first, so repeated calls never stack banners.
		layout.removeAllViews();
		if (!isShowAD(context)) {
			layout.setVisibility(View.GONE);
			return;
		}
		TextView banner = new TextView(context);
		banner.setText("广告");
		banner.setGravity(Gravity.CENTER);
		banner.setTextColor(Color.WHITE);
		banner.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
		banner.setPadding(0, 24, 0, 24);
		layout.addView(banner);
		layout.setVisibility(View.VISIBLE);
	}
}
