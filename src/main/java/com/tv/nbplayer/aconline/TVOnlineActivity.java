/*
 * Full-screen page for the online platform named by the EXTRA_PLATFORM extra. It stores that
 * platform globally in PlayerApp and titles itself after it. A drop-down menu leads to play
 * history, the download manager and the rating action. The popup is built once in onCreate, shown
 * again on every tap of the more button, and dismissed on destroy.
 */
package com.tv.nbplayer.aconline;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tv.nbplayer.activity.BaseActivity;
import com.tv.nbplayer.activity.PlayerApp;
import com.tv.nbplayer.activity.TVHistoryActivity;
import com.tv.nbplayer.utils.PackageUtil;
import com.xiguayingyuan.xiguayingyuane.R;

/**
 * 在线平台: 设置当前平台, 标题是平台名称, 更多菜单打开历史, 下载管理和好评
 */
public class TVOnlineActivity extends BaseActivity {
	private Activity context;
	private LinearLayout la_more;
	private PopupWindow pop;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_online);
		context = this;
		String platform = getIntent().getStringExtra("EXTRA_PLATFORM");
		// A global value that each visit overwrites, so the platform opened most recently is the
		// one in effect.
		PlayerApp.setPlatform(platform);
		((TextView) findViewById(R.id.tv_title)).setText("PLATFORM_QQ".equals(platform) ? "腾讯视频"
				: "优酷视频");
		la_more = (LinearLayout) findViewById(R.id.la_more);
		findViewById(R.id.la_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		la_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// pop is assigned by initPop later in onCreate, and taps can only arrive after
				// onCreate returns, so it is set by then.
				pop.showAsDropDown(la_more);
			}
		});
		initPop();
	}

	private void initPop() {
		View view = LayoutInflater.from(context).inflate(R.layout.pop_more, null);
		// Not focusable; outside touches plus the background drawable let a tap outside close it,
		// because on older Android versions a popup without a background ignores outside touches.
		pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setAnimationStyle(R.style.POPAnimationStyle);
		// The favorite entry and view2 are hidden, leaving history, manager and rating.
		view.findViewById(R.id.la_favorite).setVisibility(View.GONE);
		view.findViewById(R.id.view2).setVisibility(View.GONE);
		view.findViewById(R.id.la_history).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				startActivity(new Intent(context, TVHistoryActivity.class));
			}
		});
		view.findViewById(R.id.la_manager).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				startActivity(new Intent(context, TVManagerActivity.class));
			}
		});
		view.findViewById(R.id.la_haoping).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				PackageUtil.giveHaoping(context);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissed so the popup window is not left attached to the window of a destroyed
		// activity.
		pop.dismiss();
	}
}
