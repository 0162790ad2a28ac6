/*
 * Binds each live channel to the shared item row. Its title goes into the name view, and its image
 * URL is loaded into the image view by the given Universal Image Loader with the given display
 * options. The row and info view are not touched here.
 */
package com.tv.nbplayer.live.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tv.nbplayer.activity.ItemAdapter;
import com.tv.nbplayer.bean.LiveBean;

import java.util.List;

/**
 * 直播频道: 图片和名称
 */
public class LiveAdapter extends ItemAdapter<LiveBean> {
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public LiveAdapter(Context context, List<LiveBean> beans, DisplayImageOptions options,
			ImageLoader imageLoader) {
		super(context, beans);
		this.options = options;
		this.imageLoader = imageLoader;
	}

	@Override
	protected void bind(LiveBean bean, View row, ImageView image, TextView name, TextView info) {
		name.setText(bean.getTitle());
		imageLoader.displayImage(bean.getImgUrl(), image, options);
	}
}
