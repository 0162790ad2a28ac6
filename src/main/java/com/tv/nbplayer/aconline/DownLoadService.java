/*
 * Started service that hands the DownloadInfo from its intent to the DownLoader singleton, either
 * starting or stopping it by the type extra, and does no work of its own.
 */
package com.tv.nbplayer.aconline;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tv.nbplayer.bean.DownloadInfo;
import com.tv.nbplayer.download.DownLoader;

/**
 * 按EXTRA_TYPE开始或停止EXTRA_DOWNINFO的下载
 */
public class DownLoadService extends Service {
	public static final int TYPE_START = 1;
	public static final int TYPE_STOP = 2;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			DownloadInfo info = (DownloadInfo) intent.getSerializableExtra("EXTRA_DOWNINFO");
			// A missing type extra counts as TYPE_START, so only an explicit TYPE_STOP stops a
			// download.
			if (intent.getIntExtra("EXTRA_TYPE", TYPE_START) == TYPE_STOP) {
				DownLoader.getInstance(this).stop(info);
			} else {
				DownLoader.getInstance(this).start(info);
			}
		}
		// Not restarted by the system after the process is killed unless start intents are still
		// pending.
		return START_NOT_STICKY;
	}
}
