/*
 * Shows the patent transaction list in a refreshable recycler view and keeps its industry and
 * patent filters, which the host fragment reads back to label and preselect its drop-downs.
 */
package com.fentavik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fentavik.R;
import com.fentavik.adapter.PatentTransactionListAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * 专利交易
 */
public class ResPatentTranFragment extends LazyBaseFragment {
    private MyRefreshRecyclerView recyclerView;

    private PatentTransactionListAdapter adapter;

    /**
     * -1 means no filter; any other value is a list position from the host's type popups.
     */
    private int industryFilter = -1;
    private int patentFilter = -1;

    public void refresh() {
        if (this.recyclerView != null) {
            this.recyclerView.refresh();
        }
    }

    /**
     * Before initView creates the adapter, only the field changes; afterwards the list jumps to
     * the top, the adapter receives the filter and the list reloads.
     */
    public void setIndustryType(int industryType) {
        industryFilter = industryType;
        if (adapter != null) {
            recyclerView.scrollToPosition(0);
            adapter.setIndustryType(industryFilter);
            recyclerView.refresh();
        }
    }

    @Override
    protected void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.res_patent_tran_layout, null, false);
    }

    public int getIndustryType() {
        return industryFilter;
    }

    public void setPatentType(int patentType) {
        patentFilter = patentType;
        if (adapter != null) {
            recyclerView.scrollToPosition(0);
            adapter.setPatentType(patentFilter);
            recyclerView.refresh();
        }
    }

    public int getPatentType() {
        return patentFilter;
    }

    /**
     * Called by the lazy base class when it asks for data; puts the list into its refresh state.
     */
    @Override
    protected void loadData() {
        recyclerView.setRefresh(true);
    }

    @Override
    protected void initView() {
        // The adapter is bound to the list view through initRecyclerView.
        recyclerView = (MyRefreshRecyclerView) rootView.findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager manager = new AnimRFLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        adapter = new PatentTransactionListAdapter(getActivity());
        adapter.initRecyclerView(recyclerView);
    }
}
