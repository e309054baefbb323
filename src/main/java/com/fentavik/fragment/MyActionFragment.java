/*
 * Lists the events the user has registered for, reusing FairListAdapter with extra request
 * parameters. These parameters restrict the list to the user's own entries and to one action type.
 * The first refresh waits for LazyBaseFragment to report the page as visible.
 */
package com.fentavik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fentavik.R;
import com.fentavik.adapter.FairListAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

import java.util.HashMap;

/**
 * 我的活动: 用户报名了的活动, 按 actionType (3 报名中, 4 进行中, 5 已结束) 分页列出, 点击打开活动详情
 */
public class MyActionFragment extends LazyBaseFragment {
    private MyRefreshRecyclerView recyclerView;
    private int actionType;

    @Override
    protected void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.single_recyclerview, container, false);
    }

    @Override
    protected void initView() {
        // Defaults to 3 when there are no arguments or no "actionType" key.
        actionType = getArguments() == null ? 3 : getArguments().getInt("actionType", 3);
        recyclerView = (MyRefreshRecyclerView) rootView.findViewById(R.id.rv_com_recyclerview);
        recyclerView.setLayoutManager(new AnimRFLinearLayoutManager(getActivity()));
        // 同活动列表, 只是 isAll=0 只取用户报名了的
        FairListAdapter adapter = new FairListAdapter(getActivity()) {
            @Override
            public void onSetRequestParams(HashMap<String, String> params, int loadType) {
                super.onSetRequestParams(params, loadType);
                // Put after the superclass parameters, so these values replace any entries with
                // the same keys.
                params.put("isAll", "0");
                params.put("actionType", actionType + "");
            }
        };
        adapter.initRecyclerView(recyclerView);
    }

    @Override
    protected void loadData() {
        // Called once, on first visibility, to start loading.
        recyclerView.setRefresh(true);
    }
}
