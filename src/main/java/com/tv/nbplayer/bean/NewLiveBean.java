/*
 * Serializable channel with a name, a key and a list of addresses; the list is stored and returned
 * as given and is null until set.
 */
package com.tv.nbplayer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 高清直播频道
 */
public class NewLiveBean implements Serializable {
	private String name;
	private String channelKey;
	private List<String> addrs;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getChannelKey() {
		return channelKey;
	}

	public void setChannelKey(String channelKey) {
		this.channelKey = channelKey;
	}

	public List<String> getAddrs() {
		return addrs;
	}

	public void setAddrs(List<String> addrs) {
		this.addrs = addrs;
	}
}
