/*
 * Stand-in for DividerDecoration of the pull-to-refresh list library com.sch.rfview (a fork of
 * AnimRefreshRecyclerView that no registry serves). Written from the app's calls: a plain divider
 * of the given size between the data rows of an AnimRFRecyclerView (its refresh header and
 * load-more footer get none), optionally also before the first and after the last row.
 */
package com.sch.rfview.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sch.rfview.AnimRFRecyclerView;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final boolean headerDivider;
    private final boolean footerDivider;
    private final int size;
    private final Paint paint = new Paint();

    public DividerDecoration(Context context, int orientation, boolean footerDivider, int size) {
        this(context, orientation, false, footerDivider, size);
    }

    public DividerDecoration(Context context, int orientation, boolean headerDivider, boolean footerDivider, int size) {
        this.orientation = orientation;
        this.headerDivider = headerDivider;
        this.footerDivider = footerDivider;
        this.size = size;
        paint.setColor(0xFFEEEEEE);
    }

    private static boolean isFixedRow(RecyclerView.Adapter adapter, int position) {
        if (position < 0 || position >= adapter.getItemCount()) {
            return true;
        }
        int type = adapter.getItemViewType(position);
        return type == AnimRFRecyclerView.TYPE_REFRESH_HEADER || type == AnimRFRecyclerView.TYPE_LOAD_FOOTER;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        RecyclerView.Adapter adapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(view);
        if (adapter == null || isFixedRow(adapter, position)) {
            return;
        }
        int before = headerDivider && isFixedRow(adapter, position - 1) ? size : 0;
        int after = !isFixedRow(adapter, position + 1) || footerDivider ? size : 0;
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(before, 0, after, 0);
        } else {
            outRect.set(0, before, 0, after);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        Rect offsets = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            getItemOffsets(offsets, child, parent, state);
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                c.drawRect(child.getLeft() - offsets.left, child.getTop(), child.getLeft(), child.getBottom(), paint);
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + offsets.right, child.getBottom(), paint);
            } else {
                c.drawRect(child.getLeft(), child.getTop() - offsets.top, child.getRight(), child.getTop(), paint);
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + offsets.bottom, paint);
            }
        }
    }
}
