/*
 * Screen size and density helpers; width and height are read from the default display once and
 * kept in static fields, where -1 means not yet read.
 */
package com.fentavik.livemodule.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtils {
    public static int screenWidth = -1;

    public static int screenHeight = -1;

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        // Only a non-positive cached value triggers a read, so the first real width is returned on
        // every later call.
        if (screenWidth <= 0) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
        }
        return screenWidth;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        if (screenHeight <= 0) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            screenHeight = dm.heightPixels;
        }
        return screenHeight;
    }

    /**
     * Convert Dp to Pixel
     */
    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 25dp at density 2.75 gives
        // 68.75 + 0.5 = 69.25, so 69 pixels.
        return (int)(dp * scale + 0.5f);
    }

}
