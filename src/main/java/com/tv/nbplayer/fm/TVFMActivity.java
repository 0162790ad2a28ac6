/*
 * Hosts a full-screen FM radio screen: a background thread loads the station categories, then
 * posts message 1000 to uiHandler. The handler copies the loaded lists into the adapter's lists
 * and installs a ContentFragment for the first category. It then starts live playback of that
 * fragment's default node through FMCallBack. Play, pause and stop requests go to FMService with
 * FMBackgroundService, and the pause and play buttons swap visibility to match. A drop-down panel
 * with three day tabs shows FMInfoFragment instances for the current channel, cached in a static
 * memory cache that onDestroy clears.
 */
package com.tv.nbplayer.fm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView;
import com.tv.nbplayer.bean.FMNodesBean;
import com.tv.nbplayer.bean.FMTypeBean;
import com.tv.nbplayer.cache.IMemoryCache;
import com.tv.nbplayer.cache.VideoMemoryCache;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.fm.FMListener.FM;
import com.tv.nbplayer.fm.adapter.FMTypeAdapter;
import com.tv.nbplayer.utils.ADControl;
import com.tv.nbplayer.utils.Logger;
import com.tv.nbplayer.utils.PackageUtil;
import com.tv.nbplayer.utils.TimeUtil;
import com.umeng.analytics.MobclickAgent;
import com.xiguayingyuan.xiguayingyuane.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Also receives the list and item callbacks from the adapter and fragments through the single
 * fmListener instance, which every fragment and the adapter share.
 */
public class TVFMActivity extends FragmentActivity implements IData{
	
