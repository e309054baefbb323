/*
 * Lists saved live records in a pull-to-refresh list, rendered by LiveCollectAdapter, and lets the
 * user delete them. initListView connects the adapter, CollectModel and CollectRecyclerController
 * to the recycler view, and copies every loaded list into items. Deleting removes the row from the
 * database on a worker thread; deleteHandler then takes the record out of both the adapter and
 * items on the activity's own thread, and broadcasts the change. The receiver only sets
 * needRefresh, and onResume performs the reload.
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
import com.fentavik.adapter.LiveCollectAdapter;
import com.fentavik.controller.CollectModel;
import com.fentavik.controller.CollectRecyclerController;
import com.fentavik.myInterface.CollectDeleteCallbackInterface;
import com.fentavik.view.ContentView;
import com.fentavik.view.recyclerview.RefreshRecyclerWithDeleteBaseAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class CollectLiveListActivity extends SideTransitionBaseActivity implements CollectDeleteCallbackInterface {
    private LiveCollectAdapter adapter;
    private MyRefreshRecyclerView recyclerView;

    private CollectModel dataSource;
    private CollectRecyclerController presenter;
    /**
     * Kept equal to what the adapter last loaded. The callback refills it in place, and
     * deleteCallback maps a position to a record through it.
     */
    private ArrayList<CollectItem> items = new ArrayList<>();
    private boolean needRefresh = false;
    private RefreshBroadcastReceiver refreshReceiver;

    private void initListView() {
        recyclerView = (MyRefreshRecyclerView) this.findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager manager = new AnimRFLinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        adapter = new LiveCollectAdapter(this);
        adapter.initRecyclerView(recyclerView);
        dataSource = new CollectModel();
        presenter = new CollectRecyclerController(dataSource);
        presenter.attachRecyclerView(recyclerView.getAnimRFRecyclerView());
        adapter.setResponseCallback(new RefreshRecyclerWithDeleteBaseAdapter.ResponseCallback<CollectItem>() {
            @Override
            public void onResponse(List<CollectItem> items) {
                CollectLiveListActivity.this.items.clear();
                CollectLiveListActivity.this.items.addAll(items);
            }
        });
        // Placed after setResponseCallback, so a response this triggers already reaches items.
        recyclerView.setRefresh(true);
    }

    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        // This action is not the one the receiver below filters for, so sending it does not flag
        // this screen for a reload.
        intent.setAction("action.refresh.collect");
        this.sendBroadcast(intent);
    }

    /**
     * Created during construction without a Looper, so it handles messages on the thread that made
     * the activity, where the list view can be changed.
     */
    Handler deleteHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // msg.obj is the record deleted; it is removed where it stands now, from the adapter and
            // items alike, so a reload or another delete in between does not shift it.
            int index = items.indexOf(msg.obj);
            if (index >= 0) {
                adapter.remove(index);
                items.remove(index);
            }
            sendRefreshBroadcast();
            // false lets Handler.handleMessage also run; this anonymous Handler does not override
            // it.
            return false;
        }
    });

    @Override
    public void deleteCallback(final int position) {
        // Captured now so the worker thread and the handler both act on this record, whatever
        // happens to positions meanwhile. An out-of-range position makes get throw.
        final CollectItem item = items.get(position);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Creating and using the DAO here keeps the delete off the UI thread.
                CollectDao collectDao = new CollectDao(CollectLiveListActivity.this);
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
        this.applyContentView(new ContentView.ContentViewBuilder().hasBackBtn(true).setlayout(R.layout.collect_list_layout).setTitleId(R.string.type_live).setFirstDrawableId(R.drawable.ic_search).build());
        initListView();

        refreshReceiver = new RefreshBroadcastReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("action.refresh.collect.list");
        // Stays registered until onDestroy, so a broadcast sent while another screen is on top
        // still sets the flag.
        registerReceiver(refreshReceiver, mFilter);
    }

    public class RefreshBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.refresh.collect.list")) {
                if (adapter != null) {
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
        // However many broadcasts arrived, one reload runs when the screen comes back, and the
        // flag is then reset.
        if (needRefresh) {
            recyclerView.refresh();
            needRefresh = false;
        }
    }

    @Override
    protected void onRightBtn1Pressed() {
        super.onRightBtn1Pressed();
        Intent intent = new Intent();
        // Opens SearchActivity with an explicit intent and no extras.
        intent.setClass(this, SearchActivity.class);
        startActivity(intent);
    }
}
