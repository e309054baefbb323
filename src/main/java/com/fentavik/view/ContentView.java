/*
 * Holds the settings for a titled page: back button, title as resource or text, content layout,
 * two icons as Drawable or resource, right text, and two more values. ContentViewBuilder writes
 * the private fields directly, and build returns the instance it has filled.
 */
package com.fentavik.view;

import android.graphics.drawable.Drawable;

/**
 * 带标题栏页面的配置: 标题、内容布局、右侧按钮与文字
 */
public class ContentView {
    /**
     * isHasBackBtn returns false unless hasBackBtn(true) was called on the builder.
     */
    private boolean hasBackBtn;
    private int titleResId;
    private CharSequence title;
    private int layout;
    private Drawable drawable;
    private int drawableRes;
    private Drawable drawable2;
    private int drawableRes2;
    private CharSequence rightText;
    private int rightTextResId;
    private boolean finish;
    private int touchViewId;

    public boolean isHasBackBtn() {
        return hasBackBtn;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public CharSequence getTitle() {
        return title;
    }

    public int getLayout() {
        return layout;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public Drawable getDrawable2() {
        return drawable2;
    }

    public int getDrawableRes2() {
        return drawableRes2;
    }

    public CharSequence getRightText() {
        return rightText;
    }

    public int getRightTextResId() {
        return rightTextResId;
    }

    public boolean isFinish() {
        return finish;
    }

    public int getTouchViewId() {
        return touchViewId;
    }

    public static class ContentViewBuilder {
        /**
         * One instance per builder; build returns this same object, not a copy, so setters called
         * after build still change the ContentView already handed out.
         */
        private final ContentView contentView = new ContentView();

        public ContentViewBuilder hasBackBtn(boolean hasBackBtn) {
            contentView.hasBackBtn = hasBackBtn;
            return this;
        }

        public ContentViewBuilder setlayout(int layout) {
            contentView.layout = layout;
            return this;
        }

        public ContentViewBuilder setTitleId(int titleResId) {
            contentView.titleResId = titleResId;
            return this;
        }

        public ContentViewBuilder setFirstDrawableId(int drawableRes) {
            // Sets only the resource id; the separate drawable field is not filled from it.
            contentView.drawableRes = drawableRes;
            return this;
        }

        public ContentViewBuilder setSecondDrawableId(int drawableRes2) {
            contentView.drawableRes2 = drawableRes2;
            return this;
        }

        public ContentView build() {
            return contentView;
        }
    }
}
