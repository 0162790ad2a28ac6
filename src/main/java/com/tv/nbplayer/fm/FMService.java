/*
 * Controls a radio player inside a floating window. The static helpers send intents naming one of
 * four actions to a concrete subclass, and onStartCommand shows the window and routes each action
 * to the matching abstract hook. Subclasses do the actual playback. The hooks for play state,
 * seeking, window size and restart are not called from this class.
 */
package com.tv.nbplayer.fm;

import android.content.Context;
import android.content.Intent;

import com.tv.nbplayer.bean.FMNodesBean;

import wei.mark.standout.StandOutWindow;

/**
 * 电台服务: 在悬浮窗里放播放器, 由静态方法发来的意图控制
 */
public abstract class FMService extends StandOutWindow {
	private static final int WINDOW_ID = 0;
	private static final String ACTION_PLAY = "com.tv.nbplayer.fm.PLAY";
	private static final String ACTION_PAUSE = "com.tv.nbplayer.fm.PAUSE";
	private static final String ACTION_RESUME = "com.tv.nbplayer.fm.RESUME";
	private static final String ACTION_STOP = "com.tv.nbplayer.fm.STOP";

	/**
	 * onStartCommand reads the bean back with getSerializableExtra and a cast, so the extra keys
	 * and the bean type here must match it.
	 */
	public static void play(Context context, Class<? extends FMService> cls, FMNodesBean bean,
			String type) {
		context.startService(new Intent(context, cls).setAction(ACTION_PLAY)
				.putExtra("EXTRA_BEAN", bean).putExtra("EXTRA_TYPE", type));
	}

	public static void pause(Context context, Class<? extends FMService> cls) {
		context.startService(new Intent(context, cls).setAction(ACTION_PAUSE));
	}

	public static void resume(Context context, Class<? extends FMService> cls) {
		context.startService(new Intent(context, cls).setAction(ACTION_RESUME));
	}

	public static void stop(Context context, Class<? extends FMService> cls) {
		context.startService(new Intent(context, cls).setAction(ACTION_STOP));
	}

	/**
	 * Stops FMBackgroundService by its fixed class, unlike the other helpers, which target the
	 * subclass passed in.
	 */
	public static void stopService(Context context) {
		context.stopService(new Intent(context, FMBackgroundService.class));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The window is shown on every command before the action is handled, even when the action
		// is missing or unknown.
		show(WINDOW_ID);
		// A null intent gives a null action, which matches no branch, so only the window is shown.
		String action = intent == null ? null : intent.getAction();
		if (ACTION_PLAY.equals(action)) {
			playFm((FMNodesBean) intent.getSerializableExtra("EXTRA_BEAN"),
					intent.getStringExtra("EXTRA_TYPE"));
		} else if (ACTION_PAUSE.equals(action)) {
			pauseFm();
		} else if (ACTION_RESUME.equals(action)) {
			resumeFm();
		} else if (ACTION_STOP.equals(action)) {
			stopFm();
		}
		// START_NOT_STICKY: if the process is killed, the service is not recreated until a new
		// intent arrives.
		return START_NOT_STICKY;
	}

	protected abstract void playFm(FMNodesBean fmNodesBean, String type);

	protected abstract boolean isPlayFm();

	protected abstract void pauseFm();

	protected abstract void resumeFm();

	protected abstract void stopFm();

	protected abstract void seekTo(int position);

	protected abstract int getWindowWidth();

	protected abstract int getWindowHeight();

	protected abstract void restartFm();
}
