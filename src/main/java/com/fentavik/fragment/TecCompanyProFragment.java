/*
 * Shows a refreshable list tied to one company id. inflateView reads "companyId" from the
 * arguments, and initView builds the list and gives that id to a TecCompanyProAdapter before
 * binding it. loadData then starts a refresh.
 */
package com.fentavik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fentavik.R;
import com.fentavik.adapter.TecCompanyProAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * @类名称 TecCompanyProFragment
 */
public class TecCompanyProFragment extends LazyBaseFragment {

    private MyRefreshRecyclerView recyclerView;

    private TecCompanyProAdapter adapter;

    /**
     * Stays -1 until inflateView. After that, getInt returns 0 if "companyId" is missing.
     */
    private int companyId = -1;

    @Override
    protected void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tec_company_pro_layout, null, false);

        // Needs the fragment's arguments to be set, because they are read here without a null
        // check.
        companyId = getArguments().getInt("companyId");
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
        adapter = new TecCompanyProAdapter(getActivity());
        // Set before initRecyclerView, so the id is in place before the adapter is bound to the
        // view.
        adapter.setCompanyId(companyId);
        adapter.initRecyclerView(recyclerView);
    }


}
