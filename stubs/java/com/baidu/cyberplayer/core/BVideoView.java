// Stand-in for the video player SDK's BVideoView (a renderer, not rebuilt): it keeps the path and
// a playing state, reports prepared on start and completion after a stop, and opens no connection.
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class BVideoView extends View {
	public interface OnPreparedListener {
		void onPrepared();
	}

	public interface OnCompletionListener {
		void onCompletion();
	}

	public interface OnErrorListener {
		boolean onError(int what, int extra);
	}

	public interface OnPlayingBufferCacheListener {
		void onPlayingBufferCache(int percent);
	}

	private static String ak;
	private static String sk;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String path;
	private boolean playing;
	private int decodeMode;
	private boolean cacheInfo;
	private int position;
	private OnPreparedListener onPreparedListener;
	private OnCompletionListener onCompletionListener;
	private OnErrorListener onErrorListener;
	private OnPlayingBufferCacheListener onPlayingBufferCacheListener;

	public BVideoView(Context context) {
		super(context);
	}

	public BVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static void setAKSK(String ak, String sk) {
		BVideoView.ak = ak;
		BVideoView.sk = sk;
	}

	public void setDecodeMode(int mode) {
		decodeMode = mode;
	}

	public void showCacheInfo(boolean show) {
		cacheInfo = show;
	}

	public void setVideoPath(String path) {
		this.path = path;
	}

	public void start() {
		playing = path != null;
		position = 0;
		if (playing && onPreparedListener != null) {
			onPreparedListener.onPrepared();
		}
	}

	public void stopPlayback() {
		if (!playing) {
			return;
		}
		playing = false;
		handler.post(new Runnable() {
			public void run() {
				if (onCompletionListener != null) {
					onCompletionListener.onCompletion();
				}
			}
		});
	}

	public boolean isPlaying() {
		return playing;
	}

	/**
	 * Only stores the position, which start() resets to 0; unlike the SDK player, which moves
	 * playback to the given point, this stub seeks nothing.
	 */
	public void seekTo(int position) {
		this.position = position;
	}

	public void setOnPreparedListener(OnPreparedListener l) {
		onPreparedListener = l;
	}

	public void setOnCompletionListener(OnCompletionListener l) {
		onCompletionListener = l;
	}

	/**
	 * The error and buffer-cache listeners are stored but never called in this stub, whereas the
	 * SDK reports playback errors and buffering progress through them.
	 */
	public void setOnErrorListener(OnErrorListener l) {
		onErrorListener = l;
	}

	public void setOnPlayingBufferCacheListener(OnPlayingBufferCacheListener l) {
		onPlayingBufferCacheListener = l;
	}
}
