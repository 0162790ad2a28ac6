/*
 * Splash screen that shows the app version and runs one-time startup: it reads the channel from
 * manifest meta-data, starts analytics and time utilities, sets the player keys, builds the image
 * loader, stops all downloads and installs a crash handler. jump posts a task 3000 ms later that
 * re-reads ad settings and the saved rating flag, then opens TVMainActivity and finishes this
 * screen. onDestroy clears splashHandler, so leaving early cancels that task.
 */
package com.tv.nbplayer.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.download.DownLoader;
import com.tv.nbplayer.utils.ADControl;
import com.tv.nbplayer.utils.CrashHandler;
import com.tv.nbplayer.utils.TimeUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.xiguayingyuan.xiguayingyuane.R;

import java.io.File;
import java.util.concurrent.Executors;

public class WelcomeActivity extends BaseActivity implements IData {
	private Context context;
	/**
	 * Static, so other screens can read the ad decision made in jump.
	 */
	public static boolean isShowAd = false;
	private TextView txtversiton;
	private final String sk = "YOUR_BAIDU_SK";
	private final String ak = "YOUR_BAIDU_AK";
	private final long exitTime = 0;

	/**
	 * 获取应用程序版本
	 */
	public static String getVersionName(Context context, String packageName)
			throws Exception {
		// Flags 0 ask for basic info only. A missing package throws, and onCreate catches it.
		PackageInfo packInfo = context.getPackageManager().getPackageInfo(
				packageName, 0);
		return packInfo.versionName;
	}

	void jump() {
		// Posted on splashHandler so onDestroy can cancel it before the 3000 ms pass.
		splashHandler.postDelayed(new Runnable() {
			public void run() {
				ADControl.initAll(WelcomeActivity.this);
				UmengUpdateAgent.setUpdateOnlyWifi(false);
				mSettings = getSharedPreferences("userinfo", MODE_PRIVATE);
				// The rating flag comes from the "userinfo" preferences and defaults to false.
				ADControl.ISGiveHaoping = mSettings.getBoolean("ISGiveHaoping",
						false);
				isShowAd = ADControl.isShowAD(WelcomeActivity.this);
				UmengUpdateAgent.setUpdateOnlyWifi(false);
				MobclickAgent.updateOnlineConfig(getApplicationContext());
				Intent intent = new Intent(WelcomeActivity.this,
						TVMainActivity.class);
				WelcomeActivity.this.startActivity(intent);
				WelcomeActivity.this.finish();
			}
		}, 3000);
	}

	private SharedPreferences mSettings;
	public static char[] hanzi = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.welcome);
		context = this;
		// Resets the last ad time so ad timing starts from zero in this run.
		ADControl.lastshowadTime = 0;
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// The channel value comes from the UMENG_CHANNEL meta-data entry.
			ADControl.Channel = appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		txtversiton = (TextView) findViewById(R.id.txtversiton);
		try {
			txtversiton
					.setText("版本:" + getVersionName(this, getPackageName()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		MobclickAgent.updateOnlineConfig(this);
		TimeUtil.init(context);
		BVideoView.setAKSK(ak, sk);
		ADControl.initAll(this);

		// The delayed task runs on the main thread after onCreate returns, so the image loader set
		// up below is ready first.
		jump();

		initImageLoader();
		// Stops every download still running when the app starts.
		DownLoader.getInstance(context).stopAll();

		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(context);
	}

	private void initImageLoader() {
		// Removes SDCARD from the default cache path before asking for the app's own cache
		// directory.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context,
				DEFAULT_DISK_CACHE.replace(SDCARD, ""));
		// 10 * 1000 ms connect and read timeouts, five loader threads in FIFO order, a 2 * 1024 *
		// 1024 = 2097152 byte memory cache, and a 20 * 1024 * 1024 = 20971520 byte disk cache
		// capped at 100 files named by MD5.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				context)
				.diskCache(new UnlimitedDiscCache(cacheDir))
				.imageDownloader(
						new BaseImageDownloader(context, 10 * 1000,
								10 * 1000))
				.taskExecutor(Executors.newFixedThreadPool(5))
				.taskExecutorForCachedImages(Executors.newFixedThreadPool(5))
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.threadPoolSize(5)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.memoryCacheSizePercentage(13).diskCacheSize(20 * 1024 * 1024)
				.diskCacheFileCount(100)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.imageDecoder(new BaseImageDecoder(false))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.discCacheSize(20 * 1024 * 1024).build();
		// Must run before any screen asks imageLoader to load an image.
		imageLoader.init(configuration);

		// Shows a stub while loading and a movie image for empty or failed URIs. RGB_565 stores 2
		// bytes per pixel instead of the 4 of ARGB_8888, and each load waits 200 ms.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.movie)
				.showImageOnFail(R.drawable.movie).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(0))
				.resetViewBeforeLoading(false).delayBeforeLoading(200)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Any message sent to this handler also opens TVMainActivity and closes the splash.
	 */
	private final Handler splashHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent(WelcomeActivity.this, TVMainActivity.class);
			WelcomeActivity.this.startActivity(intent);
			WelcomeActivity.this.finish();
			super.handleMessage(msg);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// null removes every pending callback and message, including the delayed jump task.
		splashHandler.removeCallbacksAndMessages(null);
	}
}
