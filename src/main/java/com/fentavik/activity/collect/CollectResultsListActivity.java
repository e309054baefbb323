/*
 * Lists saved collection records under the R.string.type_result title in a pull-to-refresh list
 * and supports deleting a row. initListView attaches AchievementCollectAdapter, CollectModel and
 * the controller to the recycler view, and the adapter's callback keeps items equal to the latest
 * loaded list. A delete reads the record from items by position and removes it from the database
 * on a worker thread. The main-thread handler then drops it from adapter and items and broadcasts
 * "action.refresh.collect". An "action.refresh.collect.list" broadcast only flags needRefresh, and
 * onResume performs the reload.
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
import com.database.collect.dao.CollectDao;
import com.fentavik.R;
import com.fentavik.activity.SearchActivity;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.collect.AchievementCollectAdapter;
import com.fentavik.controller.CollectModel;
import com.fentavik.controller.CollectRecyclerController;
import com.fentavik.myInterface.CollectDeleteCallbackInterface;
import com.fentavik.view.ContentView;
import com.fentavik.view.recyclerview.RefreshRecyclerWithDeleteBaseAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class CollectResultsListActivity extends SideTransitionBaseActivity implements CollectDeleteCallbackInterface {
    private AchievementCollectAdapter adapter;
    private MyRefreshRecyclerView recyclerView;

    private CollectModel dataSource;
    private CollectRecyclerController presenter;
    /**
     * Copy of the adapter's current list; deleteCallback resolves positions against it, so it must
     * stay in the same order as the adapter.
     */
    private ArrayList<CollectItem> items = new ArrayList<>();
    /**
     * Written by the receiver and reset in onResume, so many broadcasts while the screen is away
     * cause a single reload on return.
     */
    private boolean needRefresh = false;
    private RefreshBroadcastReceiver refreshReceiver;

    private void initListView() {
        recyclerView = (MyRefreshRecyclerView) this.findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager manager = new AnimRFLinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        adapter = new AchievementCollectAdapter(this);
        adapter.initRecyclerView(recyclerView);
        dataSource = new CollectModel();
        presenter = new CollectRecyclerController(dataSource);
        presenter.attachRecyclerView(recyclerView.getAnimRFRecyclerView());
        // Clear followed by addAll makes items equal to the list just handed over; earlier lists
        // are discarded.
        adapter.setResponseCallback(new RefreshRecyclerWithDeleteBaseAdapter.ResponseCallback<CollectItem>() {
            @Override
            public void onResponse(List<CollectItem> items) {
                CollectResultsListActivity.this.items.clear();
                CollectResultsListActivity.this.items.addAll(items);
            }
        });
        // Called after the response callback is attached, so the list this load brings is copied
        // into items.
        recyclerView.setRefresh(true);
    }

    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        // Broadcast after every delete; the receiver here filters a different action, so this
        // screen does not reload itself.
        intent.setAction("action.refresh.collect");
        this.sendBroadcast(intent);
    }

    /**
     * A field created without an explicit looper binds to the main looper of the constructing
     * thread; the worker thread sends its message here so list changes happen on the main thread.
     */
    Handler deleteHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // msg.obj is the record deleted; it is removed where it stands now, from the adapter and
            // items alike, so a reload or another delete in between does not shift it.
            int index = items.indexOf(msg.obj);
            // A negative index means a reload already removed the record; the adapter and items
            // are left alone and only the broadcast is sent.
            if (index >= 0) {
                adapter.remove(index);
                items.remove(index);
            }
            sendRefreshBroadcast();
            return false;
        }
    });

    @Override
    public void deleteCallback(final int position) {
        // Taken before the thread starts; an out-of-range position throws here, on the calling
        // thread.
        final CollectItem item = items.get(position);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One DAO per delete with the activity as context; the activity stays referenced
                // until the worker finishes.
                CollectDao collectDao = new CollectDao(CollectResultsListActivity.this);
                collectDao.delete(item.id);
                Message message = deleteHandler.obtainMessage();
                message.obj = item;
                message.sendToTarget();

            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The search icon set as first drawable is the button that onRightBtn1Pressed responds to.
        this.applyContentView(new ContentView.ContentViewBuilder().hasBackBtn(true).setlayout(R.layout.collect_list_layout).setTitleId(R.string.type_result).setFirstDrawableId(R.drawable.ic_search).build());
        // Has to come after applyContentView so that rv_com_recyclerview exists when looked up.
        initListView();

        refreshReceiver = new RefreshBroadcastReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("action.refresh.collect.list");
        // Registered until onDestroy, so a broadcast while this screen is stopped still sets the
        // flag.
        registerReceiver(refreshReceiver, mFilter);
    }

    public class RefreshBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.refresh.collect.list")) {
                if (adapter != null) {
                    // Only records that a reload is due; the actual reload is left to onResume.
                    needRefresh = true;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needRefresh) {
            // New data flows back into items through the callback set in initListView.
            recyclerView.refresh();
            needRefresh = false;
        }
    }

    @Override
    protected void onRightBtn1Pressed() {
        super.onRightBtn1Pressed();
        Intent intent = new Intent();
        intent.setClass(this, SearchActivity.class);
        startActivity(intent);
    }

}
