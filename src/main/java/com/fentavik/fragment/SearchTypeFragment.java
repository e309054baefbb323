/*
 * Shows search results for a keyword in a refreshable list. The keyword reaches
 * SearchResultAdapter only through its constructor in initView, so setKeyword must be called
 * before initView. After that, applySearchKey passes a new key to the adapter, and reload clears
 * the rows and refreshes.
 */
package com.fentavik.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fentavik.R;
import com.fentavik.search.SearchResultAdapter;
import com.sch.rfview.AnimRFRecyclerView;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * @ClassName SearchTypeFragment
 */
@SuppressLint("ValidFragment")
public class SearchTypeFragment extends LazyBaseFragment {

    private MyRefreshRecyclerView recyclerView;

    private String keyword = "";

    private SearchResultAdapter adapter;

    /**
     * Needs initView first. The mode is set here rather than in initView, so every reload starts
     * with PULL_REFRESH_BOTH whatever mode the list was left in.
     */
    public void reload() {
        adapter.clear();
        recyclerView.setMode(AnimRFRecyclerView.Mode.PULL_REFRESH_BOTH);
        recyclerView.setRefresh(true);
    }

    @Override
    protected void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.single_recyclerview, null, false);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Only updates the adapter's key and starts no load; follow it with reload() to fetch new
     * results.
     */
    public void applySearchKey(String key) {
        adapter.setSearchKey(key);
    }

    @Override
    protected void loadData() {
        recyclerView.setRefresh(true);
    }

    @Override
    protected void initView() {
        recyclerView = (MyRefreshRecyclerView) rootView.findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager manager = new AnimRFLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);

        adapter = new SearchResultAdapter(getActivity(), keyword);
        adapter.initRecyclerView(recyclerView);
        adapter.setNoDataImg(R.drawable.img_empty);
    }
}
