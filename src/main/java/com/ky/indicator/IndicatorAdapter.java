/*
 * CommonNavigator calls getCount once per build, then getTitleView for each index in order, then
 * getIndicator once; it accepts a null indicator.
 */
package com.ky.indicator;

import android.content.Context;

/**
 * 给 CommonNavigator 提供标题个数、每个标题和指示器
 */
public abstract class IndicatorAdapter {

    public abstract int getCount();

    public abstract PagerTitle getTitleView(Context context, int index);

    public abstract PagerIndicator getIndicator(Context context);
}
