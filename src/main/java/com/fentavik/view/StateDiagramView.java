/*
 * Draws a horizontal step bar straight onto a Canvas: the width between paddings is split into
 * equal slots, one per title, each with a numbered circle and its title below, and lines join
 * neighbouring circles. setTitle and setState only store their value and invalidate. onMeasure
 * asks for a height that fits one circle, the gap and one line of title text. All sizes are fixed
 * at construction from density and scaledDensity.
 */
package com.fentavik.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.fentavik.R;

/**
 * 步骤条: 每个步骤一个带序号的圆点, 圆点之间连线, 下面是步骤名. state 从1开始,
 * 到达的步骤 (序号不大于 state) 用主题色, 其余用灰色
 */
public class StateDiagramView extends View {

    private String[] titles = new String[0];
    /**
     * 1-based; 0 or less grays every step, and a value of titles.length or more colours every
     * step.
     */
    private int state = 1;
    private final float radius;
    private final float lineWidth;
    private final float titleGap;
    private final int activeColor;
    private final int inactiveColor;
    private final int inactiveTextColor;
    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StateDiagramView(Context context) {
        this(context, null);
    }

    public StateDiagramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // 12 dp; at density 2 that is 24 px, so each circle is 48 px across.
        radius = 12 * density;
        lineWidth = 2 * density;
        titleGap = 8 * density;
        activeColor = context.getResources().getColor(R.color.colorPrimary);
        inactiveColor = context.getResources().getColor(R.color.views_line_gray);
        inactiveTextColor = context.getResources().getColor(R.color.views_text_gray);
        numberPaint.setColor(Color.WHITE);
        numberPaint.setTextAlign(Paint.Align.CENTER);
        // Text sizes use scaledDensity so they follow the user's font scale setting.
        numberPaint.setTextSize(13 * scaledDensity);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextSize(13 * scaledDensity);
        // Stroke width only affects drawLine; circles use the paint's default fill style.
        shapePaint.setStrokeWidth(lineWidth);
    }

    public void setTitle(String[] titles) {
        // null becomes an empty array so onDraw can read length without a null check.
        this.titles = titles == null ? new String[0] : titles;
        invalidate();
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = titlePaint.getFontMetrics();
        // E.g. no padding, radius 24 px, gap 16 px and 40 px of text give 104 px; resolveSize caps
        // this at an AT_MOST bound or takes an EXACTLY size instead.
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + titleGap + (fm.descent - fm.ascent));
        // Width takes the spec size for both AT_MOST and EXACTLY, so the bar spreads over all the
        // space it is given.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = titles.length;
        if (count == 0) {
            return;
        }
        // E.g. 300 px wide, no padding, 3 titles: stepWidth is 100, so the circle centres fall at
        // 50, 150 and 250.
        float stepWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
        float cy = getPaddingTop() + radius;
        // count - 1 lines for count circles; line i runs from the right edge of circle i to the
        // left edge of circle i + 1, e.g. 74 to 126 with the numbers above.
        for (int i = 0; i < count - 1; i++) {
            float x = getPaddingLeft() + stepWidth * (i + 0.5f);
            shapePaint.setColor(i + 2 <= state ? activeColor : inactiveColor);
            canvas.drawLine(x + radius, cy, x + stepWidth - radius, cy, shapePaint);
        }
        Paint.FontMetrics numberMetrics = numberPaint.getFontMetrics();
        Paint.FontMetrics titleMetrics = titlePaint.getFontMetrics();
        for (int i = 0; i < count; i++) {
            float cx = getPaddingLeft() + stepWidth * (i + 0.5f);
            // Step i shows the number i + 1 and counts as reached when that number is ≤ state.
            boolean reached = i + 1 <= state;
            shapePaint.setColor(reached ? activeColor : inactiveColor);
            canvas.drawCircle(cx, cy, radius, shapePaint);
            // Subtracting the mean of ascent and descent puts the number's vertical centre on cy.
            canvas.drawText(String.valueOf(i + 1), cx, cy - (numberMetrics.ascent + numberMetrics.descent) / 2, numberPaint);
            titlePaint.setColor(reached ? activeColor : inactiveTextColor);
            // Baseline minus ascent places the top of the title titleGap below the circle's bottom
            // edge.
            canvas.drawText(titles[i], cx, cy + radius + titleGap - titleMetrics.ascent, titlePaint);
        }
    }
}
