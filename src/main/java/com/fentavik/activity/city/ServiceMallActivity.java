/*
 * Shows a service mall screen with two fixed entries that open web pages, above a pull-to-refresh
 * list. onCreate sets the titled layout and then calls initViews. initViews finds the two entry
 * layouts, makes this activity their click listener, and hands the list to
 * ServiceMallRecyclerHelper before switching refresh on. onClick maps each entry's view id to a
 * fixed page URL and a localized title, which openWebPage passes to WebViewActivity.
 */
package com.fentavik.activity.city;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.activity.WebViewActivity;
import com.fentavik.adapter.ServiceMallRecyclerHelper;
import com.fentavik.utils.DisplayUtils;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * <p>
 * 文件名称：ServiceMallActivity.java
 * </p>
 * <p>
 * 文件描述：服务商城界面
 * </p>
 * <p>
 * 内容摘要：服务商城界面
 * </p>
 *
 */
public class ServiceMallActivity extends SideTransitionBaseActivity implements View.OnClickListener {

    private MyRefreshRecyclerView recyclerView;
    /**
     * Clickable entry whose taps open the patent application page.
     */
    private LinearLayout patentApplyLayout;
    /**
     * Clickable entry whose taps open the high-salary application page.
     */
    private LinearLayout salaryApplyLayout;

    /**
     * Opens a fixed web page in WebViewActivity, with the URL and title under the keys
     * "com.fentavik.string" and "title".
     */
    private void openWebPage(String url, String title) {
        // The explicit component means this intent is delivered only to WebViewActivity.
        Intent intent = new Intent(ServiceMallActivity.this, WebViewActivity.class);
        intent.putExtra("com.fentavik.string", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    private void initViews() {
        patentApplyLayout = (LinearLayout) findViewById(R.id.ll_service_mall_patent_apply);
        patentApplyLayout.setOnClickListener(this);
        salaryApplyLayout = (LinearLayout) findViewById(R.id.ll_service_mall_high_salary_apply);
        salaryApplyLayout.setOnClickListener(this);
        recyclerView = (MyRefreshRecyclerView) findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager linearlayoutmanager = new AnimRFLinearLayoutManager(this);
        recyclerView.setLayoutManager(linearlayoutmanager);
        recyclerView.addItemDecoration(new com.sch.rfview.decoration.DividerDecoration(
                ServiceMallActivity.this, linearlayoutmanager
                .getOrientation(), true, DisplayUtils.dpToPx(1f)));
        // The helper is built around this activity and attaches itself to the list. Refresh is
        // switched on only after that, so the first load has an adapter to fill.
        new ServiceMallRecyclerHelper(this).initRecyclerView(recyclerView);
        recyclerView.setRefresh(true);
    }

    @Override
    public void onClick(View v) {
        // Only the two entry layouts register this activity as listener, so any other id falls
        // through to default and does nothing.
        switch (v.getId()) {
            case R.id.ll_service_mall_patent_apply:
                // Each entry passes its own fixed page URL together with a title read from string
                // resources.
                openWebPage("http://www.service-mall.example/bbs/html/zhuanli/patent.html", getResources().getString(R.string.patent_apply));
                break;
            case R.id.ll_service_mall_high_salary_apply:
                openWebPage("http://www.service-mall.example/bbs/html/zhuanli/high-tech.html", getResources().getString(R.string.salary_apply));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because initViews finds the entries and the
        // list by id in this layout.
        setContentViewWithTitleAndBack(R.string.service_mall, R.layout.service_mall_activity, false, 0);
        initViews();
    }

}
