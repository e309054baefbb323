/*
 * Drives swipe-to-reveal for collection rows on top of ItemTouchHelper without ever completing a
 * swipe. Instead of moving the whole row, onChildDraw slides only contentView, clamped between
 * closed and open. A view tag remembers where each gesture started, and clearView drops that tag
 * so the next gesture starts from wherever the row was left.
 */
package com.fentavik.controller;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.fentavik.R;
import com.fentavik.base.BaseViewHolder;

/**
 * 收藏列表行的滑动规则：带删除按钮的行（BaseViewHolder）可左滑，内容最多滑开删除按钮的宽度；
 * 松手时滑过一半就停在打开处，否则合上；打开的行右滑合上。行不会被滑出列表。
 */
public class CollectModel extends ItemTouchHelper.Callback {

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof BaseViewHolder && ((BaseViewHolder) viewHolder).deleteView != null) {
            return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        }
        return 0;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        // Together with the escape velocity below, this unreachable threshold stops any drag or
        // fling from counting as a finished swipe. As a result onSwiped never acts, and rows stay
        // in the list.
        return Float.MAX_VALUE;
    }

    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        return Float.MAX_VALUE;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // The casts rely on getMovementFlags admitting only BaseViewHolder rows that have a delete
        // view.
        BaseViewHolder holder = (BaseViewHolder) viewHolder;
        View content = holder.contentView;
        float width = holder.deleteView.getWidth();
        if (isCurrentlyActive) {
            // 记下开始滑动时内容的位置（合上为 0，打开为 -width）
            Float start = (Float) content.getTag(R.id.touch_helper_item);
            if (start == null) {
                start = content.getTranslationX();
                content.setTag(R.id.touch_helper_item, start);
            }
            // Example with a 200 px delete button: starting closed at 0, a drag of dX = -150 gives
            // -150. Starting open at -200, a drag of +60 gives -140.
            content.setTranslationX(Math.max(-width, Math.min(0, start + dX)));
        } else {
            // On release, -150 is past half of 200 and snaps open to -200, while -80 snaps closed
            // to 0.
            content.setTranslationX(content.getTranslationX() < -width / 2 ? -width : 0);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        ((BaseViewHolder) viewHolder).contentView.setTag(R.id.touch_helper_item, null);
        super.clearView(recyclerView, viewHolder);
    }
}
