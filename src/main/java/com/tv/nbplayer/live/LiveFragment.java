/*
 * Shows one category of live TV channels, chosen by LiveType, each category with its own JSON
 * address. Data is looked up in three places in order: a static memory cache keyed by type, a
 * per-address file on disk, and the network. Network loads run on a thread pool and fill
 * liveBeans. Every path then sends message 1000, and the handler copies liveBeans into the
 * adapter's list on the thread the handler belongs to, stores a copy in the memory cache and
 * refreshes the list. Tapping a row opens the live player with that channel's bean.
 */
package com.tv.nbplayer.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.duoduoapp.brothers.utils.Tools;
import com.tv.nbplayer.activity.BaseFragment;
import com.tv.nbplayer.activity.PlayerApp;
import com.tv.nbplayer.bean.LiveBean;
import com.tv.nbplayer.cache.IDiskCache;
import com.tv.nbplayer.cache.IMemoryCache;
import com.tv.nbplayer.cache.VideoDiskCache;
import com.tv.nbplayer.cache.manager.VideoMemoryCacheManager;
import com.tv.nbplayer.cache.name.Md5FileNameGenerator;
import com.tv.nbplayer.data.DataHelper;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.live.adapter.LiveAdapter;
import com.tv.nbplayer.ui.TVUIShowLive;
import com.tv.nbplayer.utils.TimeUtil;
import com.xiguayingyuan.xiguayingyuane.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LiveFragment extends BaseFragment implements IData {

	private LiveAdapter adapter;
	private Activity context;


	private ListView listView;

	private DataHelper dataHelper;
	private ExecutorService executorService = Executors.newCachedThreadPool();
	/**
	 * Filled by the loading paths, including the pool threads. The adapter only ever reads
	 * adapterBeans, which only the handler changes.
	 */
	private ArrayList<LiveBean> liveBeans = new ArrayList<LiveBean>();
	private ArrayList<LiveBean> adapterBeans = new ArrayList<LiveBean>();

	private TextView textView;
	private LinearLayout la_loading;
	private LinearLayout la_content;
	private String url = "";
	private File file;
	/**
	 * Makes initData run only on the first onCreateView of this instance. Later view recreations
	 * reuse adapterBeans and the adapter that already exists.
	 */
	private boolean isFirst = true;

	/**
	 * Static, so every LiveFragment shares it. Entries are keyed by liveType, so each category is
	 * fetched once per process unless the cache drops it.
	 */
	private final static IMemoryCache<List<LiveBean>> iMemoryCache = VideoMemoryCacheManager
			.getListLivebeanCache();

	private IDiskCache<ArrayList<LiveBean>> diskCache = new VideoDiskCache<ArrayList<LiveBean>>();
	
	private final LiveType liveType;

	/**
	 * A fragment built without arguments shows the YANGSHI category.
	 */
	public LiveFragment() {
		this(LiveType.YANGSHI);
	}

	public LiveFragment(final LiveType liveType) {
		this.liveType = liveType;
		
		// Every type maps to its own index.json address. The default branch falls back to the
		// YANGSHI address.
		switch (liveType) {
		case YANGSHI:
			url = "http://serv.cbox.cntv.cn/json/zhibo/yangshipindao/ysmc/index.json";
			break;
		case WEISHI:
			url = "http://serv.cbox.cntv.cn/json/zhibo/weishipindao/wsmc/index.json";
			break;
		case DIFANG:
			url = "http://serv.cbox.cntv.cn/json/zhibo/difangpindao/dfmc/index.json";
			break;
		default:
			url = "http://serv.cbox.cntv.cn/json/zhibo/yangshipindao/ysmc/index.json";
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		dataHelper = DataHelper.getInstance();

		// The cache file is the DEFAULT_DISK_CACHE prefix plus the name Md5FileNameGenerator
		// derives from url, so each category gets its own file.
		file = new File(DEFAULT_DISK_CACHE
				+ new Md5FileNameGenerator().getName(url));

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ui_local, container, false);

		listView = (ListView) view.findViewById(R.id.lv_local);
		textView = (TextView) view.findViewById(R.id.tv_kongjian);
		textView.setVisibility(View.GONE);
		la_loading = (LinearLayout) view.findViewById(R.id.la_loading);
		la_content = (LinearLayout) view.findViewById(R.id.la_content);
		if (adapter == null) {
			// Uses the options and imageLoader this class inherits.
			adapter = new LiveAdapter(context, adapterBeans, options, imageLoader);
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(context, TVUIShowLive.class);
				// Passing the bean as an extra requires LiveBean to be Serializable or Parcelable
				// for this overload to compile.
				intent.putExtra("EXTRA_DATA", adapterBeans.get(position));
				context.startActivity(intent);
				
				PlayerApp.setPlatform("PLATFORM_LIVE");
			}
		});

		if (isFirst) {
			la_content.setVisibility(View.GONE);
			la_loading.setVisibility(View.VISIBLE);
			initData();
			isFirst = false;
		}

		return view;
	}

	/**
	 * Loads from the memory cache, then from the disk cache (refetched when a day old), else from the network.
	 */
	private void initData() {
		// A memory hit skips disk and network entirely. The list is copied rather than shared,
		// because the handler later clears and refills lists.
		if (iMemoryCache.get(liveType) != null) {
			liveBeans.clear();
			liveBeans.addAll(iMemoryCache.get(liveType));
			uiHandler.sendEmptyMessage(1000);

		} else if (file.exists()) {
			// When the file is stale and there is no network, only the toast appears. No 1000
			// message is sent, so the loading panel stays visible and the stale file is not read.
			if (TimeUtil.isOneDay(file.lastModified())) {
				if (Tools.isNetworkAvailable(context)) {
					executorService.execute(new Runnable() {
						@Override
						public void run() {
							liveBeans.clear();
							liveBeans.addAll(dataHelper.getLiveBeans(url));
							// Saving happens before the message, so the file is written by the
							// time the list is shown.
							diskCache.save(liveBeans, file);
							uiHandler.sendEmptyMessage(1000);

						}
					});

				} else {
					Toast.makeText(context, "当前无网络连接!", Toast.LENGTH_SHORT)
							.show();
				}

			} else {
				liveBeans.clear();
				liveBeans.addAll(diskCache.get(file));
				uiHandler.sendEmptyMessage(1000);

			}

		} else {
			if (Tools.isNetworkAvailable(context)) {
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						liveBeans.clear();
						liveBeans.addAll(dataHelper.getLiveBeans(url));
						diskCache.save(liveBeans, file);

						uiHandler.sendEmptyMessage(1000);
					}
				});

			} else {
				Toast.makeText(context, "当前无网络连接!", Toast.LENGTH_SHORT).show();
			}

		}

	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment. That
	 * is why view and adapter updates are routed through it instead of the pool threads.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				la_loading.setVisibility(View.GONE);
				la_content.setVisibility(View.VISIBLE);
				adapterBeans.clear();
				adapterBeans.addAll(liveBeans);
				// A separate copy goes into the cache, so the clear on a later refresh does not
				// empty the cached list.
				iMemoryCache.put(liveType, new ArrayList<LiveBean>(adapterBeans));
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

}
