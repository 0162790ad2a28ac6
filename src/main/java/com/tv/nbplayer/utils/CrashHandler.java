/*
 * Writes each uncaught exception's stack trace to a timestamped file under the crash folder of
 * DEFAULT_DISK_CACHE, then passes the exception to the handler that was installed before it.
 */
package com.tv.nbplayer.utils;

import android.content.Context;

import com.tv.nbplayer.data.IData;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 未捕获的异常写入缓存目录下的crash文件, 再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler, IData {
	private static final CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		// Guarded so that a second init does not store this handler as its own predecessor, which
		// would make uncaughtException call itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		File dir = new File(DEFAULT_DISK_CACHE + "crash/");
		dir.mkdirs();
		try {
			PrintWriter writer = new PrintWriter(new FileWriter(new File(dir,
					"crash-" + System.currentTimeMillis() + ".log")));
			ex.printStackTrace(writer);
			writer.close();
		} catch (Exception e) {
			Logger.error(e);
		}
		// Without a previous handler, nothing else runs after the file is written.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
