/*
 * Shows every download task DownLoader knows, with its name and state. While the screen is in the
 * foreground it polls once a second: the refresh runnable copies a fresh snapshot into the
 * adapter's list and reposts itself, onResume starts it and onPause cancels it. Tapping a row
 * broadcasts a request to stop a running task or to start any other one.
 */
package com.tv.nbplayer.aconline;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tv.nbplayer.activity.BaseActivity;
import com.tv.nbplayer.activity.ItemAdapter;
import com.tv.nbplayer.bean.DownloadInfo;
import com.tv.nbplayer.download.DownLoader;
import com.xiguayingyuan.xiguayingyuane.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理: 每秒刷新进度, 点击暂停或继续
 */
public class TVManagerActivity extends BaseActivity {
	private final List<DownloadInfo> infos = new ArrayList<DownloadInfo>();
	private final Handler uiHandler = new Handler();
	private ItemAdapter<DownloadInfo> adapter;
	private TextView tv_kongjian;
	/**
	 * Runs on the main thread through uiHandler; each run reposts itself one second later, so the
	 * loop keeps going until removeCallbacks in onPause.
	 */
	private final Runnable refresh = new Runnable() {
		@Override
		public void run() {
			infos.clear();
			infos.addAll(DownLoader.getInstance(TVManagerActivity.this).getDownloadInfos());
			adapter.notifyDataSetChanged();
			tv_kongjian.setVisibility(infos.isEmpty() ? View.VISIBLE : View.GONE);
			uiHandler.postDelayed(this, 1000);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_local);
		tv_kongjian = (TextView) findViewById(R.id.tv_kongjian);
		tv_kongjian.setText("没有下载任务");
		adapter = new ItemAdapter<DownloadInfo>(this, infos) {
			@Override
			protected void bind(final DownloadInfo info, View row, ImageView image, TextView name,
					TextView state) {
				image.setImageResource(R.drawable.downloadmanager);
				name.setText(info.getName());
				state.setText(getStateText(info));
				// Set again on every bind because rows are recycled and must point at their
				// current item.
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Decided from the state at tap time: a downloading task asks to stop; a
						// stopped, finished or failed task asks to start, and DownLoader then
						// downloads it again from the beginning.
						boolean running = info.getState() == DownloadInfo.STATE_DOWNLOADING;
						sendBroadcast(new Intent("com.duoduoapp.nbplayer.ACTION_DOWNLOAD")
								.putExtra("EXTRA_DOWNINFO", info).putExtra("EXTRA_TYPE",
										running ? DownLoadService.TYPE_STOP : DownLoadService.TYPE_START));
					}
				});
			}
		};
		((ListView) findViewById(R.id.lv_local)).setAdapter(adapter);
	}

	private String getStateText(DownloadInfo info) {
		// Integer percentage; a size of zero or less, as when the length is unknown, shows 0%.
		// Example: progress 512000 of size 2048000 gives 25.
		long percent = info.getSize() > 0 ? info.getProgress() * 100 / info.getSize() : 0;
		switch (info.getState()) {
		case DownloadInfo.STATE_DOWNLOADING:
			return "下载中 " + percent + "%";
		case DownloadInfo.STATE_FINISH:
			return "已完成";
		case DownloadInfo.STATE_FAIL:
			return "下载失败";
		// Every state not listed above, STATE_STOP included, reads as paused.
		default:
			return "已暂停 " + percent + "%";
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs once right away so the list is current on return, then continues on the one-second
		// schedule.
		refresh.run();
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHandler.removeCallbacks(refresh);
	}
}
