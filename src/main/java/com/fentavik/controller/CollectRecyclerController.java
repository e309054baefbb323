/*
 * Wraps ItemTouchHelper so a collection list gets CollectModel's swipe rules through one public
 * attach call.
 */
package com.fentavik.controller;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 把 CollectModel 的滑动规则装到收藏列表上
 */
public class CollectRecyclerController extends ItemTouchHelper {

    public CollectRecyclerController(CollectModel model) {
        super(model);
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        attachToRecyclerView(recyclerView);
    }
}