	private ContentFragment defaultContentFragment;
	/**
	 * One shared callback object; its clickWhere methods update channel, the now-playing text and
	 * the play/pause buttons.
	 */
	FMCallBack fmListener = new FMCallBack();
	private ListView listView;
	private Activity context;
	private FMTypeAdapter adapter;
	/**
	 * Filled by the loader thread; the adapter never reads it directly, only the copies made on
	 * the UI thread.
	 */
	private final List<FMTypeBean> fmTypeBeans = new ArrayList<FMTypeBean>();
	private final List<Boolean> filters = new ArrayList<Boolean>();
	/**
	 * The adapter holds these two lists, so they change only inside uiHandler before
	 * notifyDataSetChanged.
	 */
	private final List<FMTypeBean> adapterTypeBeans = new ArrayList<FMTypeBean>();
	private final List<Boolean> adapterFilters = new ArrayList<Boolean>();
	/**
	 * Static, so cached day fragments outlive a single activity instance until onDestroy clears
	 * them; keys are channel id followed by the tab index.
	 */
	private static IMemoryCache<Fragment> memoryCache =  new VideoMemoryCache<Fragment>();
	private String channel = "";
	/**
	 * The channel the day panel was last built for; comparing it with channel decides whether
	 * show() must reload the panel.
	 */
	private String channelTmp = "";
	private AlertDialog alertDialog;
	private LinearLayout title_layout_back;
	private LinearLayout la_control;
	private LinearLayout la_dialog;
	private LinearLayout la_pro;
	//========================直播状态
	private LinearLayout la_menu;
	private LinearLayout la_tui;
	private LinearLayout la_pause;
	private LinearLayout la_jin;
	private LinearLayout la_play;
	private TextView tv_jiemu;
	//======================日期切换属性声明
	private LinearLayout la_top,la_zuotian,la_jintian,la_mingtian;
	private TextView tv_zuotian,tv_jintian,tv_mingtian;
	private View v_zuotian,v_jintian,v_mingtian;
	//======================右侧按钮点击属性
	private LinearLayout la_more;
	 private View view,view1,view2,view3;	
	 private LinearLayout la_history,la_haoping,la_favorite;
	 private LinearLayout la_manager;
	//====================播放器部分
	private BVideoView vv_video;
	private View include;
	private View include_dialog;
	private final long exitTime = 0;
	 private PopupWindow pop;
	 private boolean isShowPop = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// initView must run after setContentView, and initData may finish before or after it,
		// because the handler checks that adapter is set.
		setContentView(R.layout.activity_fm);
		context = this;
		initData();
		initView();
		setOnclick();
		initPop();

	}
	
	
	
	private void initView(){
		
		vv_video = (BVideoView) findViewById(R.id.vv_video);
		// Decode mode 1 is passed through to the player unchanged.
		vv_video.setDecodeMode(1);
		title_layout_back = (LinearLayout)findViewById(R.id.title_layout_back);
		la_control = (LinearLayout) findViewById(R.id.la_control);
		la_dialog = (LinearLayout) findViewById(R.id.la_dialog);
		la_more = (LinearLayout) findViewById(R.id.la_more);

		la_pro = (LinearLayout) findViewById(R.id.la_pro);
		include = findViewById(R.id.include);
		// These controls come from a layout whose ids live in another package's R class, so they
		// are looked up inside the included view.
		la_menu = (LinearLayout) include.findViewById(com.duoduoapp.bofangqiui.R.id.la_menu);
		la_tui = (LinearLayout) include.findViewById(com.duoduoapp.bofangqiui.R.id.la_tui);
		la_play = (LinearLayout) include.findViewById(com.duoduoapp.bofangqiui.R.id.la_play);
		la_pause = (LinearLayout) include.findViewById(com.duoduoapp.bofangqiui.R.id.la_pause);
		la_jin = (LinearLayout) include.findViewById(com.duoduoapp.bofangqiui.R.id.la_jin);
		tv_jiemu = (TextView) include.findViewById(com.duoduoapp.bofangqiui.R.id.tv_jiemu);
		// Only pause and play are used here, so the other two buttons stay hidden.
		la_jin.setVisibility(View.GONE);
		la_tui.setVisibility(View.GONE);
		include_dialog = findViewById(R.id.include_dialog);
		la_top = (LinearLayout) include_dialog.findViewById(R.id.la_top);
		la_zuotian = (LinearLayout) include_dialog.findViewById(R.id.la_zuotian);
		la_jintian = (LinearLayout) include_dialog.findViewById(R.id.la_jintian);
		la_mingtian = (LinearLayout) include_dialog.findViewById(R.id.la_mingtian);
		tv_zuotian = (TextView) include_dialog.findViewById(R.id.tv_zuotian);
		tv_jintian = (TextView) include_dialog.findViewById(R.id.tv_jintian);
		tv_mingtian = (TextView) include_dialog.findViewById(R.id.tv_mingtian);
		v_zuotian = include_dialog.findViewById(R.id.v_zuotian);
		v_jintian = include_dialog.findViewById(R.id.v_jintian);
		v_mingtian = include_dialog.findViewById(R.id.v_mingtian);
		
		listView = (ListView)findViewById(R.id.listView);
		// The adapter gets the UI-side list copies, which stay empty until message 1000 arrives.
		adapter = new FMTypeAdapter(context, adapterTypeBeans,adapterFilters,fmListener);
		listView.setAdapter(adapter);
	}
	
	private void setOnclick() {
		la_more.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showPop();
			}
		});
		
		la_menu.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Toggles the day panel, not the PopupWindow; isPopShow reports the panel flag.
				if (isPopShow()) {
					dismiss();
				} else {
					show();
				}
			}
		});
		
		// Same toggle as the back key's last two branches: a shown exit dialog is closed,
		// otherwise it is opened.
		title_layout_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (isDialogShow()) {
					dismissFinishDialog();
				} else {
					showFinishDialog();
				}
			}
		});
		
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		
		// Tapping the panel's top area closes it without changing the tab.
		la_top.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		// Each day tab first updates the highlight, then loads position 0, 1 or 2 for the current
		// channel.
		la_zuotian.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				clickTitle(R.id.la_zuotian);
				changeFragment(0);
			}
		});
		
		la_jintian.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				clickTitle(R.id.la_jintian);
				changeFragment(1);
			}
		});
		
		la_mingtian.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				clickTitle(R.id.la_mingtian);
				changeFragment(2);
			}
		});
		
		la_pause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The buttons switch at once without waiting for the service to confirm the pause.
				FMService.pause(context, FMBackgroundService.class);
				la_pause.setVisibility(View.GONE);
				la_play.setVisibility(View.VISIBLE);
			}
		});
		
		la_play.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FMService.resume(context, FMBackgroundService.class);
				la_pause.setVisibility(View.VISIBLE);
				la_play.setVisibility(View.GONE);
			}
		});
	}
	
	//后台线程加载电台分类，完成后通知界面刷新
	private void initData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Clearing first lets the loader be rerun without duplicating entries.
				fmTypeBeans.clear();
				filters.clear();
				Looper.prepare();
				fmTypeBeans.addAll(FMData.getInstance(context).getFmTypeBeans());
				// One flag per category with only index 0 true, so the first row matches the
				// default fragment installed for index 0. For three categories the list becomes
				// true, false, false.
				for (int i = 0;i < fmTypeBeans.size();i ++) {
					if (i == 0) {
						filters.add(true);
					} else {
						filters.add(false);
					}
				}
				// Hands off to the main thread; the lists must not be touched by the adapter until
				// this message is handled.
				uiHandler.sendEmptyMessage(1000);
			}
		}).start();

	}
	
	private void initPop() {
		
		 // Builds the popup only once; later calls keep the existing window and listeners.
		 if (pop == null || view == null) {
			 LayoutInflater layoutInflater = LayoutInflater.from(context);
			view = layoutInflater.inflate(R.layout.pop_more, null);
			pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, false);
			pop.setOutsideTouchable(true);
			// A non-null background lets the outside-touchable setting dismiss the popup on older
			// platform versions.
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setAnimationStyle(R.style.POPAnimationStyle);
			view1 = view.findViewById(R.id.view1);
			view2 = view.findViewById(R.id.view2);
			view3 = view.findViewById(R.id.view3);
			la_manager = (LinearLayout) view.findViewById(R.id.la_manager);
			// Only the rate entry stays visible; the history, favorite and manager entries and
			// their dividers are hidden.
			view1.setVisibility(View.GONE);
			view2.setVisibility(View.GONE);
			view3.setVisibility(View.GONE);
			la_manager.setVisibility(View.GONE);
			la_history = (LinearLayout) view.findViewById(R.id.la_history);
			la_haoping = (LinearLayout) view.findViewById(R.id.la_haoping);
			la_favorite = (LinearLayout) view.findViewById(R.id.la_favorite);
			la_history.setVisibility(View.GONE);
			la_favorite.setVisibility(View.GONE);
			la_haoping.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PackageUtil.giveHaoping(context);
					hidePop();
				}
			});
		 }


	}
	
	private void showPop() {
		pop.showAsDropDown(la_more);
		isShowPop = true;
	}
	
	private void hidePop() {
		isShowPop = false;
		if (pop.isShowing()) {
			pop.dismiss();
		}
	}
	
	
	//处理按返回键逻辑
	@Override
	public void onBackPressed() {
		//如果pop显示着，隐藏pop
		if (isPopShow()) {
			// Back first closes the day panel, then an open exit dialog, and only then offers the
			// exit dialog.
			dismiss();
		} else if (isDialogShow()) {
			dismissFinishDialog();
		} else {
			showFinishDialog();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static cache here keeps fragments from an ended screen from being reused by
		// the next one.
		memoryCache.clear();
		FMData.getInstance(context).clear();
		Logger.debug("fm onDestroy");
	}
	
	private void setDefaultFragment(String categoryId) {
		// The fragment is attached before initData is called on it, and the default node is only
		// read after initData, so live playback starts with that node.
		defaultContentFragment = new ContentFragment(categoryId,fmListener);
		changeContentFragment(defaultContentFragment);
		defaultContentFragment.initData(context, categoryId);
		fmListener.clickWhere(defaultContentFragment.getDefaultFmNodesBean(),0, FM.live);
	}
	
	private boolean isShow = false;
	public void show() {
		isShow = true;
		la_dialog.setVisibility(View.VISIBLE);
		// Reloads only when the playing channel changed since the panel was last built. With
		// channel "5" and channelTmp "", the today tab is selected and position 1 loads; reopening
		// with channel still "5" keeps whichever tab was last shown.
		if (!channel.equals(channelTmp)) {
			channelTmp = channel;
			clickTitle(R.id.la_jintian);
			changeFragment(1);
		}
	}
	
	public void dismiss() {
		isShow = false;
		la_dialog.setVisibility(View.GONE);
	}
	
	public boolean isPopShow() {
		return isShow;
	}
	
	private void clickTitle(int id){
		// Each of the three tabs is coloured independently, so exactly the matching tab is
		// highlighted and the other two get the plain colours.
		if(id == R.id.la_zuotian){
			v_zuotian.setBackgroundColor(context.getResources().getColor(com.duoduoapp.brothers.R.color.sliding_left_kuai));
			tv_zuotian.setTextColor(context.getResources().getColor(com.duoduoapp.brothers.R.color.sliding_left_kuai));
		}else{
			v_zuotian.setBackgroundColor(context.getResources().getColor(com.duoduoapp.bofangqiui.R.color.touming));
			tv_zuotian.setTextColor(context.getResources().getColor(com.duoduoapp.brothers.R.color.black_03));
		}
		if(id == R.id.la_jintian){
			v_jintian.setBackgroundColor(context.getResources().getColor(com.duoduoapp.brothers.R.color.sliding_left_kuai));
			tv_jintian.setTextColor(context.getResources().getColor(com.duoduoapp.brothers.R.color.sliding_left_kuai));
		}else{
			v_jintian.setBackgroundColor(context.getResources().getColor(com.duoduoapp.bofangqiui.R.color.touming));
			tv_jintian.setTextColor(context.getResources().getColor(com.duoduoapp.brothers.R.color.black_03));
		}
		if(id == R.id.la_mingtian){
			v_mingtian.setBackgroundColor(context.getResources().getColor(com.duoduoapp.brothers.R.color.sliding_left_kuai));
			tv_mingtian.setTextColor(context.getResources().getColor(com.duoduoapp.brothers.R.color.sliding_left_kuai));
		}else{
			v_mingtian.setBackgroundColor(context.getResources().getColor(com.duoduoapp.bofangqiui.R.color.touming));
			tv_mingtian.setTextColor(context.getResources().getColor(com.duoduoapp.brothers.R.color.black_03));
		}
	}
	
	/**
	 * Created during construction on the main thread, so messages from the loader thread are
	 * handled on the main looper.
	 */
	public Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				  // Skips the update if the view is not built yet or the screen is closing, so no
				  // fragment is committed for a finishing activity.
				  if  (adapter != null && !isFinishing()) {
					  adapterFilters.clear();
					  adapterFilters.addAll(filters);
					  adapterTypeBeans.clear();
					  adapterTypeBeans.addAll(fmTypeBeans);
					  adapter.notifyDataSetChanged();
					  la_pro.setVisibility(View.GONE);
					  // The first category becomes the default content; with none the list stays empty.
					  if (!adapterTypeBeans.isEmpty()) {
						  setDefaultFragment(adapterTypeBeans.get(0).getCategoryId());
					  }
				  }
				break;
	
			default:
				break;
			}
		};
	};
	
	private void changeFragment(int position) {
		Fragment fragment = null;
		// Key is channel id plus the tab digit; for channel "12" and today's tab the key is "121".
		// A cached fragment is reused, otherwise one is built and stored.
		if (memoryCache.containsKey(channel + position)) {
			fragment = memoryCache.get(channel + position);
		} else {
			// The tab index is converted through TimeUtil.getWeekDay before it reaches the
			// fragment.
			fragment = new FMInfoFragment(channel, TimeUtil.getWeekDay(position),fmListener);
			memoryCache.put(channel+position, fragment);
		}
		
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		// Replaces whatever occupies the panel's container, so only one day fragment is attached
		// at a time.
		fragmentTransaction.replace(R.id.pop_fragment, fragment);
		fragmentTransaction.commit();
	}
	
	private void changeContentFragment(Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.fragment, fragment);
		// The category load may end after the screen has saved its state (e.g. home was pressed).
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	class FMCallBack implements FMListener{
		@Override
		public void clickWhere(FMNodesBean bean, int position,FM type) {
			String url = "";
			// Channel is recorded before playback is chosen, so the next show() rebuilds the day
			// panel for this station.
			channel = bean.getChannelId();
			String playType = "";
			// Live uses the live URL and replay uses the replay URL. Any other type leaves url
			// empty, so nothing is played and the buttons stay as they were.
			switch (type) {
			case live:
				url = bean.getLiveUrl();
				playType = "PLAY_TYPE_LIVE";
				tv_jiemu.setText("直播:" + bean.getName());
				break;
			case back:
				playType = "PLAY_TYPE_BACK";
				tv_jiemu.setText("回播:" + bean.getName() + "-" + bean.getTitle());
				url = bean.getReplayUrl();
				break;
			default:
				break;
			}
			// An empty URL skips playback, though the channel and title text have already been
			// updated.
			if (!TextUtils.isEmpty(url)) {
				FMService.play(context, FMBackgroundService.class, bean, playType);
				la_pause.setVisibility(View.VISIBLE);
				la_play.setVisibility(View.GONE);
			}
		}
		@Override
		public void clickWhere(FMTypeBean bean, int position) {
			// The category is taken from fmTypeBeans at the given position, so position must index
			// the loaded list.
			Log.d("tt", "fmactivity list item click catid:" + fmTypeBeans.get(position).getCategoryId() + " position:" + position);
			// Each category click builds a fresh ContentFragment rather than using the day-panel
			// cache.
			changeContentFragment(new ContentFragment(fmTypeBeans.get(position).getCategoryId(),fmListener));
		}
	}
	
	/**
	 * Built lazily by the first caller of the three dialog methods below, so each can be called in
	 * any order.
	 */
	private void initDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("温馨提示");
		builder.setMessage("亲,退出后将不能收听FM啦!");
		builder.setCancelable(true);
		builder.setNegativeButton("我不听了", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Stops playback and then the service itself before finishing, so listening ends
				// with the screen.
				FMService.stop(context, FMBackgroundService.class);
				FMService.stopService(context);
				context.finish();
			}
		});
		
		builder.setPositiveButton("后台收听", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Keeps the activity and the service alive and only sends the task to the
				// background, so audio continues.
				context.moveTaskToBack(true);
			}
		});
		alertDialog = builder.create();
	}
	
	public boolean isDialogShow(){
		if (alertDialog == null) {
			initDialog();
		}
		return alertDialog.isShowing();
	}
	
	public void showFinishDialog() {
		if (alertDialog == null) {
			initDialog();
		}
		alertDialog.show();
	}

	public void dismissFinishDialog() {
		if (alertDialog == null) {
			initDialog();
		}
		alertDialog.dismiss();
	}
	
	@Override
	protected void onResume() {
		// Runs on every resume, before the superclass call.
		MobclickAgent.updateOnlineConfig(context);
		super.onResume();
		//=======add baidu ad=============
		AddBaiduAd();
	}
	/**
	 * Looks up the ad container each time and hands it with this activity to ADControl.
	 */
	private void AddBaiduAd() {
		LinearLayout baiduad = (LinearLayout) findViewById(R.id.AdLinearLayout);
		ADControl.addAd(baiduad, this);
	}
}
