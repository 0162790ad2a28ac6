/*
 * Lists the stations of one category, with each row showing the station name and the programme now
 * on air, fetched through FMData. Rows are recycled through a ViewHolder that remembers which
 * channel id it last showed, so a reused row can tell when its station changed.
 */
package com.tv.nbplayer.fm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tv.nbplayer.bean.FMNodesBean;
import com.tv.nbplayer.fm.FMData;
import com.xiguayingyuan.xiguayingyuane.R;

import java.util.List;

/**
 * 一个分类的电台: 名称和正在播的节目
 */
public class FMNodeAdapter extends BaseAdapter {
	/**
	 * Cached views of a row plus the channel id last bound to it, compared on each bind to detect
	 * a recycled row that now shows another station.
	 */
	private class ViewHolder {
		TextView tv_name;
		TextView tv_jiemu;
		String channelId;
	}

	private Activity context;
	private List<FMNodesBean> beans;
	private LayoutInflater inflater;

	public FMNodeAdapter(Activity context, List<FMNodesBean> beans) {
		this.context = context;
		this.beans = beans;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.fmnodes_list_item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_jiemu = (TextView) convertView.findViewById(R.id.tv_jiemu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FMNodesBean bean = beans.get(position);
		holder.tv_name.setText(bean.getName());
		// 复用的行换了电台时清空, 好重新获取正在播的节目
		if (!bean.getChannelId().equals(holder.channelId)) {
			holder.channelId = bean.getChannelId();
			holder.tv_jiemu.setText("");
		}
		// Requested on every bind, including rebinds of the same channel; the clearing above keeps
		// a previous station's programme from showing in a recycled row meanwhile.
		FMData.getInstance(context).asyncText(context, holder.tv_jiemu, bean.getChannelId());
		return convertView;
	}
}
