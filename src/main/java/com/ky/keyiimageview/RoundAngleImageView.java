/*
 * ImageView that clips its drawn image to a rectangle covering the whole view with 6 dp rounded
 * corners. The clip path is rebuilt on each size change and applied in onDraw.
 */
package com.ky.keyiimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片: 图片的四个角裁成圆角
 */
public class RoundAngleImageView extends ImageView {

    private static final float RADIUS_DP = 6;

    private final Path clipPath = new Path();
    private final float radius;

    public RoundAngleImageView(Context context) {
        this(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Corner radius in pixels, fixed when the view is constructed, e.g. 18 px at density 3.
        radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath.reset();
        // The rectangle spans the full new size, so the clip follows every resize.
        clipPath.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saved and restored so the clip applies only to this view's own content.
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
