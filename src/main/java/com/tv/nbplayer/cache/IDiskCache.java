/*
 * Contract for saving one value to a file and reading it back.
 */
package com.tv.nbplayer.cache;

import java.io.File;

public interface IDiskCache<T> {
	void save(T value, File file);

	/**
	 * 读不到时返回null
	 */
	T get(File file);
}
