/*
 * Shows a list of FM programme entries, one row per FMNodesBean, with the title on the first line
 * and a broadcast-time line below it. For each row, TimeUtil.getPlayTime classifies the entry from
 * its day of week, broadcast time and duration, and the result picks which label prefix the time
 * line gets. Rows are recycled through a ViewHolder kept in each row's tag.
 */
package com.tv.nbplayer.fm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tv.nbplayer.bean.FMNodesBean;
import com.tv.nbplayer.fm.FMListener;
import com.tv.nbplayer.utils.TimeUtil;
import com.xiguayingyuan.xiguayingyuane.R;

import java.util.List;

public class FMInfoAdapter extends BaseAdapter {
	private class ViewHolder {  
	        TextView tv_name;  
	        TextView tv_jiemu;  
	   } 

	
	private Activity context;
	private List<FMNodesBean> beans;
	
	private LayoutInflater inflater;
	/**
	 * Holds only the holder of the row currently being bound. getView reassigns it on every call,
	 * so it carries no state between rows.
	 */
	private ViewHolder holder;

	public FMInfoAdapter(Activity context, List<FMNodesBean> beans) {
		this.context = context;
		this.beans = beans;
		
		inflater = LayoutInflater.from(context);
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
		// A fresh row is inflated only when the list has nothing to recycle. Otherwise the holder
		// stored in the tag is reused, which avoids repeating the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
						
			convertView = inflater.inflate(R.layout.fmnodes_list_item,null);
			
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_jiemu = (TextView) convertView.findViewById(com.duoduoapp.bofangqiui.R.id.tv_jiemu);

			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_name.setText(beans.get(position).getTitle());
		
		
		// Each bean field is fetched three times by position, so the list must not change size
		// while the list view is drawing.
		FMListener.FM fm = TimeUtil.getPlayTime(
				beans.get(position).getDayofweek(),
				beans.get(position).getBroadcasttime(),
				beans.get(position).getDuration());
		// The three handled cases build the same text and differ only in the prefix. The text is
		// the broadcast time, a dash, and the value TimeUtil.hebingTime derives from the broadcast
		// time and the duration.
		switch (fm) {
		case live:
			holder.tv_jiemu
			.setText("直播:"+beans.get(position).getBroadcasttime()+" - "+
					TimeUtil.hebingTime(beans.get(position).getBroadcasttime(),
					beans.get(position).getDuration())
					);
			break;
		case back:
			holder.tv_jiemu
			.setText("回播:"+beans.get(position).getBroadcasttime()+" - "+
					TimeUtil.hebingTime(beans.get(position).getBroadcasttime(),
					beans.get(position).getDuration())
					);
			break;
		case yuyue:
			holder.tv_jiemu
			.setText("预告:"+beans.get(position).getBroadcasttime()+" - "+
					TimeUtil.hebingTime(beans.get(position).getBroadcasttime(),
					beans.get(position).getDuration())
					);
			break;
		// For any other classification, the second line is left as it is.
		default:
			break;
		}
	
		
		
		return convertView;
	}
	

}
