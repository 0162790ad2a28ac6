package com.tv.nbplayer.listener;

import com.tv.nbplayer.bean.VideoMessageListBean;

/**
 * 点击播放选集接口
 */
public interface PlayedListener {
	/**
	 * 播放选集接口
	 * @param bean
	 * @param which
	 */
	public void onClickWhere(VideoMessageListBean bean,int which);
	
}
