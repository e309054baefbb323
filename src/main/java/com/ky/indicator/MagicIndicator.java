/*
 * Holds at most one CommonNavigator, which fills the whole frame, and forwards pager scroll and
 * selection events to it. With no navigator these events are dropped.
 */
package com.ky.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 页面标题指示器的容器, 放一个 CommonNavigator; 用 IndicatorHelper.bind 跟 ViewPager 联动
 */
public class MagicIndicator extends FrameLayout {

    private CommonNavigator navigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigator(CommonNavigator navigator) {
        // Setting the same navigator again returns early, so it is not removed, added again and
        // attached a second time.
        if (this.navigator == navigator) {
            return;
        }
        removeAllViews();
        this.navigator = navigator;
        if (navigator != null) {
            addView(navigator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Called after addView, so the navigator is already a child when it is notified.
            navigator.onAttachToMagicIndicator();
        }
    }

    /**
     * Package-private, so only code in this package can feed scroll events in.
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) {
            navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    void onPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }
}
