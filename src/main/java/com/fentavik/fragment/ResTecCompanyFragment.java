/*
 * Shows a refreshable list of company entries filtered by region. initView builds the list view
 * and a TechCompanyListAdapter that binds itself to it, and loadData then starts a refresh. The
 * host can rerun the load with refresh() or narrow it by province, city and area through
 * setFilter.
 */
package com.fentavik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fentavik.R;
import com.fentavik.adapter.TechCompanyListAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * @类名称 ResTecCompanyFragment
 */
public class ResTecCompanyFragment extends LazyBaseFragment {

    private MyRefreshRecyclerView recyclerView;

    private TechCompanyListAdapter adapter;

    private String province;
    private String city;
    private String area;

    /**
     * Does nothing until initView has created the list view.
     */
    public void refresh() {
        if (recyclerView != null) {
            recyclerView.refresh();
        }
    }

    @Override
    protected void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.res_tec_company_layout, null, false);
    }

    /**
     * Needs initView to have run first, because the adapter is created there. The region goes to
     * the adapter, but this method starts no refresh itself, so call refresh() to reload.
     */
    public void setFilter(String province, String city, String area) {
        this.province = province;
        this.city = city;
        this.area = area;
        adapter.setRegion(province, city, area);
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
        adapter = new TechCompanyListAdapter(getActivity());
        adapter.initRecyclerView(recyclerView);
    }
}
