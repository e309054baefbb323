/*
 * Shows featured items in a pull-to-refresh recycler view with dividers, through an adapter set to
 * reverse loading. After each load, the adapter's completion callback moves the scroll position
 * using the new item count and the count from the previous load. The last count is kept in
 * lastItemCount for the next load.
 */
package com.fentavik.activity;

import android.os.Bundle;

import com.fentavik.R;
import com.fentavik.adapter.ChoicenessAdapter;
import com.fentavik.utils.DisplayUtils;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.sch.rfview.AnimRFRecyclerView;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

public class ChoicenessActivity extends SideTransitionBaseActivity {

    private String className = ChoicenessActivity.class.getSimpleName();
    private MyRefreshRecyclerView recyclerView;
    private ChoicenessAdapter adapter;
    /**
     * Item count after the previous load, subtracted from the new count to place the scroll after
     * the next load.
     */
    private int lastItemCount = 0;

    private void initViews() {
        recyclerView = (MyRefreshRecyclerView) findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager rFLinearLayoutManager = new AnimRFLinearLayoutManager(this);
        recyclerView.setLayoutManager(rFLinearLayoutManager);
        recyclerView.addItemDecoration(new com.sch.rfview.decoration.DividerDecoration(this,
                rFLinearLayoutManager.getOrientation(), true, DisplayUtils.dpToPx(10.0F)));
        adapter = new ChoicenessAdapter(this);
        adapter.setInitViewCompleteCallback(new MyRefreshRecyclerBaseAdapter.InitViewCompleteCallback() {
            @Override
            public void complete(int loadNum) {
                recyclerView.smoothScrollToPosition(adapter.getItemCount());
            }
        });
        recyclerView.setMode(AnimRFRecyclerView.Mode.PULL_REFRESH_ONLY_START);
        // Example: if the first load brings 10 items, it scrolls to position 10. If the next load
        // brings the total to 25, it scrolls to 25 - 10 = 15 and stores 25. A first load of 2 or
        // fewer items takes the second branch, which with lastItemCount at 0 gives the same end
        // position.
        adapter.setInitViewCompleteCallback(new MyRefreshRecyclerBaseAdapter.InitViewCompleteCallback() {
            @Override
            public void complete(int loadNum) {
                if (loadNum == 1 && adapter.getItemCount() > 2) {
                    recyclerView.scrollToPosition(adapter.getItemCount());
                } else {
                    recyclerView.scrollToPosition(adapter.getItemCount() - lastItemCount);
                }
                lastItemCount = adapter.getItemCount();
            }
        });
        adapter.setReverseLoad(true);
        adapter.initRecyclerView(recyclerView);
        recyclerView.setRefresh(true);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitleAndBack(R.string.choice,
                R.layout.choiceness_activity_layout, false, 0);
        initViews();
    }

    @Override
    protected void onLLBackPressed() {
        super.onLLBackPressed();
    }

}
