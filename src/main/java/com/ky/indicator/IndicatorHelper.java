/*
 * Forwards a ViewPager's scroll and selection events to a MagicIndicator so the titles follow the
 * swipe.
 */
package com.ky.indicator;

import android.support.v4.view.ViewPager;

/**
 * 让指示器跟着 ViewPager 滑动和选中; 点标题切页由调用方设置
 */
public class IndicatorHelper {

    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Syncs the indicator to the pager's current page right away, because the listener only
        // fires on later changes.
        magicIndicator.onPageSelected(viewPager.getCurrentItem());
    }
}
