/*
 * Spawns one floating icon for each play call. Each call adds a new ImageView to rootLayout,
 * showing a randomly chosen preloaded drawable and using its own copy of iconLayoutParams. A
 * single linear 2.5 s ValueAnimator then moves the icon up, swings it sideways, grows it and fades
 * it, and removes it from rootLayout at the end. play does nothing until prepare has loaded at
 * least one icon and iconLayoutParams has been set.
 */
package com.ky.kyanimation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

/**
 * 点赞动画: 每次 play 在 rootLayout 里按 iconLayoutParams 的位置放一个随机图标,
 * 图标左右摆动着往上飘并淡出, 结束后移除
 */
public class ZanAnimation {

    private static final long DURATION = 2500;

    private final Context context;
    private final ViewGroup rootLayout;
    private ViewGroup.LayoutParams iconLayoutParams;
    private int[] iconResources;
    private Drawable[] icons;
    private final Random random = new Random();

    public ZanAnimation(Context context, ViewGroup rootLayout) {
        this.context = context;
        this.rootLayout = rootLayout;
    }

    /**
     * 图标的起点和大小, 按 rootLayout 的布局参数给
     */
    public void setIconLayoutParams(ViewGroup.LayoutParams params) {
        iconLayoutParams = params;
    }

    public void setIconResources(int[] resources) {
        iconResources = resources;
    }

    /**
     * 读入图标; 在 setIconResources 之后、play 之前调用
     */
    public void prepare() {
        // A null resource array gives an empty icon array, which makes play return at once.
        int count = iconResources == null ? 0 : iconResources.length;
        icons = new Drawable[count];
        for (int i = 0; i < count; i++) {
            icons[i] = context.getResources().getDrawable(iconResources[i]);
        }
    }

    public void play() {
        if (icons == null || icons.length == 0 || iconLayoutParams == null) {
            return;
        }
        final ImageView icon = new ImageView(context);
        icon.setImageDrawable(icons[random.nextInt(icons.length)]);
        rootLayout.addView(icon, copyLayoutParams());

        // The rise distance is half of rootLayout's height at the moment play is called.
        final float rise = rootLayout.getHeight() / 2f;
        // The swing amplitude is the icon width in pixels; non-positive widths such as
        // MATCH_PARENT or WRAP_CONTENT fall back to 30 px.
        final float swing = iconLayoutParams.width > 0 ? iconLayoutParams.width : 30;
        // A random starting phase makes each icon sway in its own direction.
        final double phase = random.nextDouble() * Math.PI * 2;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                icon.setTranslationY(-rise * f);
                // One full sine cycle over the whole run, with an amplitude that grows linearly
                // from 0 to swing.
                icon.setTranslationX((float) (Math.sin(phase + f * Math.PI * 2) * swing * f));
                // 先从小放大, 再慢慢消失
                float scale = Math.min(1f, 0.4f + f * 4);
                icon.setScaleX(scale);
                icon.setScaleY(scale);
                icon.setAlpha(1f - f);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing each icon when its animation ends keeps finished icons from piling up
                // in rootLayout.
                rootLayout.removeView(icon);
            }
        });
        animator.start();
    }

    /**
     * 每个图标要有自己的一份布局参数
     */
    private ViewGroup.LayoutParams copyLayoutParams() {
        // RelativeLayout.LayoutParams extends MarginLayoutParams, so it is checked first and
        // copied as its own type.
        if (iconLayoutParams instanceof RelativeLayout.LayoutParams) {
            return new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) iconLayoutParams);
        }
        if (iconLayoutParams instanceof ViewGroup.MarginLayoutParams) {
            return new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams) iconLayoutParams);
        }
        return new ViewGroup.LayoutParams(iconLayoutParams);
    }
}
