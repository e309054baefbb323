/*
 * Shows the user's collected organization records in a refreshable list and lets single records be
 * deleted. Each result the adapter loads is copied into items through its response callback, and
 * deleteCallback resolves positions against that copy. A new thread deletes the record from the
 * database, then sends it to deleteHandler on the main thread. The handler removes it from adapter
 * and items and broadcasts "action.refresh.collect". A receiver registered in onCreate for
 * "action.refresh.collect.list" merely sets needsRefresh, and onResume performs the reload.
 */
package com.fentavik.activity.collect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.database.collect.CollectItem;
import com.fentavik.R;
import com.fentavik.activity.SearchActivity;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.adapter.CollectCompanyAdapter;
import com.fentavik.controller.CollectModel;
import com.fentavik.controller.CollectRecyclerController;
import com.fentavik.myInterface.CollectDeleteCallbackInterface;
import com.fentavik.view.ContentView;
import com.fentavik.view.recyclerview.RefreshRecyclerWithDeleteBaseAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <p>
 * 文件名称：CollectCompanyListActivity.java
 * </p>
 * <p>
 * 文件描述：收藏模块机构列表Activity
 * </p>
 * <p>
 * 内容摘要：收藏模块机构列表Activity
 * </p>
 *
 */
public class CollectCompanyListActivity extends SideTransitionBaseActivity implements CollectDeleteCallbackInterface {

    private MyRefreshRecyclerView recyclerView;
    private CollectModel model;
    private CollectRecyclerController controller;
    private CollectCompanyAdapter adapter;
    private RefreshBroadcastReceiver receiver;
    /**
     * Holds the adapter's latest loaded rows in the same order, since the same index is removed
     * from both on delete.
     */
    private ArrayList<CollectItem> items = new ArrayList<CollectItem>();
    // 收藏页面进行反收藏后，是否需要在该页面上刷新
    private boolean needsRefresh = false;
    /**
     * Constructed on the main thread with the activity, so its callback runs there and may change
     * the adapter.
     */
    Handler deleteHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            // msg.obj is the record deleted; it is removed where it stands now, from the adapter and
            // items alike, so a reload or another delete in between does not shift it.
            int index = items.indexOf(msg.obj);
            // A record that is no longer found is skipped, and the refresh broadcast is sent
            // either way.
            if (index >= 0) {
                adapter.remove(index);
                items.remove(index);
            }
            sendRefreshBroadcast();
            // A false return also passes the message to the Handler's own handleMessage, which
            // this Handler does not override.
            return false;
        }
    });

    private void initListView() {
        recyclerView = (MyRefreshRecyclerView) findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager linearlayoutmanager = new AnimRFLinearLayoutManager(this);
        recyclerView.setLayoutManager(linearlayoutmanager);
        adapter = new CollectCompanyAdapter(this);
        // The adapter attaches to the list before the controller and the response callback are set
        // up.
        adapter.initRecyclerView(recyclerView);
        model = new CollectModel();
        controller = new CollectRecyclerController(model);
        // The controller takes the AnimRFRecyclerView inside the refresh view, together with a new
        // model.
        controller.attachRecyclerView(recyclerView.getAnimRFRecyclerView());
        // Registered ahead of setRefresh(true), so the first load is mirrored into items.
        adapter.setResponseCallback(new RefreshRecyclerWithDeleteBaseAdapter.ResponseCallback<CollectItem>() {

            @Override
            public void onResponse(List<CollectItem> result) {
                items.clear();
                items.addAll(result);
            }
        });
        recyclerView.setRefresh(true);
    }


    /**
     * 发送页面刷新消息
     */
    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        // This action differs from the filter of this activity's receiver, so its own deletes do
        // not trigger its own reload.
        intent.setAction("action.refresh.collect");
        sendBroadcast(intent);
    }

    /**
     * 删除一条收藏记录
     * 
     * @param position 需要被删除的收藏记录在列表里的位置
     */
    @Override
    public void deleteCallback(final int position) {
        // The record is read here on the main thread; the database delete runs off it, and the
        // record comes back in Message.obj for the list update.
        final CollectItem item = items.get(position);
        // The position must be valid for items; an invalid one throws in items.get before the
        // thread starts.
        new Thread(new Runnable() {

            @Override
            public void run() {
                new com.database.collect.dao.CollectDao(CollectCompanyListActivity.this).delete(item.id);
                // The message belongs to deleteHandler, so sendToTarget hands it to the main
                // thread.
                Message m = deleteHandler.obtainMessage();
                m.obj = item;
                m.sendToTarget();
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyContentView(new ContentView.ContentViewBuilder().hasBackBtn(true)
                // 填充主要内容
                .setlayout(R.layout.collect_list_layout).setTitleId(R.string.type_company)
                // 传入右侧第一个icon的资源id
                .setFirstDrawableId(R.drawable.ic_search).build());
        // The list lookup depends on the layout applied just above.
        initListView();
        receiver = new RefreshBroadcastReceiver();
        // 注册接收刷新列表的广播
        IntentFilter intentFilter = new IntentFilter();
        // 设置广播过滤字符串，对应的，发送广播的地方也要设置一个code，就是这个字符串
        intentFilter.addAction("action.refresh.collect.list");
        // 注册，接收广播的上下文
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared right after the reload, so each broadcast causes at most one reload.
        if (needsRefresh) {
            recyclerView.refresh();
            needsRefresh = false;
        }
    }

    @Override
    protected void onRightBtn1Pressed() {
        // The search icon configured in onCreate leads here and opens SearchActivity.
        super.onRightBtn1Pressed();
        Intent intent = new Intent();
        intent.setClass(this, SearchActivity.class);
        startActivity(intent);
    }

    /**
     * 监听收藏列表刷新的广播
     */
    public class RefreshBroadcastReceiver extends BroadcastReceiver {

        /**
         * Registered at runtime without a handler, this runs on the main thread, so the flag is
         * set and read on one thread.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.refresh.collect.list")) {
                // The flag is set only after initListView has created the adapter.
                if (adapter != null) {
                    needsRefresh = true;
                }
            }
        }
    }

}
