/*
 * Loads one radio channel's program schedule for one day and shows it as a list, reporting taps to
 * an FMListener. When the view is first created, a worker thread fetches JSON over HTTP, parses
 * the entries whose dayofweek matches day into FMNodesBean objects, and fills fmNodesBeans. It
 * then posts message 1000, and the UI thread copies fmNodesBeans into adapterBeans, the list the
 * adapter displays. onCreate must run before onCreateView, because the adapter is built with the
 * activity stored in context.
 */
package com.tv.nbplayer.fm;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.tv.nbplayer.bean.FMNodesBean;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.fm.adapter.FMInfoAdapter;
import com.tv.nbplayer.utils.HttpUtil;
import com.tv.nbplayer.utils.Logger;
import com.tv.nbplayer.utils.TimeUtil;
import com.xiguayingyuan.xiguayingyuane.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FMInfoFragment extends Fragment implements IData {

    /**
     * With the no-arg constructor, day and channel stay empty and fmListener stays null, so taps
     * on the list do nothing.
     */
    private String day = "";
    private String channel = "";
    private List<FMNodesBean> fmNodesBeans = new ArrayList<>();
    private List<FMNodesBean> adapterBeans = new ArrayList<>();
    private Activity context;
    private FMInfoAdapter adapter;
    private ListView listView;
    private ProgressBar bar;
    /**
     * Each call to initData submits one fetch task to this pool.
     */
    private ExecutorService executorService = Executors.newCachedThreadPool();
    private FMListener fmListener;
    private boolean isInitData = false;

    // 900: loading started, 1000: loading finished
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 900:
                    listView.setVisibility(View.GONE);
                    bar.setVisibility(View.VISIBLE);
                    break;
                case 1000:
                    listView.setVisibility(View.VISIBLE);
                    bar.setVisibility(View.GONE);
                    // The adapter wraps adapterBeans itself, so the list's contents are replaced
                    // in place rather than the field being reassigned.
                    if (adapter != null) {
                        adapterBeans.clear();
                        for (int i = 0; i < fmNodesBeans.size(); i++) {
                            adapterBeans.add(fmNodesBeans.get(i));
                        }
                        Logger.debug("fminfo fragment adapterbeans size() :" + adapterBeans.size());
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    public FMInfoFragment() {
    }

    public FMInfoFragment(String channel, String day, FMListener fmListener) {
        this.day = day;
        this.channel = channel;
        this.fmListener = fmListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_fm_content, container, false);
        listView = (ListView) view.findViewById(R.id.listView);
        bar = (ProgressBar) view.findViewById(R.id.progressBar);
        // adapterBeans is kept across view recreation, so a new adapter on a recreated view shows
        // the previously loaded items without another fetch.
        adapter = new FMInfoAdapter(context, adapterBeans);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (fmListener != null) {
                    // Rows whose name equals this fixed string are ignored and produce no
                    // callback.
                    if ("\u6682\u65e0\u8282\u76ee\u5355".equals(adapterBeans.get(position).getName())) {
                        return;
                    }
                    // The play time is derived from the selected day together with the row's
                    // broadcast time and duration strings.
                    FMListener.FM fm = TimeUtil.getPlayTime(day, adapterBeans.get(position).getBroadcasttime(), adapterBeans.get(position).getDuration());
                    fmListener.clickWhere(fmNodesBeans.get(position), position, fm);
                }
            }
        });

        // The flag lives on the fragment instance, so the network load runs only on the first
        // onCreateView and not when the view is rebuilt.
        if (!isInitData) {
            initData();
            isInitData = true;
        }
        return view;
    }

    private void initData() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Posting 900 before clearing shows the progress bar for the whole fetch,
                // including the parsing step.
                uiHandler.sendEmptyMessage(900);
                fmNodesBeans.clear();
                try {
                    // Any HTTP or parse error leaves fmNodesBeans empty, because it was cleared
                    // before the call.
                    List<FMNodesBean> beans = getFmNodesBeans();
                    fmNodesBeans.addAll(beans);
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    Logger.error(e);
                }
                // This is sent even after a failure, so the progress bar always hides. The
                // list then shows whatever fmNodesBeans holds, which is empty on failure.
                uiHandler.sendEmptyMessage(1000);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private List<FMNodesBean> getFmNodesBeans() throws IOException, JSONException {
        // The channel and day are placed into the path as given, so day has to use the same format
        // as the response's dayofweek values.
        String url = String.format("http://api2.qingting.fm/v5/media/livechannels/%s/liveprograms/day/%s", channel, day);
        Logger.debug("fm info url:" + url);
        HttpUtil httpUtil = new HttpUtil();
        String json = httpUtil.getJson(url);
        return parseJson(json);
    }

    private List<FMNodesBean> parseJson(String json) throws JSONException {
        String channelId;
        String name;
        List<FMNodesBean> beans = new ArrayList<>();
        // If the text is not a valid JSON object, this throws JSONException, which initData
        // catches.
        JSONObject jo = new JSONObject(json);
        if (haveKey(jo, "data")) {
            JSONObject data = jo.getJSONObject("data");
            if (haveKey(data, "id")) {
                channelId = data.getString("id");
            } else {
                channelId = "";
            }
            if (haveKey(data, "name")) {
                name = data.getString("name");
            } else {
                name = "";
            }
            // If "programs" is missing, null or not an array, the loop is skipped and an empty
            // list is returned.
            if (haveKey(data, "programs") && data.get("programs") instanceof JSONArray) {
                JSONArray programs = data.getJSONArray("programs");
                for (int i = 0; i < programs.length(); ++i) {
                    JSONObject pro = programs.getJSONObject(i);
                    //特定的某一天的节目清单
                    if (pro.getString("dayofweek").equals(day)) {
                        JSONArray pros = pro.getJSONArray("programs");
                        String dayofweek = pro.getString("dayofweek");
                        for (int j = 0; j < pros.length(); ++j) {
                            JSONObject object = pros.getJSONObject(j);
                            FMNodesBean bean = new FMNodesBean();
                            // Every bean gets the channel's name, while the program's own name
                            // goes into the title.
                            bean.setName(name);
                            bean.setTitle(haveKey(object, "name") ? object.getString("name") : "");
                            bean.setChannelId(channelId);
                            // A broadcast time of "08:00" becomes "08:00:00". A missing time falls
                            // back to "00:00", with no seconds added.
                            bean.setBroadcasttime(haveKey(object, "broadcasttime") ? object.getString("broadcasttime") + ":00" : "00:00");
                            // The duration defaults to "1800" when absent and is kept as a string.
                            bean.setDuration(haveKey(object, "duration") ? object.getString("duration") : "1800");
                            bean.setDayofweek(dayofweek);
                            // If mediainfo is present but has no "replay" key, cache is never set.
                            // Likewise, without "transcode", mTranscode is never set.
                            if (haveKey(object, "mediainfo")) {
                                JSONObject mediainfo = object.getJSONObject("mediainfo");
                                if (haveKey(mediainfo, "replay")) {
                                    JSONObject replay = mediainfo.getJSONObject("replay");
                                    if (haveKey(replay, "hls")) {
                                        bean.setCache(replay.getString("hls"));
                                    } else {
                                        // With channelId "386", this gives "/cache?id=386".
                                        bean.setCache("/cache?id=" + channelId);
                                    }
                                }
                                if (haveKey(mediainfo, "transcode")) {
                                    JSONObject transcode = mediainfo.getJSONObject("transcode");
                                    if (haveKey(transcode, "hls")) {
                                        bean.setmTranscode(transcode.getString("hls"));
                                    } else {
                                        bean.setmTranscode("/live/" + channelId + ".m3u8");
                                    }
                                }
                            } else {
                                // Without mediainfo, both fallbacks are used, for example
                                // "/cache?id=386" and "/live/386.m3u8".
                                bean.setCache("/cache?id=" + channelId);
                                bean.setmTranscode("/live/" + channelId + ".m3u8");
                            }
                            beans.add(bean);
                        }
                    }
                }
                return beans;
            }
        }
        return beans;
    }

    /**
     * Returns true only when the key exists and its value is not JSON null, so callers can read it
     * without hitting a null value.
     */
    private boolean haveKey(JSONObject jo, String key) {
        return jo.has(key) && !jo.isNull(key);
    }

}
