/*
 * Radio data holder for a station or one of its programs. Its real work is building playback
 * addresses: a live address from the transcode path, and a replay address from the cache path with
 * start and end times. Several fields have only a setter here and are never read back.
 */
package com.tv.nbplayer.bean;

import android.text.TextUtils;

import com.tv.nbplayer.utils.TimeUtil;

import java.io.Serializable;

/**
 * 电台或电台的一个节目
 */
public class FMNodesBean implements Serializable {
	/**
	 * Prefix for both addresses; the stored paths are appended to it directly, with no separator
	 * added.
	 */
	private static final String HOST = "http://203.0.113.10";
	private String catid;
	private String channelId;
	private String description;
	private String keywords;
	private String mAudience;
	private String mTranscode;
	private String name;
	private String pic;
	private String resourceId;
	private String vtag;
	private String title;
	private String broadcasttime;
	private String duration;
	private String dayofweek;
	private String cache;

	/**
	 * 直播地址
	 */
	public String getLiveUrl() {
		// An empty or null transcode path gives an empty string rather than the bare host.
		return TextUtils.isEmpty(mTranscode) ? "" : HOST + mTranscode;
	}

	/**
	 * 回播地址, 从节目开始到结束
	 */
	public String getReplayUrl() {
		// Without a cache path there is no replay address, so an empty string is returned.
		if (TextUtils.isEmpty(cache)) {
			return "";
		}
		// Start comes from the broadcast time and end from hebingTime of the broadcast time and
		// duration, both run through TimeUtil.getTimeFix with the day of week. The parameters
		// begin with an ampersand and no question mark, so the cache path is expected to open the
		// query string itself.
		return String.format("%s%s&start=%s&end=%s", HOST, cache,
				TimeUtil.getTimeFix(dayofweek, broadcasttime),
				TimeUtil.getTimeFix(dayofweek, TimeUtil.hebingTime(broadcasttime, duration)));
	}

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public void setmAudience(String mAudience) {
		this.mAudience = mAudience;
	}

	public void setmTranscode(String mTranscode) {
		this.mTranscode = mTranscode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public void setVtag(String vtag) {
		this.vtag = vtag;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBroadcasttime() {
		return broadcasttime;
	}

	public void setBroadcasttime(String broadcasttime) {
		this.broadcasttime = broadcasttime;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getDayofweek() {
		return dayofweek;
	}

	public void setDayofweek(String dayofweek) {
		this.dayofweek = dayofweek;
	}

	public String getCache() {
		return cache;
	}

	public void setCache(String cache) {
		this.cache = cache;
	}
}
