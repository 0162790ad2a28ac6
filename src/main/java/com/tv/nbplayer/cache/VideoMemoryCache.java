/*
 * Memory cache backed by a ConcurrentHashMap so several threads can use it at once; that map
 * rejects null keys and values, so put with either throws.
 */
package com.tv.nbplayer.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VideoMemoryCache<T> implements IMemoryCache<T> {
	private final Map<Object, T> map = new ConcurrentHashMap<Object, T>();

	@Override
	public boolean containsKey(Object key) {
		return map.containsKey(key);
	}

	@Override
	public T get(Object key) {
		return map.get(key);
	}

	@Override
	public void put(Object key, T value) {
		map.put(key, value);
	}

	@Override
	public void clear() {
		map.clear();
	}
}
