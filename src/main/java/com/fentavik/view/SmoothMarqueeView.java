/*
 * A ViewFlipper whose pages are TextViews built from a list of strings. The constructor fixes the
 * flip interval and the slide animations once; updateTitles rebuilds the pages and decides whether
 * to flip. Clicks report the index into the list last passed to updateTitles.
 */
package com.fentavik.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;

/**
 * 上下滚动的通知条: 一次显示一条标题, 每隔几秒平滑地滚到下一条, 点击回调当前标题的位置
 */
public class SmoothMarqueeView extends ViewFlipper {

    /**
     * Each flip starts 3000 ms after the previous one and its slide lasts 500 ms.
     */
    private static final int FLIP_INTERVAL = 3000;
    private static final int ANIM_DURATION = 500;

    private TitleClickListener titleClickListener;

    public interface TitleClickListener {
        void click(int position);
    }

    public SmoothMarqueeView(Context context) {
        this(context, null);
    }

    public SmoothMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(FLIP_INTERVAL);
        // The incoming title starts one own-height below (Y from 1 relative to itself) and slides
        // up to 0.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(ANIM_DURATION);
        // The outgoing title slides from 0 to one own-height above, so both titles move upward
        // together.
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(ANIM_DURATION);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void updateTitles(ArrayList<String> titles) {
        // Stops first so no flip runs while the children are being replaced.
        stopFlipping();
        removeAllViews();
        // null leaves the view empty and not flipping, the same result as an empty list.
        if (titles == null) {
            return;
        }
        for (int i = 0; i < titles.size(); i++) {
            TextView titleView = new TextView(getContext());
            titleView.setText(titles.get(i));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            // Copied per item so each click reports its own index, not the loop's final value.
            final int position = i;
            titleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so setting it after updateTitles still
                    // works.
                    if (titleClickListener != null) {
                        titleClickListener.click(position);
                    }
                }
            });
            // LayoutParams here resolves to the FrameLayout params that ViewFlipper inherits; each
            // title fills the flipper because only one is shown at a time.
            addView(titleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // With one title nothing flips; with two or more, startFlipping begins the 3 s cycle.
        if (titles.size() > 1) {
            startFlipping();
        }
    }

    public void setTitleClickListener(TitleClickListener listener) {
        titleClickListener = listener;
    }
}
