/*
 * Plays one live channel full screen with BVideoView and records it in the history database under
 * the current platform. The channel arrives as a serialized LiveBean in the EXTRA_DATA extra.
 * Playback starts in onCreate and is stopped in onDestroy.
 */
package com.tv.nbplayer.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView;
import com.tv.nbplayer.activity.BaseActivity;
import com.tv.nbplayer.activity.PlayerApp;
import com.tv.nbplayer.bean.HistoryBean;
import com.tv.nbplayer.bean.LiveBean;
import com.tv.nbplayer.db.DBHelper;
import com.xiguayingyuan.xiguayingyuane.R;

/**
 * 全屏播放EXTRA_DATA的频道, 并记入当前平台的播放历史
 */
public class TVUIShowLive extends BaseActivity {
	private BVideoView vv_live;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.ui_show_live);
		// Callers must put a LiveBean under EXTRA_DATA; nothing here handles its absence.
		LiveBean bean = (LiveBean) getIntent().getSerializableExtra("EXTRA_DATA");
		// 没有直播地址时播放p2p地址
		String url = TextUtils.isEmpty(bean.getLiveUrl()) ? bean.getP2pUrl() : bean.getLiveUrl();
		((TextView) findViewById(R.id.tv_title)).setText(bean.getTitle());
		vv_live = (BVideoView) findViewById(R.id.vv_live);
		vv_live.setVideoPath(url);
		vv_live.start();

		HistoryBean history = new HistoryBean();
		history.setPlatform(PlayerApp.getPlatform());
		history.setTitle(bean.getTitle());
		history.setImgUrl(bean.getImgUrl());
		// The stored URL is the one actually played, which is the p2p address when the live URL
		// was empty.
		history.setUrl(url);
		DBHelper.getInstance(this).addHistoryBean(history);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		vv_live.stopPlayback();
	}
}
