/*
 * Shows the user's own live events in the same layout and adapter as LiveListActivity. It differs
 * only in its title string and the mode 2 passed to LiveListAdapter.
 */
package com.fentavik.activity.live;

import android.os.Bundle;

import com.fentavik.R;
import com.fentavik.adapter.LiveListAdapter;
import com.fentavik.activity.BaseActivity;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

public class MyLiveListActivity extends BaseActivity {
    private LiveListAdapter adapter;
    private MyRefreshRecyclerView recyclerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitleAndBack(getString(R.string.my_live_list), R.layout.live_list_layout, false, 0);
        initViews();
    }

    private void initViews() {
        recyclerView = (MyRefreshRecyclerView) findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager layoutManager = new AnimRFLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Mode 2 is the only thing that sets this list apart from LiveListActivity, which passes
        // 1.
        adapter = new LiveListAdapter(this, 2);

        adapter.initRecyclerView(recyclerView);
        // Called only after the layout manager and adapter are attached to the list.
        recyclerView.setRefresh(true);

    }
    @Override
    protected void onResume() {
        super.onResume();

    }
}
