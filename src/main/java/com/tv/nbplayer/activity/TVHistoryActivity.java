/*
 * Shows the viewing history for the current platform in a grid, with a popup menu to clear it or
 * to rate the app. initData reads every history row from DBHelper on a single background thread,
 * keeps the rows whose platform matches PlayerApp.getPlatform() in dataBeans, then posts message
 * 1000 so the main thread copies them into the adapter's list and switches between the grid and
 * the empty view. A DB change listener, registered in onCreate under a key built from the class
 * name and platform and removed in onDestroy under the same key, reruns this reload whenever the
 * database reports a change.
 */
package com.tv.nbplayer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.Toast;

import com.tv.nbplayer.aconline.adapter.HistoryAdapter;
import com.tv.nbplayer.bean.HistoryBean;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.db.DBHelper;
import com.tv.nbplayer.db.DBHelper.DBChangeListener;
import com.tv.nbplayer.utils.ADControl;
import com.tv.nbplayer.utils.PackageUtil;
import com.xiguayingyuan.xiguayingyuane.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 播放历史
 */
public class TVHistoryActivity extends BaseActivity implements IData {
	private Activity context;
	private LinearLayout la_back, la_more;
	private GridView gridView;
	private HistoryAdapter adapter;
	/**
	 * Synchronized because the executor thread fills it while the main thread copies it in
	 * handleMessage.
	 */
	private final List<HistoryBean> dataBeans = Collections
			.synchronizedList(new ArrayList<HistoryBean>());
	/**
	 * The adapter holds this exact list, so it is only ever refilled with clear and addAll, never
	 * replaced, and it is touched only on the main thread.
	 */
	private final List<HistoryBean> adapterBeans = new ArrayList<HistoryBean>();
	/**
	 * A single thread makes queued reloads run one after another, so two reloads never clear and
	 * fill dataBeans at the same time.
	 */
	private final ExecutorService executorService = Executors
			.newSingleThreadExecutor();
	Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				// The copy is taken on the main thread before notifying, so the adapter never sees
				// the list change while the background thread is filling it.
				adapterBeans.clear();
				adapterBeans.addAll(dataBeans);
				if (adapter != null)
					adapter.notifyDataSetChanged();
				// With no matching rows the grid is hidden and the empty view shown, and the
				// reverse otherwise.
				if (adapterBeans.isEmpty()) {
					gridView.setVisibility(View.GONE);
					empty.setVisibility(View.VISIBLE);
				} else {
					empty.setVisibility(View.GONE);
					gridView.setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;
			}
		}
	};

	private DBHelper dbHelper;
	/**
	 * Fires on any database change, including the clear-all below, so the grid reloads on its own.
	 */
	DBChangeListener listener = new DBChangeListener() {

		@Override
		public void onDBChanged() {
			initData();
		}
	};
	private PopupWindow pop;
	private View view, empty;
	private LinearLayout la_delete;
	private LinearLayout la_haoping;
	private boolean isShowPop = false;
	private LinearLayout adLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_history);
		context = this;
		dbHelper = DBHelper.getInstance(context);
		// The same key must be passed to removeListener in onDestroy, or this activity stays
		// registered after it is gone.
		dbHelper.setListener(getClass().getName() + PlayerApp.getPlatform(),
				listener);
		initView();
		setClick();
		initPop();
		// Runs last because the handler it triggers uses gridView and empty, which initView sets.
		initData();
	}

	private void initView() {
		adLayout = (LinearLayout) findViewById(R.id.AdLinearLayout);
		la_back = (LinearLayout) findViewById(com.duoduoapp.bofangqiui.R.id.la_back);
		la_more = (LinearLayout) findViewById(R.id.la_more);
		gridView = (GridView) findViewById(R.id.gridView);
		adapter = new HistoryAdapter(context, adapterBeans, options, imageLoader,
				animateFirstListener);
		gridView.setAdapter(adapter);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		empty = findViewById(R.id.empty);
	}

	private void setClick() {
		la_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				context.finish();
			}
		});
		la_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPop();
			}
		});
	}

	private void initData() {
		executorService.execute(new Runnable() {
			public void run() {
				dataBeans.clear();
				List<HistoryBean> lists = dbHelper.queryHistoryBeans();
				// Keeps only rows of the current platform. For example, with platform A and rows
				// A, B, A, two rows are kept.
				for (int i = 0; i < lists.size(); i++) {
					if (PlayerApp.getPlatform().equals(
							lists.get(i).getPlatform())) {
						dataBeans.add(lists.get(i));
					}
				}
				// Sent only after the loop ends, so the main thread copies the complete filtered
				// list.
				uiHandler.sendEmptyMessage(1000);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the popup so it does not outlive the window it is anchored to.
		hidePop();
		dbHelper.removeListener(getClass().getName() + PlayerApp.getPlatform());
	}

	private void initPop() {
		// Builds the popup and its click handlers only once.
		if (pop == null || view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.pop_delete,
					null);
			pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, false);
			pop.setOutsideTouchable(true);
			// A background drawable lets the popup close on an outside touch, as
			// setOutsideTouchable asks.
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setAnimationStyle(R.style.POPAnimationStyle);
			la_delete = (LinearLayout) view.findViewById(R.id.la_delete);
			la_haoping = (LinearLayout) view.findViewById(R.id.la_haoping);
			pop.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					// Makes the more button clickable again whenever the popup closes.
					la_more.setClickable(true);
				}
			});

			la_haoping.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PackageUtil.giveHaoping(context);
					hidePop();
				}
			});

			la_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Builder builder = new Builder(context);
					builder.setMessage("是否清空历史记录?")
							.setCancelable(false)
							.setPositiveButton("是",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											// Deletes only the rows now in adapterBeans, that is,
											// the current platform's entries.
											dbHelper.deleteHistoryBean(adapterBeans);
											Toast.makeText(context, "已经清空!",
													Toast.LENGTH_SHORT).show();
										}
									})
							.setNegativeButton("否",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
					// The popup closes as soon as the dialog appears, and the dialog stays on
					// screen without it.
					hidePop();
				}
			});
		}
	}

	private void showPop() {
		// initPop has already run in onCreate, so pop is set before the button can be pressed.
		pop.showAsDropDown(la_more);
		isShowPop = true;
	}

	private void hidePop() {
		isShowPop = false;
		// Dismisses only a visible popup. isShowPop is cleared either way.
		if (pop.isShowing()) {
			pop.dismiss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Adds the ad to adLayout on every resume.
		ADControl.addAd(adLayout, context);
	}
}
