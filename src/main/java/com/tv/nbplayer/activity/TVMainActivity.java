/*
 * Hosts the app's tabs and drives them from a radio group, and runs app-wide startup: data init,
 * analytics, and player init. Which tabs exist depends on ADControl.isShowAD: the platform tab
 * "ONE" and its hot button appear only when ads are shown. Download broadcasts are received while
 * the activity lives and passed on to DownLoadService. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.tv.nbplayer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;

import com.tv.nbplayer.aclocal.TVLocalActivity;
import com.tv.nbplayer.aconline.DownLoadService;
import com.tv.nbplayer.bean.DownloadInfo;
import com.tv.nbplayer.data.Data;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.utils.ADControl;
import com.tv.nbplayer.utils.PlayerInitUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.xiguayingyuan.xiguayingyuane.R;

public class TVMainActivity extends TabActivity implements
		OnCheckedChangeListener, IData {
	private Activity context;
	private RadioGroup radioGroup = null;
	private RadioButton radio_new = null;
	private RadioButton radio_hot = null;
	private RadioButton radio_all = null;
	private RadioButton radio_live = null;
	private TabHost mTabHost;
	/**
	 * Time of the last score prompt, starting at 0 so the first resume always prompts.
	 */
	private long time = 0;
	private final String sk = "YOUR_BAIDU_SK";
	private final String ak = "YOUR_BAIDU_AK";
	private AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		context = this;
		Data.initAll(context);
		initReceiver();
		initView();
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		MobclickAgent.onResume(context);
		PlayerInitUtil.initPlayer(context);
	}

	private void initView() {
		radioGroup = (RadioGroup) findViewById(R.id.radio_group1);
		radio_live = (RadioButton) findViewById(R.id.radio_live);
		radio_hot = (RadioButton) findViewById(R.id.radio_hot);
		radio_new = (RadioButton) findViewById(R.id.radio_new);
		radio_all = (RadioButton) findViewById(R.id.radio_all);
		// Without ads there is no "ONE" tab, so its button is hidden too.
		if (!ADControl.isShowAD(context)) {
			radio_hot.setVisibility(View.GONE);
		}
		// The live button is hidden in every case.
		radio_live.setVisibility(View.GONE);
		radioGroup.setOnCheckedChangeListener(this);

		mTabHost = getTabHost();
		if (ADControl.isShowAD(this)) {
			mTabHost.addTab(mTabHost.newTabSpec("ONE").setIndicator("ONE")
					.setContent(new Intent(this, TVPlatformActivity.class)));
		}
		mTabHost.addTab(mTabHost.newTabSpec("TWO").setIndicator("TWO")
				.setContent(new Intent(this, TVLocalActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec("THREE").setIndicator("THREE")
				.setContent(new Intent(this, TVAboutActivity.class)));

		// Tab 0 is "TWO" when tab "ONE" was not added, and "ONE" otherwise, so index 0 always
		// matches the button checked here.
		if (!ADControl.isShowAD(context)) {
			radio_new.setChecked(true);
			mTabHost.setCurrentTab(0);
		} else {
			radio_hot.setChecked(true);
			mTabHost.setCurrentTab(0);
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.updateOnlineConfig(context);
		super.onResume();
		// Prompts at most once every 3 * 60 * 1000 = 180000 ms. A resume 100 s after the last
		// prompt does nothing.
		if ((System.currentTimeMillis() - time) >= 3 * 60 * 1000) {
			time = System.currentTimeMillis();
			ADControl.homeGet5Score(this);
		}

		AddBaiduAd();
	}

	// 广告代码开始
	private void AddBaiduAd() {
		LinearLayout baiduad = (LinearLayout) findViewById(R.id.baiduad);
		ADControl.addAd(baiduad, this);
	}

	// 广告代码结束

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps each button to the tag of its tab.
		switch (checkedId) {
		case R.id.radio_live:
			mTabHost.setCurrentTabByTag("FORE");
			radio_live.setChecked(true);
			break;
		case R.id.radio_hot:
			mTabHost.setCurrentTabByTag("ONE");
			radio_hot.setChecked(true);
			break;
		case R.id.radio_new:
			mTabHost.setCurrentTabByTag("TWO");
			radio_new.setChecked(true);
			break;
		case R.id.radio_all:
			mTabHost.setCurrentTabByTag("THREE");
			radio_all.setChecked(true);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	DownLoadReceiver receiver;

	private void initReceiver() {
		receiver = new DownLoadReceiver();
		IntentFilter filter = new IntentFilter();
		// Only broadcasts with this action reach DownLoadReceiver.
		filter.addAction("com.duoduoapp.nbplayer.ACTION_DOWNLOAD");
		context.registerReceiver(receiver, filter);
	}

	private void removeReceiver() {
		if (receiver != null) {
			// Set to null so a second call does not unregister twice.
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	class DownLoadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts without extras are ignored. A missing EXTRA_TYPE reaches the service as
			// 0, the Bundle.getInt default.
			if (intent != null && intent.getExtras() != null) {
				DownloadInfo info = (DownloadInfo) intent
						.getSerializableExtra("EXTRA_DOWNINFO");
				// Passes the type and the download info on to DownLoadService unchanged.
				Intent service = new Intent();
				service.setClass(context, DownLoadService.class);
				service.putExtra("EXTRA_TYPE", intent.getExtras().getInt(
						"EXTRA_TYPE"));
				service.putExtra("EXTRA_DOWNINFO", info);
				context.startService(service);
			}
		}
	}

	int count = 0;

}
