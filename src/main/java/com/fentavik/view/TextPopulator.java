/*
 * Fills a RelativeLayout with one inflated TextView per string, placed by a private FlowLayout
 * that starts a new row when the next item would overflow. Selection lives only in each TextView's
 * selected flag, and itemViews keeps the views in list order, so a position is the same index as
 * in the strings given to populateSeenItRow. Clicks go through onItemClick, which either toggles
 * an item and reports every selected position or selects one item and reports it. setSelectPos and
 * setSelect change the flags without any callback.
 */
package com.fentavik.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentavik.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 把一组文字做成可点选的标签, 按行排满后换行放进一个 RelativeLayout.
 * 单选时点一个标签回调 SelectInterface.select(位置); 多选时点一下选中/取消,
 * 回调 MulSelectInterface.select("0,2,5") (选中的位置, 逗号分隔)
 */
public class TextPopulator {

    private final Context context;
    /**
     * Fixed at construction; the first constructor always makes a single-select populator.
     */
    private final boolean multiSelect;
    private SelectInterface selectInterface;
    private MulSelectInterface mulSelectInterface;
    /**
     * Rebuilt by each populateSeenItRow; positions passed to setSelectPos, setSelect and the
     * callbacks all index this list.
     */
    private final List<TextView> itemViews = new ArrayList<TextView>();

    public interface SelectInterface {
        void select(int pos);
    }

    public interface MulSelectInterface {
        void select(String positions);
    }

    public TextPopulator(Context context, SelectInterface selectInterface) {
        this.context = context;
        this.multiSelect = false;
        this.selectInterface = selectInterface;
    }

    /**
     * No SelectInterface is set here, so in single-select mode clicks still move the selection but
     * report nothing; multi-select needs setMulSelectInterface to hear clicks.
     */
    public TextPopulator(Context context, boolean multiSelect) {
        this.context = context;
        this.multiSelect = multiSelect;
    }

    public void setMulSelectInterface(MulSelectInterface mulSelectInterface) {
        this.mulSelectInterface = mulSelectInterface;
    }

    /**
     * Replaces the row's content and every earlier item view, so any previous selection is lost;
     * null or empty items leave an empty FlowLayout in the row.
     */
    public void populateSeenItRow(RelativeLayout row, ArrayList<String> items) {
        row.removeAllViews();
        itemViews.clear();
        FlowLayout flow = new FlowLayout(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        int count = items == null ? 0 : items.size();
        for (int i = 0; i < count; i++) {
            // Inflated with flow as parent but not attached, so the item layout's layout_width and
            // layout_height are kept; addView attaches it below.
            TextView itemView = (TextView) inflater.inflate(R.layout.text_populator_item, flow, false);
            itemView.setText(items.get(i));
            final int pos = i;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(pos);
                }
            });
            flow.addView(itemView);
            itemViews.add(itemView);
        }
        row.addView(flow, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void onItemClick(int pos) {
        if (multiSelect) {
            // Toggles only this item; all others keep their state.
            TextView itemView = itemViews.get(pos);
            itemView.setSelected(!itemView.isSelected());
            if (mulSelectInterface != null) {
                // Reports the whole selection after the toggle, e.g. 0 and 2 selected then 5
                // clicked gives "0,2,5"; deselecting the last selected item gives an empty string.
                mulSelectInterface.select(getSelectedPositions());
            }
        } else {
            // Selects before the callback, so the callback sees the new state; clicking the
            // already selected item keeps it selected.
            setSelectPos(pos);
            if (selectInterface != null) {
                selectInterface.select(pos);
            }
        }
    }

    /**
     * 只选中 pos 一个 (pos 不在范围内时都不选), 不回调
     */
    public void setSelectPos(int pos) {
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).setSelected(i == pos);
        }
    }

    /**
     * 选中逗号分隔的这些位置, 如 "0,2", 不回调
     */
    public void setSelect(String positions) {
        // Clears every item first, so the string sets the whole new selection rather than adding
        // to it.
        setSelectPos(-1);
        if (TextUtils.isEmpty(positions)) {
            return;
        }
        // Unparseable parts are skipped, e.g. "1,a, 3" selects only 1 because " 3" contains a
        // space; indexes past the end are ignored.
        for (String position : positions.split(",")) {
            // isDigitsOnly is true for an empty string, so the isEmpty test is what drops empty
            // parts such as the middle one in "0,,2".
            if (TextUtils.isDigitsOnly(position) && !position.isEmpty()) {
                int index = Integer.parseInt(position);
                if (index < itemViews.size()) {
                    itemViews.get(index).setSelected(true);
                }
            }
        }
    }

    /**
     * Builds the selected positions in ascending order, joined by commas with no trailing comma;
     * empty when nothing is selected.
     */
    private String getSelectedPositions() {
        StringBuilder positions = new StringBuilder();
        for (int i = 0; i < itemViews.size(); i++) {
            if (itemViews.get(i).isSelected()) {
                if (positions.length() > 0) {
                    positions.append(",");
                }
                positions.append(i);
            }
        }
        return positions.toString();
    }

    /**
     * 子 View 从左到右排, 一行放不下就换行
     */
    private static class FlowLayout extends ViewGroup {

        /**
         * 10 dp rounded to the nearest pixel, e.g. 20 px at density 2; used both between items and
         * between rows.
         */
        private final int spacing;

        FlowLayout(Context context) {
            super(context);
            spacing = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Width left for items; in UNSPECIFIED mode this size is no limit, so nothing wraps
            // during measure.
            int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
            int x = 0;
            int y = 0;
            int rowHeight = 0;
            int usedWidth = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // measureChild applies this layout's padding and the child's own params to the
                // parent's specs.
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                int w = child.getMeasuredWidth();
                // x > 0 keeps at least one item per row, so an item wider than maxWidth gets a row
                // to itself rather than an empty row before it. Example: maxWidth 200, spacing 20,
                // widths 80, 80, 80: the first two sit at x 0 and 100 (100 + 80 = 180 fits), the
                // third at 200 overflows and moves to the next row.
                if (x > 0 && !unbounded && x + w > maxWidth) {
                    x = 0;
                    y += rowHeight + spacing;
                    rowHeight = 0;
                }
                x += w + spacing;
                // x - spacing drops the gap after the row's last item; usedWidth ends as the
                // widest row, 180 in the example above.
                usedWidth = Math.max(usedWidth, x - spacing);
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            }
            // Height is every earlier row plus the last row's tallest child; with no children only
            // the padding remains.
            int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                    resolveSize(height, heightMeasureSpec));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // Uses the final laid-out width rather than the measure spec, with the same x > 0 wrap
            // test as onMeasure.
            int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
            int x = 0;
            int y = 0;
            int rowHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                if (x > 0 && x + w > maxWidth) {
                    x = 0;
                    y += rowHeight + spacing;
                    rowHeight = 0;
                }
                // Each child is placed at its measured size, aligned to the top of its row.
                child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
                x += w + spacing;
                rowHeight = Math.max(rowHeight, h);
            }
        }
    }
}
