/*
 * Converts dp and sp values to pixels, reads the screen size once and caches it in static fields,
 * and measures the glyph bounding box of a string with a fresh TextPaint on each call.
 */
package com.fentavik.utils;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.fentavik.app.MyApplication;

public class DisplayUtils {
    /**
     * -1 marks a size not yet read; once a value above zero is stored it is kept for the process
     * unless other code resets these public fields.
     */
    public static int screenWidth = -1;
    public static int screenHeight = -1;

    public static int getScreenHeight(Context context) {
        if (screenHeight <= 0) {
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            screenHeight = metrics.heightPixels;
        }

        return screenHeight;
    }

    public static int getScreenWidth(Context context) {
        if (screenWidth <= 0) {
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;
        }

        return screenWidth;
    }

    public static int dpToPx(float dp) {
        float density = MyApplication.getInstance().getResources().getDisplayMetrics().density;

        // The int cast truncates, so adding 0.5 rounds non-negative values to nearest: 3dp at
        // density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dp * density + 0.5f);
    }

    public static int spToPx(float sp) {
        // scaledDensity includes the user's font size setting, so the result grows when that
        // setting is raised.
        float scale = MyApplication.getInstance().getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    public static int dipToPx(Context context, float dip) {
        float scale = context.getResources().getDisplayMetrics().density;

        return (int) (dip * scale + 0.5f);
    }

    public static float getTextWidth(Context context, String text, float textSize) {

        TextPaint paint = new TextPaint();

        // Here textSize is taken as dip and converted first; getTextWidthAtSize and getTextHeight
        // take it as pixels.
        paint.setTextSize(DisplayUtils.dipToPx(context, textSize));

        Rect bounds = new Rect();

        // getTextBounds returns the tight box around the drawn glyphs, so the result depends on
        // the characters and can be narrower than the advance width.
        paint.getTextBounds(text, 0, text.length(), bounds);

        return bounds.width();

    }

    public static float getTextWidthAtSize(Context context, String text, float textSize) {

        TextPaint paint = new TextPaint();

        paint.setTextSize(textSize);

        Rect bounds = new Rect();

        paint.getTextBounds(text, 0, text.length(), bounds);

        return bounds.width();

    }

    public static float getTextHeight(Context context, String text, float textSize) {
        TextPaint paint = new TextPaint();

        paint.setTextSize(textSize);
        Rect bounds = new Rect();

        paint.getTextBounds(text, 0, text.length(), bounds);

        return bounds.height();
    }
}
