// Stand-in for the analytics SDK (a remote service, not rebuilt): nothing is sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void updateOnlineConfig(Context context) {
	}

	public static void onResume(Context context) {
	}
}
