/*
 * Process-wide download manager keyed by URL. start records a DownloadInfo and runs a Task on a
 * cached thread pool. The Task streams the response into a temporary file in the cache folder,
 * updating progress as it goes, then renames the file into the download folder. stop marks the
 * task stopped and forgets it, and the worker notices before its next read. end lets only the task
 * currently registered for a URL set the final state, so a stopped task cannot overwrite a newer
 * one.
 */
package com.tv.nbplayer.download;

import android.content.Context;

import com.tv.nbplayer.bean.DownloadInfo;
import com.tv.nbplayer.data.Data;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载管理: 按地址记录下载任务, 下载中写到缓存目录, 完成后移到下载目录
 */
public class DownLoader implements IData {
	private static DownLoader instance;
	/**
	 * Every info ever started, in start order; entries are never removed, so finished and failed
	 * downloads stay listed.
	 */
	private final Map<String, DownloadInfo> infos = new LinkedHashMap<String, DownloadInfo>();
	/**
	 * Only tasks that have neither ended nor been stopped; a URL present here means its download
	 * is in progress.
	 */
	private final Map<String, Task> tasks = new LinkedHashMap<String, Task>();
	private final ExecutorService executorService = Executors.newCachedThreadPool();

	/**
	 * The context is not used; every caller gets the same instance.
	 */
	public static synchronized DownLoader getInstance(Context context) {
		if (instance == null) {
			instance = new DownLoader();
		}
		return instance;
	}

	public synchronized List<DownloadInfo> getDownloadInfos() {
		return new ArrayList<DownloadInfo>(infos.values());
	}

	/**
	 * 开始下载; 已记录的任务从头再下载, 正在下载的不变
	 */
	public synchronized void start(DownloadInfo info) {
		// The recorded object is reused even when a different instance with the same URL is
		// passed, so screens keep seeing one progress record per URL.
		DownloadInfo known = infos.get(info.getUrl());
		if (known == null) {
			known = info;
			infos.put(info.getUrl(), info);
		}
		if (tasks.containsKey(known.getUrl())) {
			return;
		}
		known.setState(DownloadInfo.STATE_DOWNLOADING);
		Task task = new Task(known);
		tasks.put(known.getUrl(), task);
		executorService.execute(task);
	}

	public synchronized void stop(DownloadInfo info) {
		Task task = tasks.remove(info.getUrl());
		if (task != null) {
			task.stopped = true;
			// The state changes at once, although the worker thread may still be finishing its
			// current read.
			task.info.setState(DownloadInfo.STATE_STOP);
		}
	}

	public synchronized void stopAll() {
		// Iterates a copy, so stop can remove tasks without disturbing the loop.
		for (DownloadInfo info : getDownloadInfos()) {
			stop(info);
		}
	}

	private synchronized void end(Task task, int state) {
		// Identity check: after a stop and restart the map holds the newer task, so the old task's
		// end is ignored.
		if (tasks.get(task.info.getUrl()) == task) {
			tasks.remove(task.info.getUrl());
			task.info.setState(state);
		}
	}

	private class Task implements Runnable {
		private final DownloadInfo info;
		private volatile boolean stopped = false;

		Task(DownloadInfo info) {
			this.info = info;
		}

		@Override
		public void run() {
			// 同一个任务停止后再开始时, 等上一次结束
			synchronized (info) {
				// The temporary name comes from the task's name, so a restart writes over the same
				// file.
				File temp = new File(DEFAULT_DISK_CACHE + info.getName() + ".tmp");
				try {
					download(temp);
					// A stopped task skips the rename, and its partial file is deleted below, so a
					// later start begins from zero.
					if (!stopped) {
						File file = new File(Data.DOWNLOAD, info.getName());
						file.getParentFile().mkdirs();
						if (!temp.renameTo(file)) {
							throw new IOException("rename failed: " + file);
						}
						end(this, DownloadInfo.STATE_FINISH);
					}
				} catch (IOException e) {
					Logger.error(e);
					end(this, DownloadInfo.STATE_FAIL);
				}
				// After a successful rename the temporary file no longer exists, and delete just
				// returns false.
				temp.delete();
			}
		}

		private void download(File temp) throws IOException {
			// Reset so that a restart counts up from zero.
			info.setProgress(0);
			HttpURLConnection conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				throw new IOException("HTTP " + conn.getResponseCode() + " " + info.getUrl());
			}
			// getContentLength is -1 when the length is unknown, which the manager screen shows as
			// 0%.
			info.setSize(conn.getContentLength());
			temp.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[8192];
				int len;
				// stopped is checked before each read, so a stop takes effect within one 8192-byte
				// buffer or, while a read is blocked, the 10-second read timeout.
				while (!stopped && (len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					info.setProgress(info.getProgress() + len);
				}
			} finally {
				out.close();
				in.close();
				conn.disconnect();
			}
		}
	}
}
