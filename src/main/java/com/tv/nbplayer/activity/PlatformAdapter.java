/*
 * Adapter for platform cells: shows each platform's icon and name, and on a tap starts the
 * platform's stored intent only when the cell is marked clickable.
 */
package com.tv.nbplayer.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tv.nbplayer.bean.PlatformBean;

import java.util.List;

/**
 * 平台格子: 图标和名称, 点击打开可点的平台
 */
public class PlatformAdapter extends ItemAdapter<PlatformBean> {
	private Activity context;

	public PlatformAdapter(Activity context, List<PlatformBean> beans) {
		super(context, beans);
		this.context = context;
	}

	@Override
	protected void bind(final PlatformBean bean, View row, ImageView image, TextView name,
			TextView info) {
		name.setText(bean.getName());
		image.setImageResource(bean.getIcon());
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unclickable cells are still shown but ignore taps.
				if (bean.isClick()) {
					context.startActivity(bean.getIntent());
				}
			}
		});
	}
}
