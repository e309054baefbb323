/*
 * Shows a refreshable list of products for one id. inflateView reads the "id" argument into proId,
 * and initView builds the list with a ServerProductAdapter created for that id. loadData then
 * starts a refresh.
 */
package com.fentavik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fentavik.R;
import com.fentavik.adapter.ServerProductAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * @类名称 ServerCompanyProFragment
 */
public class ServerCompanyProFragment extends LazyBaseFragment {

    private MyRefreshRecyclerView recyclerView;

    private ServerProductAdapter adapter;

    private int proId;

    @Override
    protected void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.single_recyclerview, null, false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt gives 0 when "id" is absent. With no arguments at all, proId also keeps its
            // default of 0.
            proId = bundle.getInt("id");
        }
    }

    @Override
    protected void loadData() {
        // Requires initView first, because recyclerView is set there.
        recyclerView.setRefresh(true);
    }

    @Override
    protected void initView() {
        recyclerView = (MyRefreshRecyclerView) rootView.findViewById(R.id.rv_com_recyclerview);

        // The adapter receives proId only when it is built, so the id must be read in inflateView
        // before initView runs.
        adapter = new ServerProductAdapter(getActivity(), proId);
        AnimRFLinearLayoutManager manager = new AnimRFLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        adapter.initRecyclerView(recyclerView);
    }
}
