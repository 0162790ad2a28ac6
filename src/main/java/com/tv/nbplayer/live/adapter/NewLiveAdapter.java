/*
 * Binds each high-definition channel's name into the shared item row. The image view is given a
 * null URI, so the image loader shows whatever the display options set for an empty URI.
 */
package com.tv.nbplayer.live.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tv.nbplayer.activity.ItemAdapter;
import com.tv.nbplayer.bean.NewLiveBean;

import java.util.List;

/**
 * 高清直播频道: 名称; 频道没有图片, 显示默认图
 */
public class NewLiveAdapter extends ItemAdapter<NewLiveBean> {
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public NewLiveAdapter(Context context, List<NewLiveBean> beans, ImageLoader imageLoader,
			DisplayImageOptions options) {
		super(context, beans);
		this.imageLoader = imageLoader;
		this.options = options;
	}

	@Override
	protected void bind(NewLiveBean bean, View row, ImageView image, TextView name, TextView info) {
		name.setText(bean.getName());
		// Passing null still lets the loader set the view instead of leaving it untouched.
		imageLoader.displayImage(null, image, options);
	}
}
