package com.tv.nbplayer.live;

/**
 * 直播分类: 央视, 卫视, 地方
 */
public enum LiveType {
	YANGSHI, WEISHI, DIFANG
}
