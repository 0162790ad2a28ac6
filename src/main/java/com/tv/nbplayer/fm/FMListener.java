/*
 * Click callback for station lists: a station tap carries its position and play kind, a category
 * tap only its position.
 */
package com.tv.nbplayer.fm;

import com.tv.nbplayer.bean.FMNodesBean;
import com.tv.nbplayer.bean.FMTypeBean;

/**
 * 电台列表点击回调
 */
public interface FMListener {
	/**
	 * live直播, back回播, yuyue预告
	 */
	enum FM {
		live, back, yuyue
	}

	void clickWhere(FMNodesBean bean, int position, FM type);

	void clickWhere(FMTypeBean bean, int position);
}
