/*
 * Recommendation page that shows only an ad banner.
 */
package com.tv.nbplayer.aconline;

import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.tv.nbplayer.activity.BaseActivity;
import com.tv.nbplayer.utils.ADControl;
import com.xiguayingyuan.xiguayingyuane.R;

/**
 * 推荐页: 广告横幅
 */
public class TVTuijianActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tuijian);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Called on every resume rather than once, passing the ad container and this activity.
		ADControl.addAd((LinearLayout) findViewById(R.id.AdLinearLayout), this);
	}
}
