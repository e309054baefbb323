/*
 * Gives subclasses a push-in from the right when they start another screen and the theme's own
 * close animation when they finish. That close animation is read from the current theme's window
 * animation style when the activity is created.
 */
package com.fentavik.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;

import com.fentavik.R;

public class SideTransitionBaseActivity extends BaseActivity {
    protected int closeEnterAnimRes;
    protected int closeExitAnimRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Two lookups: first the theme's windowAnimationStyle resource, then the close animations
        // inside that style. A missing attribute yields 0, which overridePendingTransition treats
        // as no animation.
        TypedArray windowAnimationArray = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
        int windowAnimations = windowAnimationArray.getResourceId(0, 0);
        // Each TypedArray is recycled right after its values are read, as the platform requires.
        windowAnimationArray.recycle();
        TypedArray animationArray = getTheme().obtainStyledAttributes(windowAnimations, new int[]{android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
        this.closeEnterAnimRes = animationArray.getResourceId(0, 0);
        this.closeExitAnimRes = animationArray.getResourceId(1, 0);
        animationArray.recycle();
    }

    @Override
    public void finish() {
        super.finish();
        // 0 for the enter side gives the screen underneath no animation, while this one plays the
        // theme's close exit animation.
        overridePendingTransition(0, this.closeExitAnimRes);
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
