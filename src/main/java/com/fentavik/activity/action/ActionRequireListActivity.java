/*
 * Shows the requirement list for one fair and opens the detail screen for a tapped row. onCreate
 * reads the fair id, status and title from the launching intent's extras, and closes the screen at
 * once when there are no extras. initViews builds the adapter from the fair id and attaches it to
 * a refreshable list. The tap listener hands the row position to openRequireDetail, which forwards
 * the row's id together with the values received here.
 */
package com.fentavik.activity.action;

import android.content.Intent;
import android.os.Bundle;

import com.fentavik.R;
import com.fentavik.adapter.action.ActionRequireAdapter;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.utils.DisplayUtils;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * 需求列表
 */
public class ActionRequireListActivity extends SideTransitionBaseActivity {
    private MyRefreshRecyclerView recyclerView;
    private ActionRequireAdapter adapter;

    /**
     * Defaults to an empty string, but Bundle.getString returns null when the key is absent, so a
     * bundle without this key leaves null here.
     */
    private String fairId = "";
    private String title = "";
    private int status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fairId = bundle.getString("com.fentavik.fairId");
            status = bundle.getInt("com.fentavik.status");
            title = bundle.getString("com.fentavik.title");
            // The header text is a fixed string resource; the received title is not shown here and
            // is only forwarded to the detail screen.
            setContentViewWithTitleAndBack(getResources().getString(R.string.fair_require), R.layout.action_require_list_activity, false, 0);
            this.initViews();
        } else {
            // Without extras the screen finishes before any content view is set, so initViews
            // never runs.
            finish();
        }
    }

    /**
     * Opens the detail screen for the tapped row, passing the row's demand id along with the fair
     * id, status and title this screen received.
     */
    private void openRequireDetail(int position) {
        Intent intent = new Intent(this, ActionRequireDetailActivity.class);
        intent.putExtra("com.fentavik.title", title);
        intent.putExtra("com.fentavik.int", adapter.getRequireId(position));
        intent.putExtra("com.fentavik.fairId", fairId);
        intent.putExtra("com.fentavik.status", status);
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    private void initViews() {
        recyclerView = (MyRefreshRecyclerView) findViewById(R.id.rv_com_recyclerview);
        adapter = new ActionRequireAdapter(this, fairId);

        AnimRFLinearLayoutManager animRFLinearLayoutManager = new AnimRFLinearLayoutManager(this);
        recyclerView.setLayoutManager(animRFLinearLayoutManager);
        // The divider takes its orientation from the same layout manager, so the two stay in line;
        // the 10dp gap is converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new com.sch.rfview.decoration.DividerDecoration(this, animRFLinearLayoutManager.getOrientation(), false, false, DisplayUtils.dpToPx(10F)));

        adapter.initRecyclerView(recyclerView);
        adapter.setOnItemClickListener(new ActionRequireAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                openRequireDetail(position);
            }
        });

        // Called last, after the adapter and the click listener are attached to the list.
        recyclerView.setRefresh(true);
    }
}
