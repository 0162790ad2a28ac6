/*
 * Lists new-style live channels passed in through the constructor, with thumbnails loaded by this
 * fragment's own Universal Image Loader instance. onCreate configures that loader and the display
 * options before onCreateView builds the adapter that uses them. A tap converts the NewLiveBean
 * into a LiveBean and opens the live player with both beans attached.
 */
package com.tv.nbplayer.live;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tv.nbplayer.bean.LiveBean;
import com.tv.nbplayer.bean.NewLiveBean;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.live.adapter.NewLiveAdapter;
import com.tv.nbplayer.ui.TVUIShowLive;
import com.tv.nbplayer.utils.Logger;
import com.xiguayingyuan.xiguayingyuane.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class NewLiveFragment extends Fragment implements IData {

	private NewLiveAdapter adapter;
	private Activity context;
	
	private List<NewLiveBean> adapterBeans = new ArrayList<NewLiveBean>();
	private ListView listView;
	private DisplayImageOptions options;
	/**
	 * ImageLoader's constructor is protected, so the empty anonymous subclass gives this fragment
	 * a separate loader instead of the shared getInstance() one. It is configured in
	 * initImageLoader.
	 */
	private ImageLoader imageLoader = new ImageLoader() {};
	private TextView textView;
	
	public NewLiveFragment() {
	}

	/**
	 * Copies the given channels. A fragment created through the no-argument constructor, as
	 * Android does on re-creation, starts with an empty list.
	 */
	public NewLiveFragment(List<NewLiveBean> newLiveBeans) {
		this.adapterBeans.addAll(newLiveBeans);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		
		// Must run before onCreateView, because the adapter is built with options and imageLoader
		// and options is still null until this call.
		initImageLoader();		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ui_local, container, false);

		listView = (ListView) view.findViewById(R.id.lv_local);
		textView = (TextView) view.findViewById(R.id.tv_kongjian);
		textView.setVisibility(View.GONE);
		if (adapter == null) {
			adapter = new NewLiveAdapter(context, adapterBeans, imageLoader, options);
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NewLiveBean bean = adapterBeans.get(position);
				Intent intent = new Intent(context, TVUIShowLive.class);
				LiveBean liveBean = new LiveBean();
				liveBean.setTitle(bean.getName());
				// The channel id is looked up by channel name in TVNewLiveActivity's key map.
				liveBean.setChannelId(TVNewLiveActivity.getKeyMap().get(bean.getName()));
				// The first address is used as the live URL, and EXTRA_TYPE is set, only when the
				// bean has at least one address.
				if (bean.getAddrs() != null && !bean.getAddrs().isEmpty()) {
					intent.putExtra("EXTRA_TYPE", "TYPE_NEWLIVE");
					liveBean.setLiveUrl(bean.getAddrs().get(0));
				}
				// The P2P URL is built for every channel by appending the channel key to a fixed
				// prefix.
				liveBean.setP2pUrl("pa://cctv_p2p_hd"+bean.getChannelKey());
				
				
				intent.putExtra("EXTRA_DATA", liveBean);
				intent.putExtra("EXTRA_NEWLIVE", bean);
				intent.putExtra("EXTRA_IMAGE_URL", "");
				context.startActivity(intent);
				Logger.debug("new live activity channelid :" + liveBean.getChannelId());
			}
		});
		
		return view;
	}

	private void initImageLoader() {
		// 创建SDCard上的缓存路径地址
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, DEFAULT_DISK_CACHE.replace(SDCARD, ""));
		// Downloads use 10,000 ms connect and read timeouts and run in FIFO order. Only one
		// decoded size per image is kept in memory, in a 2 MB LRU cache, and the disk cache is
		// limited to 100 MD5-named files.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.diskCache(new UnlimitedDiscCache(cacheDir))
				.imageDownloader(new BaseImageDownloader(context, 10 * 1000, 10 * 1000))
				.taskExecutor(Executors.newCachedThreadPool())

				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.taskExecutorForCachedImages(Executors.newFixedThreadPool(5)).threadPoolSize(5).threadPriority(Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024).memoryCacheSizePercentage(13)
				.discCacheSize(20 * 1024 * 1024).diskCacheSize(20 * 1024 * 1024).diskCacheFileCount(100)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()).imageDecoder(new BaseImageDecoder(false))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())

				.build();
		imageLoader.init(config);
		// While loading the row shows the stub image, and an empty or failed URI shows the movie
		// image. A corner radius of 0 draws square corners. Loading starts after 200 ms, and
		// RGB_565 uses 2 bytes per pixel, so a 200x300 image takes 120,000 bytes instead of
		// 240,000 with ARGB_8888.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.movie).showImageOnFail(R.drawable.movie).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(0))
				.resetViewBeforeLoading(false).delayBeforeLoading(200).bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	

}
