/*
 * Holds one process-wide memory cache for channel lists, created at class load and returned to
 * every caller, so its entries last until cleared.
 */
package com.tv.nbplayer.cache.manager;

import com.tv.nbplayer.bean.LiveBean;
import com.tv.nbplayer.cache.IMemoryCache;
import com.tv.nbplayer.cache.VideoMemoryCache;

import java.util.List;

public class VideoMemoryCacheManager {
	private static final IMemoryCache<List<LiveBean>> listLivebeanCache = new VideoMemoryCache<List<LiveBean>>();

	/**
	 * 所有直播列表共用
	 */
	public static IMemoryCache<List<LiveBean>> getListLivebeanCache() {
		return listLivebeanCache;
	}
}
