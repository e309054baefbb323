/*
 * Shows the notification list for a signed-in channel user in a pull-to-refresh list that
 * refreshes only from its start and loads in reverse. onCreate closes the screen at once when
 * UserSession has no channel user id; otherwise it sets the titled layout and runs initViews.
 * After each load, the adapter's completion callback picks a scroll position from the new item
 * count and the count left by the previous load, which is kept in lastItemCount.
 */
package com.fentavik.activity.city;

import android.os.Bundle;
import android.text.TextUtils;

import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.adapter.NotificationAdapter;
import com.fentavik.utils.DisplayUtils;
import com.fentavik.utils.UserSession;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.sch.rfview.AnimRFRecyclerView;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * 
 * <p>
 * 文件名称：LocalNotificationActivity.java
 * </p>
 * <p>
 * 文件描述：系统消息模块列表Activity
 * </p>
 * <p>
 * 内容摘要：系统消息模块列表Activity
 * </p>
 * 
 */
public class LocalNotificationActivity extends SideTransitionBaseActivity {

    MyRefreshRecyclerView recyclerView;
    NotificationAdapter adapter;
    /**
     * Item count after the previous completed load. It starts at 0 and is rewritten at the end of
     * every completion callback, so each scroll offset is measured from the load just before it.
     */
    private int lastItemCount = 0;

    private void initViews() {
        recyclerView = (MyRefreshRecyclerView) findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager linearlayoutmanager = new AnimRFLinearLayoutManager(this);
        recyclerView.setLayoutManager(linearlayoutmanager);
        recyclerView.addItemDecoration(new com.sch.rfview.decoration.DividerDecoration(
                LocalNotificationActivity.this, linearlayoutmanager
                .getOrientation(), true, DisplayUtils.dpToPx(10f)));
        adapter = new NotificationAdapter(this);
        // Refresh is allowed only from the start of the list.
        recyclerView.setMode(AnimRFRecyclerView.Mode.PULL_REFRESH_ONLY_START);
        adapter.setInitViewCompleteCallback(new MyRefreshRecyclerBaseAdapter.InitViewCompleteCallback() {

            @Override
            public void complete(int iLoadType) {
                // Load type 1 with more than two items jumps to position getItemCount(). Otherwise
                // the position is the new count minus the old one: 10 items before and 25 now
                // scroll to position 15. On the first load lastItemCount is 0, so the position
                // equals the count.
                if (iLoadType == 1 && adapter.getItemCount() > 2) {
                    recyclerView.scrollToPosition(adapter.getItemCount());
                } else {
                    recyclerView.scrollToPosition(adapter.getItemCount() - lastItemCount);
                }
                lastItemCount = adapter.getItemCount();

            }
        });
        // The completion callback and reverse loading are both set before initRecyclerView binds
        // the adapter, and refresh is switched on last.
        adapter.setReverseLoad(true);
        adapter.initRecyclerView(recyclerView);
        recyclerView.setRefresh(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no channel user id the activity finishes before any layout is set, so initViews
        // never runs and recyclerView and adapter stay null.
        if (TextUtils.isEmpty(UserSession.getChannelUserId())) {
            finish();
        } else {
            setContentViewWithTitleAndBack(getString(R.string.notification), R.layout.single_recyclerview, false, 0);
            initViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
