/*
 * Hosts four live-TV tabs switched by a radio group: three LiveFragments for YANGSHI, WEISHI and
 * DIFANG and a NewLiveFragment fed with channels parsed from an asset JSON file. Selecting a radio
 * button swaps the matching fragment into the content area. Parsing also fills the static
 * name-to-id map exposed through getKeyMap.
 */
package com.tv.nbplayer.live;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.tv.nbplayer.bean.NewLiveBean;
import com.tv.nbplayer.utils.Logger;
import com.xiguayingyuan.xiguayingyuane.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * 电视直播: 央视, 卫视, 地方和高清四个标签
 */
public class TVNewLiveActivity extends FragmentActivity implements OnCheckedChangeListener {
	/**
	 * 高清频道名称对应的频道id
	 */
	private static final Map<String, String> keyMap = new HashMap<String, String>();
	/**
	 * Radio button ids in the same order as the fragments array, so index i of one matches index i
	 * of the other.
	 */
	private final int[] tabs = { R.id.rb_yangshi, R.id.rb_weishi, R.id.rb_difang, R.id.rb_newlive };
	private Fragment[] fragments;
	/**
	 * Index of the tab now shown; -1 before the first selection, so the initial check always
	 * installs a fragment.
	 */
	private int current = -1;

	/**
	 * Returns the static map itself, which is filled only when readNewLiveBeans runs in onCreate.
	 */
	public static Map<String, String> getKeyMap() {
		return keyMap;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_newlive);
		// All four fragments are built once here, and replace() reattaches the same instance when
		// its tab is picked again.
		fragments = new Fragment[] { new LiveFragment(LiveType.YANGSHI),
				new LiveFragment(LiveType.WEISHI), new LiveFragment(LiveType.DIFANG),
				new NewLiveFragment(readNewLiveBeans()) };
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_live);
		radioGroup.setOnCheckedChangeListener(this);
		// Checking the first tab fires onCheckedChanged, which commits the YANGSHI fragment.
		radioGroup.check(R.id.rb_yangshi);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < tabs.length; i++) {
			// check()会回调两次, 同一个标签只换一次
			if (tabs[i] == checkedId && i != current) {
				current = i;
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.live_content, fragments[i]).commit();
			}
		}
	}

	/**
	 * assets/newlive.json中的高清频道, 同时填好keyMap
	 */
	private List<NewLiveBean> readNewLiveBeans() {
		List<NewLiveBean> beans = new ArrayList<NewLiveBean>();
		try {
			Scanner scanner = new Scanner(getAssets().open("newlive.json"), "UTF-8");
			// The \A delimiter makes next() return the whole stream as one token.
			JSONArray channels = new JSONObject(scanner.useDelimiter("\\A").next())
					.getJSONArray("channels");
			scanner.close();
			for (int i = 0; i < channels.length(); i++) {
				JSONObject item = channels.getJSONObject(i);
				NewLiveBean bean = new NewLiveBean();
				bean.setName(item.getString("name"));
				bean.setChannelKey(item.getString("key"));
				List<String> addrs = new ArrayList<String>();
				JSONArray array = item.getJSONArray("addrs");
				for (int j = 0; j < array.length(); j++) {
					addrs.add(array.getString(j));
				}
				bean.setAddrs(addrs);
				// Keyed by channel name, so a later channel with the same name overwrites the
				// earlier id; the static map is written again each time the activity is created.
				keyMap.put(bean.getName(), item.getString("id"));
				beans.add(bean);
			}
		} catch (Exception e) {
			// Any failure, such as a missing file or key, is only logged, and the channels parsed
			// so far are returned, possibly none.
			Logger.error(e);
		}
		return beans;
	}
}
