/*
 * Loads radio categories and stations from two JSON assets into a process-wide singleton. Stations
 * whose name is empty or contains a filter word are dropped, and callers get copies filtered by
 * category id. Each record holds a nested JSON string that is parsed a second time for its fields.
 * It also fetches the program now playing on a channel over HTTP on a cached thread pool and posts
 * the name to a TextView on the UI thread. clear empties both lists and drops the singleton, so
 * the next getInstance reads the assets again.
 */
package com.tv.nbplayer.fm;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.tv.nbplayer.bean.FMNodesBean;
import com.tv.nbplayer.bean.FMTypeBean;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.utils.HttpUtil;
import com.tv.nbplayer.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @des 电台数据（从assets目录获取）
 */
public class FMData implements IData {

    /**
     * Words matched case-insensitively, as substrings, against station names.
     */
    static String filters[] = {"cri news", "sydney", "capital", "vientiane", "washington",
            "香港", "澳门", "台湾", "伦敦", "亚洲", "民族","中华之声"};

    static HashSet<String> filterSet = new HashSet<String>(Arrays.asList(filters));

    private List<FMTypeBean> fmTypeBeans = new ArrayList<FMTypeBean>();
    private List<FMNodesBean> fmNodesBeans = new ArrayList<FMNodesBean>();
    private ExecutorService executorService = Executors.newCachedThreadPool();

    private static FMData data = null;
    /**
     * Holds the context from the first getInstance call and is used to open the assets.
     */
    private static Context context = null;

    private FMData(Context context) {
        FMData.context = context;
        init();
    }

    /**
     * Double-checked creation; once the instance exists, later calls ignore their context
     * argument.
     */
    public static FMData getInstance(Context context) {
        if (data == null) {
            synchronized (FMData.class) {
                if (data == null) {
                    data = new FMData(context);
                }
            }
        }
        return data;
    }

    //判断是否在filterset中（名称为空也视为过滤）
    private boolean isFilter(String name)
    {
        // An empty name counts as filtered. Otherwise both sides are trimmed and lowercased, so
        // "Sydney Radio" contains "sydney" and is dropped.
        if (TextUtils.isEmpty(name)) return true;
        Iterator<String> iterator = filterSet.iterator();
        while(iterator.hasNext())
        {
            String filter = iterator.next();
            if (name.trim().toLowerCase().contains(filter.trim().toLowerCase()))
            {
                return true;
            }
        }
        return false;
    }

    private void init() {
        initFmTypeBeans();
        initFmNodesBeans();
    }

