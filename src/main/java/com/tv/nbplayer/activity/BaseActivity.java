/*
 * Base for the app's activities. It holds a static image display setting shared by every screen,
 * plus a per-activity listener that fades an image in the first time its URL finishes loading.
 */
package com.tv.nbplayer.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashSet;
import java.util.Set;

public class BaseActivity extends Activity {
	/**
	 * 图片显示配置, 由WelcomeActivity设置
	 */
	public static DisplayImageOptions options;
	/**
	 * 图片第一次显示时淡入
	 */
	protected ImageLoadingListener animateFirstListener = new SimpleImageLoadingListener() {
		// URIs this activity instance has already faded in; add returns false for repeats, so
		// recycled rows show the image again without the 500 ms animation.
		private final Set<String> displayed = new HashSet<String>();

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null && displayed.add(imageUri)) {
				FadeInBitmapDisplayer.animate(view, 500);
			}
		}
	};
}
