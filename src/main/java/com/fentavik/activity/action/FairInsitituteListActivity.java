/*
 * Shows the institutes registered for a fair. onCreate reads status, fair id and title from the
 * extras, closing at once when there are none, and initViews gives a refreshing list a linear
 * layout and 1dp dividers, then hands it to FairInstituteListHelper along with those three values.
 * setRefresh(true) is called only after the helper has set up the list.
 */
package com.fentavik.activity.action;

import android.os.Bundle;

import com.fentavik.R;
import com.fentavik.adapter.helper.FairInstituteListHelper;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.utils.DisplayUtils;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.decoration.DividerDecoration;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * 机构入驻列表
 */
public class FairInsitituteListActivity extends SideTransitionBaseActivity {
    private int status;
    private String fairId;
    private MyRefreshRecyclerView recyclerView;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Individual keys are not checked: an absent status reads as 0 and absent strings as
            // null.
            status = bundle.getInt("com.fentavik.status");
            fairId = bundle.getString("com.fentavik.fairId");
            title = bundle.getString("com.fentavik.title");
            // The screen title is a fixed string; the title extra goes to the helper instead.
            setContentViewWithTitleAndBack(R.string.fair_insitute_list_title, R.layout.fair_inisitute_list_activity, false, 0);
            initViews();
        } else {
            finish();
        }
    }

    private void initViews() {
        recyclerView = (MyRefreshRecyclerView) findViewById(R.id.rv_fair_inisitute);
        AnimRFLinearLayoutManager layoutManager = new AnimRFLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(this, layoutManager.getOrientation(), false,
                DisplayUtils.dpToPx(1)));
        FairInstituteListHelper fairInstituteListHelper = new FairInstituteListHelper(this, fairId, status, title);
        fairInstituteListHelper.initRecyclerView(recyclerView);
        recyclerView.setRefresh(true);
    }
}
