/*
 * Shows the radio stations of one category in a list and reports taps to a listener. onCreate
 * copies that category's nodes from the FMData singleton into a private list. onCreateView binds
 * that same list to the adapter. A tap passes the tapped node, its position and the live mode to
 * fmListener. onDestroy empties and drops the list, so getDefaultFmNodesBean returns null
 * afterwards.
 */
package com.tv.nbplayer.fm;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tv.nbplayer.bean.FMNodesBean;
import com.tv.nbplayer.fm.adapter.FMNodeAdapter;
import com.xiguayingyuan.xiguayingyuane.R;

import java.util.ArrayList;
import java.util.List;

public class ContentFragment extends Fragment {

    private FMListener fmListener;
    private Activity context;
    private String categoryId = "";
    private List<FMNodesBean> fmNodesBeans = null;
    private FMNodeAdapter adapter;
    private ListView listView;
    /**
     * Guards initData so the node list is built only once per instance; any later call, including
     * one to the public overload, keeps the first list.
     */
    private boolean isInit = false;

    public ContentFragment() {
    }

    /**
     * The category id picks which nodes FMData returns; the no-argument constructor leaves it
     * empty, which makes the list empty.
     */
    public ContentFragment(String categoryId, FMListener fmListener) {
        this.categoryId = categoryId;
        this.fmListener = fmListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this.getActivity();
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ui_fm_content, container, false);
        listView = (ListView) root.findViewById(R.id.listView);
        // The adapter holds the same list object that onCreate already filled, so clicks and rows
        // index the same data.
        adapter = new FMNodeAdapter(context, fmNodesBeans);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (fmListener != null) {
                    // The position maps straight into fmNodesBeans because the adapter was built
                    // on that list.
                    fmListener.clickWhere(fmNodesBeans.get(position), position, FMListener.FM.live);
                }
            }
        });
        return root;
    }

    private void initData() {
        initData(context, categoryId);
    }

    public void initData(Activity context, String categoryId) {
        if (!isInit) {
            fmNodesBeans = new ArrayList<FMNodesBean>();
            // Copies into a fresh list, so clearing it in onDestroy leaves FMData's cache
            // untouched.
            fmNodesBeans.addAll(FMData.getInstance(context).getFmNodesBeans(categoryId));
            isInit = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the list the adapter shares, then drops the reference.
        fmNodesBeans.clear();
        fmNodesBeans = null;
        System.gc();
    }

    public FMNodesBean getDefaultFmNodesBean() {
        // Returns the first node, or null when the category had no stations or the fragment was
        // destroyed.
        if (fmNodesBeans != null && fmNodesBeans.size() > 0) {
            return fmNodesBeans.get(0);
        }
        return null;
    }
}
