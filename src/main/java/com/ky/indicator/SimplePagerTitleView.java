/*
 * Single-line, centered title whose text is cut off with an ellipsis at the end; its text color
 * switches between normalColor and selectedColor as its page is selected or deselected.
 */
package com.ky.indicator;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 文字标题: 选中时用选中颜色, 否则用普通颜色
 */
public class SimplePagerTitleView extends TextView implements PagerTitle {

    protected int normalColor;
    protected int selectedColor;

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // Horizontal padding of 10 dp rounded to the nearest pixel, e.g. 30 px at density 3.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        // Applied at once because a title starts out deselected; selectedColor only appears at the
        // next onSelected.
        setTextColor(normalColor);
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
    }
}
