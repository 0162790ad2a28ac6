/*
 * Download folder path under the shared cache folder; initAll creates that folder and does not use
 * its context.
 */
package com.tv.nbplayer.data;

import android.content.Context;

import java.io.File;

/**
 * 缓存目录初始化
 */
public class Data implements IData {
	/**
	 * 下载文件目录
	 */
	public static final String DOWNLOAD = DEFAULT_DISK_CACHE + "download/";

	public static void initAll(Context context) {
		new File(DOWNLOAD).mkdirs();
	}
}
