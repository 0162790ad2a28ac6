/*
 * Opens this app's page in a market app. Only if an activity accepted the intent is the rating
 * marked as given, both in memory and in the userinfo preferences.
 */
package com.tv.nbplayer.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class PackageUtil {
	/**
	 * 打开本应用的市场页面去好评, 并记住已好评
	 */
	public static void giveHaoping(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + context.getPackageName()));
		// NEW_TASK lets a non-activity context start the market screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "没有找到应用市场", Toast.LENGTH_SHORT).show();
			return;
		}
		ADControl.ISGiveHaoping = true;
		context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
				.putBoolean("ISGiveHaoping", true).commit();
	}
}
