package com.fentavik.activity.city;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fentavik.R;
import com.fentavik.activity.ServerActivity;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.adapter.FairListAdapter;
import com.fentavik.utils.DisplayUtils;
import com.velmetia.middleplugin.task.ApiUrls;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * 
 * <p>
 * 文件名称：LocalFairActivity.java
 * </p>
 * <p>
 * 文件描述：展会频道列表Activity
 * </p>
 * <p>
 * 内容摘要：展会频道列表Activity
 * </p>
 * 
 */
public class LocalFairActivity extends SideTransitionBaseActivity implements View.OnClickListener {

    private MyRefreshRecyclerView recyclerView;

    private ImageView serviceButton;

    private ImageView topButton;

    /**
     * Wires the two buttons and the list. It must run after setContentViewWithTitleAndBack,
     * because every view here is looked up by id in that layout.
     */
    private void initViews() {
        serviceButton = (ImageView) findViewById(R.id.iv_service);
        topButton = (ImageView) findViewById(R.id.iv_top);
        serviceButton.setOnClickListener(this);
        topButton.setOnClickListener(this);
        recyclerView = (MyRefreshRecyclerView) findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager linearlayoutmanager = new AnimRFLinearLayoutManager(this);
        recyclerView.setLayoutManager(linearlayoutmanager);
        recyclerView.addItemDecoration(new com.sch.rfview.decoration.DividerDecoration(
                LocalFairActivity.this, linearlayoutmanager
                .getOrientation(), true, DisplayUtils.dpToPx(1f)));
        // The adapter is attached before setRefresh(true) is called, so it is already on the list
        // when refresh is switched on.
        new FairListAdapter(this).initRecyclerView(recyclerView);
        recyclerView.setRefresh(true);
    }

    /**
     * 打开公共服务平台
     */
    private void openServiceActivity() {
        Intent in = new Intent();
        in.setClass(this, ServerActivity.class);
        // The page URL and title travel under the keys "com.fentavik.string" and "title", the same
        // keys ServiceMallActivity uses for its web pages.
        in.putExtra("com.fentavik.string", ApiUrls.getInstance().serviceUrl);
        in.putExtra("title", getString(R.string.service));
        startActivity(in);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_service:
                openServiceActivity();
                break;
            case R.id.iv_top:
                // recyclerView is assigned only in initViews, so this check covers clicks
                // that arrive before it has run.
                if (recyclerView != null) {
                    recyclerView.smoothScrollToPosition(0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitleAndBack(R.string.local_fair, R.layout.local_fair_activity_layout, false, 0);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
