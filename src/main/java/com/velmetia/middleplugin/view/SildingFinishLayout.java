/*
 * Layout that reports a swipe-to-close gesture. setTouchView puts a touch listener on the chosen
 * view. The listener records the press x position, and on release it calls the listener if the
 * finger moved right by more than half this layout's width.
 */
package com.velmetia.middleplugin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 右滑关闭页面的布局: 从触摸视图上向右滑过一半宽度时通知关闭
 */
public class SildingFinishLayout extends LinearLayout {
    private OnSildingFinishListener onSildingFinishListener;
    /**
     * Raw screen x of the last ACTION_DOWN, compared again on ACTION_UP.
     */
    private float downX;

    public interface OnSildingFinishListener {
        void onSildingFinish();
    }

    public SildingFinishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSildingFinishListener(OnSildingFinishListener listener) {
        onSildingFinishListener = listener;
    }

    public void setTouchView(View touchView) {
        if (touchView == null) {
            return;
        }
        touchView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getRawX();
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        && event.getRawX() - downX > getWidth() / 2 && onSildingFinishListener != null) {
                    onSildingFinishListener.onSildingFinish();
                }
                // Returns false so the event is not consumed and the touched view still gets its
                // own handling.
                return false;
            }
        });
    }
}
