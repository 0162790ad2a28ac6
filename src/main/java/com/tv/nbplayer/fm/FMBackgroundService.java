/*
 * Plays a radio stream, live or replay, inside a floating StandOut window whose frame holds a
 * BVideoView and an inflated layout sized from the screen height. playFm picks the URL by play
 * type, and the pause, resume, stop, restart and seek methods all drive the same player. A
 * one-second Timer counts played seconds into seekProcess while the player is prepared or fully
 * buffered, and holds the count otherwise. resumeFm uses that count for replays, building a URL
 * that starts at the broadcast time plus the counted seconds. Player errors call resumeFm to
 * retry.
 */
package com.tv.nbplayer.fm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.cyberplayer.core.BVideoView;
import com.tv.nbplayer.bean.FMNodesBean;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.utils.Logger;
import com.tv.nbplayer.utils.TimeUtil;
import com.xiguayingyuan.xiguayingyuane.R;

import java.util.Timer;
import java.util.TimerTask;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

/**
 * @des 电台后台服务
 */
public class FMBackgroundService extends FMService implements IData {
    private String type = "";
    private Timer timer;
    private MyTimerTask timerTask;
    private int heightPixels;
    private int widthPixels;
    private BVideoView bVideoView;
    private String url = "";
    private Context context;
    private FMNodesBean fmNodesBean;
    private String time = "";
    private String duration = "0";
    /**
     * Static, so it is shared by every instance and read on the Timer thread; while true, ticks
     * pass without counting.
     */
    private static boolean isTimerWait = false;
    private int position = 0;
    /**
     * Reference screen height; bili is the ratio of the real height to it and scales the window
     * height.
     */
    private float baseHeight = 1280;
    private float bili = 1.f;
    /**
     * Seconds counted since the current program started or was last sought; playFm resets it to
     * zero and seekTo sets it to the target.
     */
    private int seekProcess = 0;
    private int winHeight;

