/*
 * Serializable channel description handed to the player through the EXTRA_DATA extra. The channel
 * list fills all five fields; local files fill only title and live URL, and history adds the image
 * URL.
 */
package com.tv.nbplayer.bean;

import java.io.Serializable;

/**
 * 直播频道
 */
public class LiveBean implements Serializable {
	private String title;
	private String channelId;
	private String liveUrl;
	private String p2pUrl;
	private String imgUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getLiveUrl() {
		return liveUrl;
	}

	public void setLiveUrl(String liveUrl) {
		this.liveUrl = liveUrl;
	}

	public String getP2pUrl() {
		return p2pUrl;
	}

	public void setP2pUrl(String p2pUrl) {
		this.p2pUrl = p2pUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
