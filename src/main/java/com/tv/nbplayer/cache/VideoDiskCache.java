/*
 * File cache that uses Java serialization. Any failure while writing or reading is logged, and a
 * failed read returns null.
 */
package com.tv.nbplayer.cache;

import com.tv.nbplayer.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 以Java序列化存取
 */
public class VideoDiskCache<T> implements IDiskCache<T> {
	@Override
	public void save(T value, File file) {
		// Parent folders are created first because FileOutputStream fails when they are missing. A
		// value that isn't Serializable makes writeObject throw, which is logged.
		file.getParentFile().mkdirs();
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(value);
			out.close();
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public T get(File file) {
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				// Unchecked cast: a file holding a different type fails later at the caller, not
				// here.
				return (T) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Logger.error(e);
			return null;
		}
	}
}
