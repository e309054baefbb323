/*
 * Stand-in for MyRefreshRecyclerView of the pull-to-refresh list library com.sch.rfview (a fork
 * of AnimRefreshRecyclerView that no registry serves). Written from the app's calls: a frame
 * holding an AnimRFRecyclerView and, once set, the list's empty view; it passes the list calls on.
 */
package com.sch.rfview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MyRefreshRecyclerView extends FrameLayout {

    private AnimRFRecyclerView recyclerView;
    private View emptyView;
    /** Page the owner last asked to start from; the adapter counts the pages it loads. */
    private int pageIndex;

    public MyRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public MyRefreshRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        recyclerView = new AnimRFRecyclerView(context);
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public AnimRFRecyclerView getAnimRFRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void setMode(AnimRFRecyclerView.Mode mode) {
        recyclerView.setMode(mode);
    }

    public AnimRFRecyclerView.Mode getMode() {
        return recyclerView.getMode();
    }

    public void setRefresh(boolean refresh) {
        recyclerView.setRefresh(refresh);
    }

    /** Starts a refresh, as a pull on the list does. */
    public void refresh() {
        recyclerView.setRefresh(true);
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /** Positions count the refresh header as row 0. */
    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    public void smoothScrollToPosition(int position) {
        recyclerView.smoothScrollToPosition(position);
    }

    /**
     * Puts the view over the list; its owner switches the two with setVisibility.
     */
    public void setEmptyView(View view) {
        if (emptyView != null) {
            removeView(emptyView);
        }
        emptyView = view;
        if (view != null) {
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
