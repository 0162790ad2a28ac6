/*
 * Fetches a JSON channel list from a URL and turns each entry of its data array into a LiveBean.
 */
package com.tv.nbplayer.data;

import com.tv.nbplayer.bean.LiveBean;
import com.tv.nbplayer.utils.HttpUtil;
import com.tv.nbplayer.utils.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 从频道服务器获取直播列表
 */
public class DataHelper {
	private static final DataHelper instance = new DataHelper();

	public static DataHelper getInstance() {
		return instance;
	}

	/**
	 * 获取或解析失败时返回空列表
	 */
	public List<LiveBean> getLiveBeans(String url) {
		List<LiveBean> beans = new ArrayList<LiveBean>();
		try {
			JSONArray data = new JSONObject(new HttpUtil().getJson(url)).getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				JSONObject item = data.getJSONObject(i);
				LiveBean bean = new LiveBean();
				// title is required: if it is missing the call throws and the whole list is
				// dropped. The other fields use optString, which gives an empty string when a key
				// is absent.
				bean.setTitle(item.getString("title"));
				bean.setChannelId(item.optString("channelId"));
				bean.setImgUrl(item.optString("channelImg"));
				bean.setLiveUrl(item.optString("videoUrl"));
				bean.setP2pUrl(item.optString("p2pUrl"));
				beans.add(bean);
			}
		} catch (Exception e) {
			Logger.error(e);
			// Cleared so a partly parsed list is never returned; callers get either every entry or
			// none.
			beans.clear();
		}
		return beans;
	}
}
