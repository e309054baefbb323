/*
 * Measures the screen in pixels and converts dp to px. Width and height are measured once and kept
 * in public static fields, so later calls ignore their context. A stored value of 0 or less
 * triggers a fresh measurement.
 */
package com.velmetia.multivideo.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtil {
    public static int screenWidth = -1;
    public static int screenHeight = -1;
    public static int getScreenWidth(Context context){
        if (screenWidth <= 0){
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
        }
        return screenWidth;
    }

    public static int getScreenHeight(Context context){
        if (screenHeight <= 0){
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            screenHeight = dm.heightPixels;
        }
        return screenHeight;
    }

    public static int dpToPx(Context context,float dp){
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 60dp at density 2.625 gives
        // 157.5 + 0.5 = 158px.
        int px = (int) (density * dp + 0.5f);
        return px;
    }
}
