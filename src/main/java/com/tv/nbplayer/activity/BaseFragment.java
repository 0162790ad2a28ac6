/*
 * Fragment base that reads BaseActivity.options once at construction, so later changes to that
 * value are not seen.
 */
package com.tv.nbplayer.activity;

import android.support.v4.app.Fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class BaseFragment extends Fragment {
	protected DisplayImageOptions options = BaseActivity.options;
}
