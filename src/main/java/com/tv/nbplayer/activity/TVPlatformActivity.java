/*
 * Shows a grid of entry points, each a PlatformBean that holds a label, an icon and the Intent to
 * open. initData builds the list on the main thread and posts message 1000, and the handler copies
 * the list into the adapter's list and refreshes the grid. A back press exits only when it comes
 * within 2000 ms of the previous one.
 */
package com.tv.nbplayer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tv.nbplayer.aconline.TVManagerActivity;
import com.tv.nbplayer.aconline.TVOnlineActivity;
import com.tv.nbplayer.aconline.TVTuijianActivity;
import com.tv.nbplayer.bean.PlatformBean;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.fm.TVFMActivity;
import com.tv.nbplayer.utils.ADControl;
import com.umeng.update.UmengUpdateAgent;
import com.xiguayingyuan.xiguayingyuane.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台选择界面
 */
public class TVPlatformActivity extends BaseActivity implements IData {
	private Activity context;
	private GridView gridView;
	private PlatformAdapter adapter;
	private final List<PlatformBean> adapterBeans = new ArrayList<PlatformBean>();
	private final List<PlatformBean> platformBeans = new ArrayList<PlatformBean>();
	AlertDialog alertDialog = null;
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				// Skips the copy while there is no adapter.
				if (adapter != null) {
					adapterBeans.clear();
					// The adapter keeps this list, so it is refilled in place rather than
					// replaced.
					adapterBeans.addAll(platformBeans);
					adapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		}
	};
	LinearLayout lyt360;
	LinearLayout AdLinearLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_platform);
		context = this;
		initView();
		initData();

		// Asks for an update check only when ADControl says one is needed.
		if (ADControl.isNeedUpdate(context)) {
			UmengUpdateAgent.update(context);
		}
	}

	private void initView() {
		gridView = (GridView) findViewById(R.id.gridView);
		adapter = new PlatformAdapter(context, adapterBeans);
		gridView.setAdapter(adapter);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	private void initData() {
		platformBeans.clear();
		platformBeans.add(new PlatformBean("优酷视频", R.drawable.youku,
				new Intent(context, TVOnlineActivity.class).putExtra(
						"EXTRA_PLATFORM", "PLATFORM_YOUKU")));
		platformBeans.add(new PlatformBean("腾讯视频", R.drawable.tengxun,
				new Intent(context, TVOnlineActivity.class).putExtra(
						"EXTRA_PLATFORM", "PLATFORM_QQ")));
		// This entry is added only when the channel is non-empty and does not contain "anzhi".
		if (!(ADControl.GetChannel(context).contains("anzhi") || ADControl
				.GetChannel(context).equals(""))) {
			platformBeans.add(new PlatformBean("美女交友", R.drawable.meinv,
					new Intent(context, TVTuijianActivity.class)));
		}
		platformBeans.add(new PlatformBean("FM频道", R.drawable.fm,
				new Intent(context, TVFMActivity.class)));
		platformBeans.add(new PlatformBean("下载管理", R.drawable.downloadmanager,
				new Intent(context, TVManagerActivity.class).putExtra(
						"EXTRA_PLATFORM", "PLATFORM_YOUKU")));
		// The last tile is marked not clickable with setClick(false).
		platformBeans
				.add(new PlatformBean("敬请期待", R.drawable.jiahao, new Intent(
						context, TVOnlineActivity.class).putExtra(
						"EXTRA_PLATFORM", "PLATFORM_YOUKU")).setClick(false));
		// Called from onCreate, so the message is handled after onCreate returns, once the adapter
		// exists.
		uiHandler.sendEmptyMessage(1000);
	}

	long time = 0;

	@Override
	public void onBackPressed() {
		// First press at time t shows the toast. A second press at t + 1500 exits. A press at t +
		// 2500 shows the toast again and restarts the 2000 ms window.
		if ((System.currentTimeMillis() - time) > 2000) {
			time = System.currentTimeMillis();
			Toast.makeText(context, "请再按一次退出程序", Toast.LENGTH_SHORT).show();
		} else {
			super.onBackPressed();
			context.finish();
		}
	}
}
