/*
 * Title view that animates its scale over 150 ms, growing to full size when selected and shrinking
 * to 0.8 when deselected, on top of the color change from SimplePagerTitleView.
 */
package com.ky.indicator;

import android.content.Context;

/**
 * 选中的标题放大到原大小, 其它标题缩小
 */
public class ScaleTransitionPagerTitleView extends SimplePagerTitleView {

    private static final float MIN_SCALE = 0.8f;
    private static final long DURATION = 150;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
        // Starts at the reduced scale, so a title stays small until onSelected runs.
        setScaleX(MIN_SCALE);
        setScaleY(MIN_SCALE);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        animate().scaleX(1f).scaleY(1f).setDuration(DURATION).start();
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        animate().scaleX(MIN_SCALE).scaleY(MIN_SCALE).setDuration(DURATION).start();
    }
}
