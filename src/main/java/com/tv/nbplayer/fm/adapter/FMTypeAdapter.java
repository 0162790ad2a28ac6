/*
 * Shows the FM category list as selectable rows and keeps a single highlighted row in a parallel
 * list of Boolean flags. getView colours each row from its flag: a visible marker block and a
 * coloured background for the selected row, and a white background with dark text for the others.
 * A click on a row first reports the bean and position to the FMListener. It then rewrites every
 * flag so only that position is true and asks the list to redraw, which moves the highlight.
 */
package com.tv.nbplayer.fm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tv.nbplayer.bean.FMTypeBean;
import com.tv.nbplayer.fm.FMListener;
import com.xiguayingyuan.xiguayingyuane.R;

import java.util.List;

public class FMTypeAdapter extends BaseAdapter {
	private class ViewHolder {
		public TextView name;
		public View kuai;
		public LinearLayout content;
	}

	private Activity context;
	private List<FMTypeBean> beans;
	/**
	 * This must hold at least as many entries as beans, because getView reads
	 * filters.get(position) for every row.
	 */
	private List<Boolean> filters;

	private LayoutInflater inflater;
	private ViewHolder holder;

	/**
	 * May be null. A click then only changes the selection.
	 */
	private FMListener fmListener;

	public FMTypeAdapter(Activity context, List<FMTypeBean> beans,
			List<Boolean> filters, FMListener fmListener) {
		this.context = context;
		this.beans = beans;
		this.filters = filters;

		inflater = LayoutInflater.from(context);
		this.fmListener = fmListener;

	}

	@Override
	public int getCount() {
		return beans == null ? 0 : beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.sliding_left_item, null);

			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.kuai = convertView.findViewById(R.id.kuai);
			holder.content = (LinearLayout) convertView
					.findViewById(com.duoduoapp.brothers.R.id.content);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(beans.get(position).getName());

		// The Boolean is unboxed here, so every entry read this way must be non-null.
		if (filters.get(position)) {
			holder.kuai.setVisibility(View.VISIBLE);
			holder.content.setBackgroundColor(context.getResources().getColor(
					com.duoduoapp.brothers.R.color.danlvse));
			holder.name.setTextColor(context.getResources().getColor(
					com.duoduoapp.brothers.R.color.baise));
		} else {
			holder.kuai.setVisibility(View.INVISIBLE);
			holder.content.setBackgroundColor(context.getResources().getColor(
					com.duoduoapp.brothers.R.color.baise));
			holder.name.setTextColor(context.getResources().getColor(
					com.duoduoapp.brothers.R.color.black_03));
		}

		// The listener is set again on every bind because it captures position. A recycled row would
		// otherwise report the position it was first bound to.
		holder.content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before the flags change, so if it reads the shared filters
				// list it still sees the previous selection.
				if (fmListener != null) {
					fmListener.clickWhere(beans.get(position), position);
				}

				// only the clicked item stays selected
				for (int i = 0; i < filters.size(); i++) {
					if (i == position) {
						filters.set(i, true);
					} else {
						filters.set(i, false);
					}
				}

				// This rebinds the visible rows so their colours and marker visibility follow the
				// new flags.
				notifyDataSetChanged();

			}
		});
		return convertView;
	}
}
