/*
 * Contract for a keyed in-memory store with lookup, insert and clear.
 */
package com.tv.nbplayer.cache;

public interface IMemoryCache<T> {
	boolean containsKey(Object key);

	T get(Object key);

	void put(Object key, T value);

	void clear();
}