    /**
     * Runs on the Timer's own thread and adds one to seekProcess on each tick unless counting is
     * paused.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            if (!isTimerWait) {
                seekProcess++;
            }
        }

        public void start() {
            isTimerWait = false;
        }

        public void stop() {
            isTimerWait = true;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        heightPixels = dm.heightPixels;
        widthPixels = dm.widthPixels;
        // The int is divided by a float, so the ratio keeps its fraction: a 1920-pixel-high screen
        // gives 1.5 and a window height of 300, while 720 pixels gives 0.5625 and (int) 112.5 =
        // 112.
        bili = heightPixels / baseHeight;
        winHeight = (int) (200 * bili);
    }

    @Override
    public String getAppName() {
        return "FM";
    }

    @Override
    public int getAppIcon() {
        return R.drawable.video_icon;
    }

    @Override
    public void createAndAttachView(int id, RelativeLayout frame) {
        Logger.debug("createAndAttachView");
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(com.duoduoapp.bofangqiui.R.layout.fm, null, true);
        LinearLayout la_xia = (LinearLayout) layout.findViewById(com.duoduoapp.bofangqiui.R.id.la_xia);


        bVideoView = new BVideoView(context);
        bVideoView.showCacheInfo(false);
        // The player is added before the layout, so the layout is stacked above it in the
        // RelativeLayout.
        frame.addView(bVideoView);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, winHeight);
        layout.setLayoutParams(params);
        frame.addView(layout);

        bVideoView.setOnPlayingBufferCacheListener(new BVideoView.OnPlayingBufferCacheListener() {

            @Override
            public void onPlayingBufferCache(int cache) {
                // At 100 the stream is fully buffered and counting runs; any lower value stops the
                // timer, so buffering time is not added to seekProcess.
                if (cache == 100) {
                    startTimer();
                } else {
                    stopTimer();
                }
            }
        });
        bVideoView.setOnPreparedListener(new BVideoView.OnPreparedListener() {

            @Override
            public void onPrepared() {
                startTimer();
            }
        });
        bVideoView.setOnErrorListener(new BVideoView.OnErrorListener() {

            @Override
            public boolean onError(int what, int extra) {
                Logger.debug("fm setOnErrorListener");
                // Retries playback: live streams reload the same URL, replays rebuild the URL from
                // the counted position.
                resumeFm();
                return false;
            }
        });
    }


    @Override
    public StandOutWindow.StandOutLayoutParams getParams(int id, Window window) {
        // Asks StandOut for a 1-by-1 window at position 0,0.
        return new StandOutWindow.StandOutLayoutParams(id, 1, 1, 0, 0);
    }

    @Override
    public int getFlags(int id) {
        // Adds flags that drop the close button, focus indicator, maximize, title bar and
        // resizing, and that allow the window to be hidden.
        return super.getFlags(id)
                | StandOutFlags.FLAG_DECORATION_CLOSE_DISABLE
                | StandOutFlags.FLAG_WINDOW_FOCUS_INDICATOR_DISABLE
                | StandOutFlags.FLAG_DECORATION_MAXIMIZE_DISABLE
                | StandOutFlags.FLAG_DECORATION_TITLE_DISABLE
                | StandOutFlags.FLAG_DECORATION_RESIZE_DISABLE
                | StandOutFlags.FLAG_WINDOW_HIDE_ENABLE;
    }

    @Override
    protected void playFm(FMNodesBean fmNodesBean, String type) {
        this.type = type;
        this.fmNodesBean = fmNodesBean;
        // Any type other than "PLAY_TYPE_LIVE" is treated as a replay and uses the replay URL.
        if ("PLAY_TYPE_LIVE".equals(type)) {
            url = fmNodesBean.getLiveUrl();
        } else {
            url = fmNodesBean.getReplayUrl();
        }
        seekProcess = 0;

        if (bVideoView == null) {
            bVideoView = new BVideoView(context);
        }
        Logger.debug("fm url :" + url);
        // When a stream is already playing, it is stopped and the new URL is started from a
        // completion listener that removes itself after one use; otherwise the new URL starts at
        // once.
        if (isPlayFm()) {
            bVideoView.stopPlayback();
            bVideoView.setOnCompletionListener(new BVideoView.OnCompletionListener() {

                @Override
                public void onCompletion() {
                    bVideoView.setVideoPath(url);
                    bVideoView.start();
                    bVideoView.setOnCompletionListener(null);
                }
            });
        } else {
            bVideoView.setVideoPath(url);
            bVideoView.start();
        }
    }

    @Override
    protected boolean isPlayFm() {
        return null != bVideoView && bVideoView.isPlaying();
    }

    @Override
    protected void pauseFm() {
        // Acts only while playing; stopping the timer keeps seekProcess at the paused position for
        // resumeFm.
        if (bVideoView != null && bVideoView.isPlaying()) {
            bVideoView.stopPlayback();
            stopTimer();
        }
    }

    @Override
    protected void resumeFm() {
        if (bVideoView != null) {
            // Live streams have no position, so resuming just reloads the stored URL.
            if (isLive()) {
                bVideoView.setVideoPath(url);
            } else {
                // This local url shadows the field, so the stored URL is left unchanged. The start
                // time is the broadcast time merged with seekProcess seconds, and the end time is
                // the broadcast time merged with the program duration, both adjusted by day of
                // week through TimeUtil.
                String url = String.format("http://203.0.113.10%s&start=%s&end=%s", fmNodesBean.getCache(),
                        TimeUtil.getTimeFix(fmNodesBean.getDayofweek(), TimeUtil.hebingTime(fmNodesBean.getBroadcasttime(), seekProcess + "")),
                        TimeUtil.getTimeFix(fmNodesBean.getDayofweek(), TimeUtil.hebingTime(fmNodesBean.getBroadcasttime(), fmNodesBean.getDuration())));
                bVideoView.setVideoPath(url);
                Logger.debug("fm back seekProcess :" + seekProcess);
                Logger.debug("fm back url :" + url);
            }
            bVideoView.start();
        }
    }

    @Override
    protected void stopFm() {
        if (bVideoView != null) {
            bVideoView.stopPlayback();
        }
        // The timer is stopped even when no player exists, so counting never outlives a stop.
        stopTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the Timer thread so it does not keep running after the service is gone.
        stopTimer();
    }

    @Override
    protected void seekTo(final int position) {
        // Seeks are ignored for live streams.
        if (!"PLAY_TYPE_LIVE".equals(type) && bVideoView != null) {
            bVideoView.stopPlayback();
            // Handler() binds to the calling thread's Looper, so seekTo must be called on a thread
            // that has one. The seek runs 200 ms after stopping, on the restarted replay, and
            // position becomes the counted seconds.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The count restarts from the target so later resumes build their URL from the
                    // new position.
                    seekProcess = position;
                    restartFm();
                    bVideoView.seekTo(position);
                }
            }, 200);
        }
    }

    private boolean isLive() {
        return "PLAY_TYPE_LIVE".equals(type);
    }

    @Override
    protected int getWindowWidth() {
        return widthPixels;
    }

    @Override
    protected int getWindowHeight() {
        return winHeight;
    }

    @Override
    protected void restartFm() {
        if (null != bVideoView) {
            bVideoView.setVideoPath(url);
            bVideoView.start();
        }
    }


    /**
     * A cancelled Timer cannot schedule again and a TimerTask cannot be scheduled twice, so both
     * are recreated on every start; the first tick comes after one second, then one every second,
     * while seekProcess keeps its value.
     */
    private void startTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new MyTimerTask();
        }
        timerTask.start();
        timer.schedule(timerTask, 1000, 1000);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            // Also sets the shared pause flag, so a tick already in progress does not count.
            timerTask.stop();
            timerTask = null;
        }
    }
}
