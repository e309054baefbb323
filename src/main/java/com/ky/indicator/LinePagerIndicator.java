/*
 * Draws the underline for the selected title as a View that follows pager scrolling.
 * onTitlesLaidOut supplies the title views and onPageScrolled stores the position and offset. Each
 * of these calls invalidates, so onDraw works the line out again from the stored fields. The
 * line's left and right edges move from the current title toward the next through two separate
 * interpolators, and its color blends between consecutive entries of colors.
 */
package com.ky.indicator;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * 选中标题下面的一条线. 滑动时线的左端按 startInterpolator、右端按 endInterpolator
 * 从当前标题移到下一个标题, 颜色在 colors 之间过渡
 */
public class LinePagerIndicator extends View implements PagerIndicator {

    /**
     * Both interpolators map the scroll offset (0 to 1) to progress; the setters put in a linear
     * one for null, so onDraw never calls a null interpolator.
     */
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private float lineHeight;
    private int[] colors;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    /**
     * Starts as an empty list, so onDraw returns early until the titles are laid out.
     */
    private List<View> titles = new ArrayList<View>();
    private int position;
    private float positionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        // Default thickness is 3 dp converted to pixels, e.g. 9 px at density 3.
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setStartInterpolator(Interpolator interpolator) {
        startInterpolator = interpolator == null ? new LinearInterpolator() : interpolator;
    }

    public void setEndInterpolator(Interpolator interpolator) {
        endInterpolator = interpolator == null ? new LinearInterpolator() : interpolator;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    public void setColors(int... colors) {
        this.colors = colors;
        invalidate();
    }

    @Override
    public void onTitlesLaidOut(List<View> titles) {
        this.titles = titles;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // 滑动中由 onPageScrolled 定位置, 不在滑动时 (如刚绑定) 直接跳到选中页
        if (positionOffset == 0) {
            this.position = position;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titles.isEmpty() || lineHeight <= 0 || position < 0) {
            return;
        }
        // Both indices are clamped to the last title, so on the last page next equals current and
        // the line stays in place.
        View current = titles.get(Math.min(position, titles.size() - 1));
        View next = titles.get(Math.min(position + 1, titles.size() - 1));
        // Linear example: current spans 0..100 and next spans 100..180, so offset 0.5 gives left
        // 50 and right 140.
        float left = current.getLeft() + (next.getLeft() - current.getLeft())
                * startInterpolator.getInterpolation(positionOffset);
        float right = current.getRight() + (next.getRight() - current.getRight())
                * endInterpolator.getInterpolation(positionOffset);
        if (colors != null && colors.length > 0) {
            // Color indices wrap by modulo: with two colors and position 3 the line blends from
            // colors[1] to colors[0]; with no colors the paint keeps whatever color it had last.
            int from = colors[position % colors.length];
            int to = colors[(position + 1) % colors.length];
            paint.setColor((Integer) argbEvaluator.evaluate(positionOffset, from, to));
        }
        // The line sits flush with the view's bottom edge and is lineHeight pixels tall.
        canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), paint);
    }
}
