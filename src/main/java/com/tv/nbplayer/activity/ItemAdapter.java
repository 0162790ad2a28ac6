/*
 * Generic adapter over a list the caller owns. It inflates the item_video row, finds its image and
 * two text views, and leaves filling them to the subclass's bind.
 */
package com.tv.nbplayer.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiguayingyuan.xiguayingyuane.R;

import java.util.List;

/**
 * 列表的一行item_video: 图片, 名称和说明
 */
public abstract class ItemAdapter<T> extends BaseAdapter {
	/**
	 * Not copied: callers change this list and then call notifyDataSetChanged.
	 */
	private final List<T> beans;
	private final LayoutInflater inflater;

	public ItemAdapter(Context context, List<T> beans) {
		this.beans = beans;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows come back with the previous item's contents, so bind must set every view
		// and listener each time.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_video, parent, false);
		}
		bind(beans.get(position), convertView, (ImageView) convertView.findViewById(R.id.iv_image),
				(TextView) convertView.findViewById(R.id.tv_name),
				(TextView) convertView.findViewById(R.id.tv_info));
		return convertView;
	}

	protected abstract void bind(T bean, View row, ImageView image, TextView name, TextView info);
}
