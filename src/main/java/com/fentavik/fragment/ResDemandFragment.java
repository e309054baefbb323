/*
 * Lazily loaded list of technology demands, with an industry filter that another screen sets and
 * reads back. initView builds the list and adapter, and loadData starts the first refresh. refresh
 * and setIndustryType may be called before initView; they then only store the value or do nothing.
 */
package com.fentavik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fentavik.R;
import com.fentavik.adapter.DemandListAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * 技术需求
 */
public class ResDemandFragment extends LazyBaseFragment {
    private MyRefreshRecyclerView recyclerView;

    private DemandListAdapter adapter;

    /**
     * -1 means no filter has been chosen. ResFragment shows the default label for it.
     */
    private int industryFilter = -1;

    public void refresh() {
        // Does nothing before initView has created the list.
        if (this.recyclerView != null) {
            this.recyclerView.refresh();
        }
    }

    /**
     * Before initView the adapter is null, so the value is only stored for getIndustryType; the
     * adapter created in initView is not given it.
     */
    public void setIndustryType(int industryType) {
        industryFilter = industryType;
        if (adapter != null) {
            // Jumps to the top before reloading, so the first filtered page is shown from its
            // start.
            recyclerView.scrollToPosition(0);
            adapter.setIndustryType(industryFilter);
            recyclerView.refresh();
        }
    }

    public int getIndustryType() {
        return industryFilter;
    }

    @Override
    protected void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params on the root of the layout are not applied.
        rootView = inflater.inflate(R.layout.res_list_layout, null, false);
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
        adapter = new DemandListAdapter(getActivity());
        adapter.initRecyclerView(recyclerView);
    }
}
