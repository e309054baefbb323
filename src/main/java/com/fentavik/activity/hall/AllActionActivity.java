/*
 * Shows the full list of online activities in one pull-to-refresh list. onCreate sets up the
 * titled layout, gives the list a linear layout manager and a 1dp divider that follows its
 * orientation, attaches a FairListAdapter, then starts a refresh.
 */
package com.fentavik.activity.hall;

import android.os.Bundle;

import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.adapter.FairListAdapter;
import com.fentavik.utils.DisplayUtils;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.decoration.DividerDecoration;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * 查看全部活动列表 (首页"在线活动")
 */
public class AllActionActivity extends SideTransitionBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitleAndBack(R.string.home_online_action, R.layout.single_recyclerview, false, 0);
        MyRefreshRecyclerView recyclerView = (MyRefreshRecyclerView) findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager layoutManager = new AnimRFLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(this, layoutManager.getOrientation(), true, DisplayUtils.dpToPx(1)));
        new FairListAdapter(this).initRecyclerView(recyclerView);
        // Called last, once the layout manager, divider and adapter are in place, so the first
        // load starts on a list that is already fully set up.
        recyclerView.setRefresh(true);
    }
}
