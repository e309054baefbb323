/*
 * Shows the offline event list as a pull-to-refresh list on a titled screen. onCreate sets the
 * layout first so initViews can find the list view, attach a linear layout manager, let
 * OfflineListAdapter set itself up on it, and then start a refresh.
 */
package com.fentavik.activity.offline;

import android.os.Bundle;

import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.adapter.OfflineListAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * 线下活动列表
 */
public class OfflineListActivity extends SideTransitionBaseActivity {
    // 列表
    private MyRefreshRecyclerView recyclerView;

    /**
     * 初始化列表
     */
    private void initViews() {
        recyclerView = (MyRefreshRecyclerView) this.findViewById(R.id.rv_com_recyclerview);
        //设置布局管理器
        AnimRFLinearLayoutManager layoutManager = new AnimRFLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        new OfflineListAdapter(this).initRecyclerView(recyclerView);
        recyclerView.setRefresh(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitleAndBack(R.string.offline_activity, R.layout.single_recyclerview, false, 0);
        initViews();
    }

}
