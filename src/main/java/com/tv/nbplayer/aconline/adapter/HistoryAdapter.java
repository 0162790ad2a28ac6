/*
 * List adapter for play history. Each row shows the entry's title and loads its image by URL
 * through the given image loader. A tap rebuilds a LiveBean from the entry and opens the player
 * with it.
 */
package com.tv.nbplayer.aconline.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tv.nbplayer.activity.ItemAdapter;
import com.tv.nbplayer.bean.HistoryBean;
import com.tv.nbplayer.bean.LiveBean;
import com.tv.nbplayer.ui.TVUIShowLive;

import java.util.List;

/**
 * 播放历史: 图片和名称, 点击再次播放
 */
public class HistoryAdapter extends ItemAdapter<HistoryBean> {
	/**
	 * Kept as an Activity so that startActivity works without adding a new-task flag.
	 */
	private Activity context;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener;

	public HistoryAdapter(Activity context, List<HistoryBean> beans, DisplayImageOptions options,
			ImageLoader imageLoader, ImageLoadingListener animateFirstListener) {
		super(context, beans);
		this.context = context;
		this.options = options;
		this.imageLoader = imageLoader;
		this.animateFirstListener = animateFirstListener;
	}

	@Override
	protected void bind(final HistoryBean bean, View row, ImageView image, TextView name,
			TextView info) {
		name.setText(bean.getTitle());
		// Rows are recycled, so the image is requested on every bind; the shared listener fades in
		// each URL only the first time it loads.
		imageLoader.displayImage(bean.getImgUrl(), image, options, animateFirstListener);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The stored url becomes the live URL; no channel id or p2p URL is carried over.
				LiveBean liveBean = new LiveBean();
				liveBean.setTitle(bean.getTitle());
				liveBean.setImgUrl(bean.getImgUrl());
				liveBean.setLiveUrl(bean.getUrl());
				context.startActivity(new Intent(context, TVUIShowLive.class).putExtra(
						"EXTRA_DATA", liveBean));
			}
		});
	}
}
