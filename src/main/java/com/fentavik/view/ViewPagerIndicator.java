/*
 * Draws a row of evenly spaced grey dots and one primary-coloured dot that slides between them as
 * the pager scrolls. setSize changes the dot count and asks for a new measure. setOffset takes the
 * pager's page and fraction and only repaints. onMeasure sizes the view to hold every dot plus
 * padding, and onDraw centres the row in whatever width the view actually received.
 */
package com.fentavik.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.fentavik.R;

/**
 * 引导页下面的圆点: size 个圆点, 选中的圆点随页面滑动从一个点移到下一个点
 */
public class ViewPagerIndicator extends View {

    private int size;
    private int position;
    private float offset;
    private final float radius;
    private final float spacing;
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Radius is 4dp and the centre-to-centre spacing is 16dp; on a density of 2 these are 8px
        // and 32px.
        radius = 4 * density;
        spacing = 16 * density;
        normalPaint.setColor(context.getResources().getColor(R.color.views_line_gray));
        selectedPaint.setColor(context.getResources().getColor(R.color.colorPrimary));
    }

    public void setSize(int size) {
        this.size = size;
        requestLayout();
        invalidate();
    }

    /**
     * ViewPager.onPageScrolled 的 position 和 positionOffset
     */
    public void setOffset(int position, float offset) {
        this.position = position;
        this.offset = offset;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is one dot diameter plus one spacing for each extra dot, so 3 dots at density
        // 2 need 16 + 2 * 32 = 80px plus padding. Sizes 0 and 1 both give just 2 * radius, because
        // max keeps the spacing term from going negative.
        int width = (int) (getPaddingLeft() + getPaddingRight() + 2 * radius + Math.max(0, size - 1) * spacing);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (size <= 0) {
            return;
        }
        float dotsWidth = 2 * radius + (size - 1) * spacing;
        // startX is the centre of dot 0, with the whole row centred in the measured width; padding
        // is not used here.
        float startX = (getWidth() - dotsWidth) / 2 + radius;
        float cy = getHeight() / 2f;
        for (int i = 0; i < size; i++) {
            canvas.drawCircle(startX + i * spacing, cy, radius, normalPaint);
        }
        // The selected dot sits position + offset spacings from dot 0, so position 1 with offset
        // 0.5 falls halfway between dots 1 and 2. It is drawn last so it covers the grey dots.
        canvas.drawCircle(startX + (position + offset) * spacing, cy, radius, selectedPaint);
    }
}
