/*
 * Page transformer that shrinks and fades pages as they move away from the center.
 */
package com.ky.kyanimation;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 翻页动画: 离开中间的页面缩小并变淡
 */
public class CustomPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        // Pages more than one page width from the center are only hidden; their scale is not
        // changed.
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
            return;
        }
        float away = Math.abs(position);
        // Example: position -0.5 gives scale 0.925 and alpha 0.75; at ±1 these reach 0.85 and 0.5.
        float scale = 1 - (1 - MIN_SCALE) * away;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1 - (1 - MIN_ALPHA) * away);
    }
}
