/*
 * About page that shows the app's version name after a label.
 */
package com.tv.nbplayer.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.tv.nbplayer.utils.Logger;
import com.xiguayingyuan.xiguayingyuane.R;

/**
 * 关于: 应用名称和版本
 */
public class TVAboutActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		// A failure while reading the version is logged, and the version text stays as laid out.
		try {
			((TextView) findViewById(R.id.tv_version)).setText("版本:"
					+ WelcomeActivity.getVersionName(this, getPackageName()));
		} catch (Exception e) {
			Logger.error(e);
		}
	}
}