    private void initFmTypeBeans() {
        fmTypeBeans.clear();
        try {
            // Any failure, such as a missing asset or malformed JSON, is logged and leaves the
            // list with the records parsed before it.
            InputStream inputStream = assetsInputStream("fmtype.json");
            StringBuffer sb = getStringBuffer(inputStream);
            JSONObject jsonObject = new JSONObject(sb.toString());
            JSONArray jsonArray = jsonObject.getJSONArray("RECORDS");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                FMTypeBean fmTypeBean = new FMTypeBean();
                // subcategoryNode is stored as a JSON string, so it is parsed a second time to
                // read its fields.
                JSONObject subcategory = getJsonObject(item.getString("subcategoryNode"));
                fmTypeBean.setCategoryId(subcategory.getString("categoryId"));
                fmTypeBean.setName(subcategory.getString("name"));
                fmTypeBeans.add(fmTypeBean);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private void initFmNodesBeans() {
        fmNodesBeans.clear();
        try {
            InputStream inputStream = assetsInputStream("fmnodes.json");
            StringBuffer sb = getStringBuffer(inputStream);
            JSONObject jsonObject = new JSONObject(sb.toString());
            JSONArray jsonArray = jsonObject.getJSONArray("RECORDS");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                FMNodesBean fmNodesBean = new FMNodesBean();
                fmNodesBean.setCatid(item.getString("catid"));
                String channelNode = item.getString("channelNode");
                JSONObject channel = getJsonObject(channelNode);
                fmNodesBean.setChannelId(channel.getString("channelId"));
                fmNodesBean.setDescription(channel.getString("description"));
                fmNodesBean.setKeywords(channel.getString("keywords"));
                fmNodesBean.setmAudience(channel.getString("mAudience"));
                fmNodesBean.setmTranscode(channel.getString("mTranscode"));
                fmNodesBean.setName(channel.getString("name"));
                // Filtered stations are skipped before their remaining fields are read and are
                // never added.
                if (isFilter(fmNodesBean.getName())) continue;
                fmNodesBean.setPic(channel.getString("pic"));
                fmNodesBean.setResourceId(channel.getString("resourceId"));
                fmNodesBean.setVtag(channel.getString("vtag"));
                fmNodesBeans.add(fmNodesBean);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }


    public List<FMTypeBean> getFmTypeBeans() {
        // An empty list triggers a reload, so a failed first load is retried on the next call.
        if (fmTypeBeans.isEmpty()) {
            initFmTypeBeans();
        }
        // Returns a new list each time; callers can change it without touching the cache, but the
        // beans inside are shared.
        return new ArrayList<FMTypeBean>(fmTypeBeans);
    }

    public List<FMNodesBean> getFmNodesBeans(String categoryId) {
        Log.d("tt", "fmdata getFmNodesBeans:" + categoryId);
        List<FMNodesBean> list = new ArrayList<FMNodesBean>();
        if (!TextUtils.isEmpty(categoryId)) {
            // Ids are compared as numbers, so "07" matches "7"; a non-numeric id throws
            // NumberFormatException to the caller, and an empty one returns an empty list.
            int catid = Integer.valueOf(categoryId);

            if (fmNodesBeans.isEmpty()) {
                initFmNodesBeans();
            }

            for (int i = 0; i < fmNodesBeans.size(); i++) {
                String catid2 = fmNodesBeans.get(i).getCatid();
                if (!TextUtils.isEmpty(catid2)) {
                    // Stations with an empty catid are skipped; a non-numeric one throws here.
                    if (catid == Integer.valueOf(catid2)) {
                        list.add(fmNodesBeans.get(i));
                    }
                }
            }
        }
        return list;
    }

    private InputStream assetsInputStream(String fileName) throws IOException {
        return context.getAssets().open(fileName);
    }

    /**
     * Lines are joined without separators, which JSON parsing tolerates. On an IOException the
     * text read so far is returned.
     */
    private StringBuffer getStringBuffer(InputStream inputStream) {
        StringBuffer sb = new StringBuffer("");
        String line;
        BufferedReader bufReader = new BufferedReader(new InputStreamReader(inputStream));
        try {
            while ((line = bufReader.readLine()) != null) {
                sb.append(line);
            }
            bufReader.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb;
    }

    private JSONObject getJsonObject(String string) throws JSONException {
        return new JSONObject(string);
    }

    /**
     * Looks up the program playing on one channel and writes its name into the given TextView.
     */
    class AsyncText implements Runnable {
        private final TextView textView;
        private final Activity context;
        private final String channelId;

        public AsyncText(Activity context, TextView textView, String channelId) {
            this.textView = textView;
            this.context = context;
            this.channelId = channelId;
        }

        @Override
        public void run() {
            String url = String.format("http://api.qingting.fm/api/qtradiov2/livechannelplaying?ids=%s",
                    channelId);
            Logger.debug("asyncText url :" + url);
            try {
                String json = new HttpUtil().getJson(url);
                Logger.debug("asyncText json :" + json);
                JSONObject jo = new JSONObject(json);
                if (haveKey(jo, "data") && jo.get("data") instanceof JSONArray) {
                    // Only the first element of data is read, since the request asks about a
                    // single channel id.
                    JSONObject d = jo.getJSONArray("data").getJSONObject(0);
                    if (haveKey(d, "programs") && d.get("programs") instanceof JSONArray) {
                        JSONArray programs = d.getJSONArray("programs");
                        // The last entry in programs is taken as the current one; an empty array
                        // throws JSONException, which is caught and logged below.
                        final JSONObject object = programs.getJSONObject(programs.length() - 1);
                        if (haveKey(object, "name")) {
                            Logger.debug("asyncText find name!");
                            // The TextView may only be changed on the UI thread, so the update is
                            // posted to the Activity.
                            context.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        textView.setText(object.getString("name"));
                                        Logger.debug("asyncText text:" + object.getString("name"));
                                    } catch (JSONException e) {
                                        Logger.error(e);
                                    }
                                }
                            });
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                Logger.error(e);
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.error(e);
            }
        }
    }

    public void asyncText(Activity context, TextView textView, String channelId) {
        // Only fetches when the view's text is blank, so a view that already shows a name makes no
        // request.
        if (TextUtils.isEmpty(textView.getText().toString().trim())) {
            executorService.execute(new AsyncText(context, textView, channelId));
        }
    }

    private boolean haveKey(JSONObject jo, String key) {
        // A key counts only when it is present and not JSON null.
        return jo.has(key) && !jo.isNull(key);
    }

    public void clear() {
        fmNodesBeans.clear();
        fmTypeBeans.clear();
        // The next getInstance builds a new instance with its own context, while anyone still
        // holding this one sees empty lists.
        data = null;
    }
}
