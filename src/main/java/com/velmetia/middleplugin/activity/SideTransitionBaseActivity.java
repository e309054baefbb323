/*
 * Activity base class that slides new screens in from the right when starting them and plays the
 * theme's window exit animation when finishing. onCreate reads those animation ids from the theme
 * before any finish can use them.
 */
package com.velmetia.middleplugin.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;

import com.velmetia.middleplugin.R;

/**
 * 打开页面时右侧滑入, 关闭时播放主题的关闭动画
 */
public class SideTransitionBaseActivity extends BaseActivity {
    protected int closeEnterAnimRes;
    protected int closeExitAnimRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TypedArray windowAnimationArray = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
        // The theme's window animation style id, or 0 if the theme sets none.
        int windowAnimations = windowAnimationArray.getResourceId(0, 0);
        windowAnimationArray.recycle();
        TypedArray animationArray = getTheme().obtainStyledAttributes(windowAnimations,
                new int[]{android.R.attr.windowEnterAnimation, android.R.attr.windowExitAnimation});
        // Missing entries read as 0, and a 0 passed to overridePendingTransition means no
        // animation.
        closeEnterAnimRes = animationArray.getResourceId(0, 0);
        closeExitAnimRes = animationArray.getResourceId(1, 0);
        animationArray.recycle();
    }

    @Override
    public void finish() {
        super.finish();
        // Has to follow finish directly to replace the default close transition; the screen shown
        // next gets no enter animation.
        overridePendingTransition(0, closeExitAnimRes);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.push_right_in, 0);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.push_right_in, 0);
    }
}
