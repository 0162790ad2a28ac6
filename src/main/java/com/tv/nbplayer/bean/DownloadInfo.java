/*
 * Serializable record of one download: its name and URL, plus the size, progress and state that
 * the download thread writes while screens read them.
 */
package com.tv.nbplayer.bean;

import java.io.Serializable;

/**
 * 一个下载任务, 进度由DownLoader更新
 */
public class DownloadInfo implements Serializable {
	public static final int STATE_STOP = 0;
	public static final int STATE_DOWNLOADING = 1;
	public static final int STATE_FINISH = 2;
	public static final int STATE_FAIL = 3;

	private String name;
	private String url;
	/**
	 * Volatile because a worker thread writes these while the UI polls them; size is -1 when the
	 * server sends no length.
	 */
	private volatile long size;
	private volatile long progress;
	private volatile int state = STATE_STOP;

	public DownloadInfo(String name, String url) {
		this.name = name;
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getProgress() {
		return progress;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
