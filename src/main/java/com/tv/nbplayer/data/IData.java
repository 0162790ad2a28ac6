/*
 * Shared constants for implementers: the external-storage root, the cache folder beneath it and
 * the image loader singleton, all fixed when the interface is initialized.
 */
package com.tv.nbplayer.data;

import android.os.Environment;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 公共常量
 */
public interface IData {
	String SDCARD = Environment.getExternalStorageDirectory().getPath();
	/**
	 * 缓存目录, 以"/"结尾
	 */
	String DEFAULT_DISK_CACHE = SDCARD + "/nbplayer/cache/";
	ImageLoader imageLoader = ImageLoader.getInstance();
}
