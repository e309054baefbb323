/*
 * ImageView that clips its drawn image to the largest circle centered in the view. The clip path
 * is rebuilt on each size change and applied in onDraw.
 */
package com.ky.keyiimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片 (头像): 图片裁成控件内最大的圆; 布局没写 scaleType 时居中裁剪
 */
public class CircleImageView extends ImageView {

    private final Path clipPath = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A scaleType given in the layout's android namespace is kept; otherwise, including when
        // the view is built from code, center crop is used so the image fills the circle.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "scaleType") == null) {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath.reset();
        // For a 200x120 view the circle is centered at (100, 60) with radius 60.
        clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring the canvas keeps the clip from affecting anything drawn after this
        // view's own content.
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
