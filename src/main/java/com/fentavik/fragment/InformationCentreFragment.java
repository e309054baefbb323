/*
 * Shows one category of information in a pull-to-refresh list. The "type" argument selects the
 * news type string that the adapter requests. The first request starts only when LazyBaseFragment
 * reports the page as both created and visible.
 */
package com.fentavik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fentavik.R;
import com.fentavik.adapter.InformationListAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * 资讯中心的一页: type 0 政策, 1 资讯, 2 公告
 */
public class InformationCentreFragment extends LazyBaseFragment {
    /**
     * Indexed by the "type" argument: 0 gives "policy", 1 "news", 2 "notice". Any other value
     * throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] NEWS_TYPES = {"policy", "news", "notice"};
    private MyRefreshRecyclerView recyclerView;

    @Override
    protected void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.single_recyclerview, null, false);
    }

    @Override
    protected void initView() {
        recyclerView = (MyRefreshRecyclerView) rootView.findViewById(R.id.rv_com_recyclerview);
        recyclerView.setLayoutManager(new AnimRFLinearLayoutManager(getActivity()));
        // The adapter is not kept in a field; initRecyclerView attaches it to the list.
        new InformationListAdapter(getActivity(), NEWS_TYPES[getArguments().getInt("type")]).initRecyclerView(recyclerView);
    }

    @Override
    protected void loadData() {
        // Starts the refresh that issues the first request.
        recyclerView.setRefresh(true);
    }
}
