package com.ky.indicator;

import android.view.View;

import java.util.List;

/**
 * 画在标题下面的指示器 (一个 View), 跟着 ViewPager 的滑动移动
 */
public interface PagerIndicator {

    /**
     * 标题布局完成后传入各标题 View, 位置相对标题容器
     */
    void onTitlesLaidOut(List<View> titles);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);
}
