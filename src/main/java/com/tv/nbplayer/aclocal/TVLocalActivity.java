/*
 * Lists the files found in the download folder with each one's name and size. Tapping a row opens
 * the player with that file's path. The list is rebuilt on every resume, and a "no local video"
 * label shows while it is empty.
 */
package com.tv.nbplayer.aclocal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tv.nbplayer.activity.BaseActivity;
import com.tv.nbplayer.activity.ItemAdapter;
import com.tv.nbplayer.bean.LiveBean;
import com.tv.nbplayer.data.Data;
import com.tv.nbplayer.ui.TVUIShowLive;
import com.xiguayingyuan.xiguayingyuane.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 本地视频: 下载完成的文件, 点击播放
 */
public class TVLocalActivity extends BaseActivity {
	/**
	 * Shared with the adapter and refilled in place on each resume, so the adapter keeps the same
	 * list reference.
	 */
	private final List<File> files = new ArrayList<File>();
	private ItemAdapter<File> adapter;
	private TextView tv_kongjian;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_local);
		tv_kongjian = (TextView) findViewById(R.id.tv_kongjian);
		tv_kongjian.setText("没有本地视频");
		adapter = new ItemAdapter<File>(this, files) {
			@Override
			protected void bind(File file, View row, ImageView image, TextView name, TextView info) {
				image.setImageResource(R.drawable.video_icon);
				name.setText(file.getName());
				// Whole kilobytes, rounded down by integer division: a 1,536,000-byte file shows
				// as 1500KB.
				info.setText(file.length() / 1024 + "KB");
			}
		};
		ListView listView = (ListView) findViewById(R.id.lv_local);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LiveBean bean = new LiveBean();
				bean.setTitle(files.get(position).getName());
				// The file path travels as the live URL, so the player receives a filesystem path
				// in that field.
				bean.setLiveUrl(files.get(position).getPath());
				startActivity(new Intent(TVLocalActivity.this, TVUIShowLive.class).putExtra(
						"EXTRA_DATA", bean));
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		files.clear();
		// listFiles lists every entry, including folders, and returns null when the folder is
		// missing or can't be read; the null case leaves the list empty and shows the label.
		File[] list = new File(Data.DOWNLOAD).listFiles();
		if (list != null) {
			files.addAll(Arrays.asList(list));
		}
		adapter.notifyDataSetChanged();
		tv_kongjian.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
