/*
 * Delegates to the image loader library's MD5 name generator, so the same URL gives the same name.
 */
package com.tv.nbplayer.cache.name;

/**
 * 按地址的MD5命名缓存文件
 */
public class Md5FileNameGenerator {
	public String getName(String url) {
		return new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator()
				.generate(url);
	}
}
