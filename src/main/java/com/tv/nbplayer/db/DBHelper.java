/*
 * Single SQLite helper for play history, kept as one instance per application context. Inserts and
 * deletes write straight to the history table and then call every registered listener on the
 * caller's thread so screens can reload. Queries return the newest entries first, by
 * auto-increment id. Listeners are stored by string key, so registering again under the same key
 * replaces the earlier one, and a listener must be removed to stop its callbacks.
 */
package com.tv.nbplayer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tv.nbplayer.bean.HistoryBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 播放历史数据库, 每次改动后通知监听者
 */
public class DBHelper extends SQLiteOpenHelper {
	public interface DBChangeListener {
		void onDBChanged();
	}

	private static DBHelper instance;
	private final Context context;
	/**
	 * A concurrent map, so listeners can be added or removed while a notification loop is
	 * iterating.
	 */
	private final Map<String, DBChangeListener> listeners = new ConcurrentHashMap<String, DBChangeListener>();

	private DBHelper(Context context) {
		// Database file history.db at schema version 1; raising the version runs onUpgrade.
		super(context, "history.db", null, 1);
		this.context = context;
	}

	public static synchronized DBHelper getInstance(Context context) {
		Context app = context.getApplicationContext();
		// Rebuilt only when no instance exists yet or the application context differs; an Activity
		// context is never held.
		if (instance == null || instance.context != app) {
			instance = new DBHelper(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " platform TEXT, title TEXT, imgUrl TEXT, url TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every upgrade drops the table and recreates it, which discards all history.
		db.execSQL("DROP TABLE IF EXISTS history");
		onCreate(db);
	}

	public void setListener(String key, DBChangeListener listener) {
		listeners.put(key, listener);
	}

	public void removeListener(String key) {
		listeners.remove(key);
	}

	public void addHistoryBean(HistoryBean bean) {
		ContentValues values = new ContentValues();
		values.put("platform", bean.getPlatform());
		values.put("title", bean.getTitle());
		values.put("imgUrl", bean.getImgUrl());
		values.put("url", bean.getUrl());
		getWritableDatabase().insert("history", null, values);
		notifyChanged();
	}

	/**
	 * 最新的在前
	 */
	public List<HistoryBean> queryHistoryBeans() {
		List<HistoryBean> beans = new ArrayList<HistoryBean>();
		Cursor cursor = getReadableDatabase().query("history", null, null, null, null, null,
				"id DESC");
		while (cursor.moveToNext()) {
			HistoryBean bean = new HistoryBean();
			bean.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
			bean.setPlatform(cursor.getString(cursor.getColumnIndexOrThrow("platform")));
			bean.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
			bean.setImgUrl(cursor.getString(cursor.getColumnIndexOrThrow("imgUrl")));
			bean.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
			beans.add(bean);
		}
		// An empty table gives an empty list; the cursor is closed only after the loop.
		cursor.close();
		return beans;
	}

	public void deleteHistoryBean(List<HistoryBean> beans) {
		SQLiteDatabase db = getWritableDatabase();
		for (HistoryBean bean : beans) {
			// Each entry is deleted by id alone; a bean whose id was never read back has id 0,
			// which AUTOINCREMENT never assigns, so it matches nothing.
			db.delete("history", "id = ?", new String[] { String.valueOf(bean.getId()) });
		}
		// Listeners are notified even when the list was empty.
		notifyChanged();
	}

	private void notifyChanged() {
		for (DBChangeListener listener : listeners.values()) {
			listener.onDBChanged();
		}
	}
}
