/*
 * Shows a refreshable list of services of one type. initView creates the list view and a
 * ServiceAdapter bound to it, and loadData starts the first refresh. setServiceType switches the
 * type and reloads the list from the top; serviceType starts at 0.
 */
package com.fentavik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fentavik.R;
import com.fentavik.adapter.ServiceAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * @类名称 ResTecServiceFragment
 */
public class ResTecServiceFragment extends LazyBaseFragment {

    private MyRefreshRecyclerView recyclerView;

    private ServiceAdapter adapter;

    private int serviceType = 0;

    public void refresh() {
        if (recyclerView != null) {
            recyclerView.refresh();
        }
    }

    /**
     * Before initView, only the field changes. The adapter created later in initView is never
     * given this value, so it is returned by getServiceType but does not reach the list.
     */
    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
        if (adapter != null) {
            // Keep scrollToPosition(0) before and refresh() after the adapter update; the type
            // change sits between these two calls.
            recyclerView.scrollToPosition(0);
            adapter.setServiceType(serviceType);
            recyclerView.refresh();
        }
    }

    @Override
    protected void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.res_tec_service_layout, null, false);
    }

    public int getServiceType() {
        return serviceType;
    }

    /**
     * Needs initView first, since recyclerView is assigned there.
     */
    @Override
    protected void loadData() {
        recyclerView.setRefresh(true);
    }

    @Override
    protected void initView() {
        recyclerView = (MyRefreshRecyclerView) rootView.findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager manager = new AnimRFLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);

        adapter = new ServiceAdapter(getActivity());
        adapter.initRecyclerView(recyclerView);
    }
}
