/*
 * One play-history row, matching the history table's columns. The id is the database key, filled
 * in when rows are read back and used for deletion; it is not written on insert.
 */
package com.tv.nbplayer.bean;

/**
 * 播放历史
 */
public class HistoryBean {
	private long id;
	private String platform;
	private String title;
	private String imgUrl;
	private String url;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
