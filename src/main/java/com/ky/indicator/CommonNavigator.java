/*
 * Builds a horizontally scrolling strip of titles with an optional indicator layered under them,
 * and keeps the selected title centred. Nothing is built until onAttachToMagicIndicator is called;
 * after that, every setAdapter rebuilds from scratch. Page scroll and selection arrive through
 * onPageScrolled and onPageSelected, which update the titles, the indicator and the scroll
 * position. selectedIndex is kept across rebuilds, so a new adapter opens on the same page.
 */
package com.ky.indicator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 可横向滚动的标题栏: 标题排在一个水平 LinearLayout 里, 指示器画在标题下面.
 * 视图在 MagicIndicator.setNavigator 时建立, 之后 getTitleContainer 才有值
 */
public class CommonNavigator extends FrameLayout {

    private IndicatorAdapter adapter;
    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private PagerIndicator indicator;
    /**
     * Holds the title views in adapter order, matching titleContainer's children by index;
     * onPageSelected casts each one back to PagerTitle.
     */
    private final List<View> titles = new ArrayList<View>();
    private int selectedIndex = 0;
    /**
     * Before attachment, setAdapter only stores the adapter, so no views are created.
     */
    private boolean attached;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdapter(IndicatorAdapter adapter) {
        this.adapter = adapter;
        if (attached) {
            build();
        }
    }

    public LinearLayout getTitleContainer() {
        return titleContainer;
    }

    void onAttachToMagicIndicator() {
        attached = true;
        build();
    }

    private void build() {
        // Removes everything from an earlier build so that repeated setAdapter calls do not stack
        // layers.
        removeAllViews();
        titles.clear();
        indicator = null;
        Context context = getContext();
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        FrameLayout content = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);

        if (adapter != null) {
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                // Each PagerTitle must also be a View, or this cast throws.
                View title = (View) adapter.getTitleView(context, i);
                titleContainer.addView(title, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                titles.add(title);
            }
            indicator = adapter.getIndicator(context);
        }
        // The indicator is added before titleContainer so it is drawn underneath the titles. An
        // indicator that is null or not a View is skipped.
        if (indicator instanceof View) {
            content.addView((View) indicator, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        content.addView(titleContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.addView(content, new HorizontalScrollView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scrollView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The indicator needs the title bounds, which are only known after layout, so it gets them
        // and the scroll is re-centred on every layout change.
        titleContainer.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (indicator != null) {
                    indicator.onTitlesLaidOut(titles);
                }
                scrollToTitle(selectedIndex);
            }
        });
        // Applies the remembered selection to the new titles. An index past the count deselects
        // every title, and scrollToTitle then does nothing.
        onPageSelected(selectedIndex);
    }

    private void scrollToTitle(int index) {
        // Does nothing before the first build or for an index outside the titles.
        if (scrollView != null && index >= 0 && index < titles.size()) {
            View title = titles.get(index);
            // Centres the title: a title with left 300 and width 100 in a 400-wide scroll view
            // scrolls to 300 + 50 - 200 = 150. The scroll view clamps targets below 0 or past its
            // content.
            scrollView.smoothScrollTo(title.getLeft() + title.getWidth() / 2 - scrollView.getWidth() / 2, 0);
        }
    }

    /**
     * Only the indicator follows the scroll; titles change only in onPageSelected.
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    void onPageSelected(int position) {
        selectedIndex = position;
        int count = titles.size();
        for (int i = 0; i < count; i++) {
            // Each title is told its own index and the total count, so it can style itself by
            // position.
            PagerTitle title = (PagerTitle) titles.get(i);
            if (i == position) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
        scrollToTitle(position);
    }
}
