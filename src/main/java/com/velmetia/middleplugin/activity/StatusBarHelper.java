/*
 * Colors the status bar of one Activity, gated by an enabled flag, and switches on dark status bar
 * icons through static methods. Each alias method just forwards to its counterpart.
 */
package com.velmetia.middleplugin.activity;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏着色与文字颜色
 */
public class StatusBarHelper {
    private final Activity activity;
    /**
     * False by default, so setColor does nothing until setEnabled(true) is called.
     */
    private boolean enabled;

    public StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    /**
     * 状态栏颜色
     */
    public void setColor(int colorRes) {
        // setStatusBarColor exists from API 21 on; older devices keep their own status bar.
        if (enabled && Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            // The color only shows when the translucent status flag is off and the window draws
            // the system bar backgrounds.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // colorRes is a color resource id, which is resolved to a color here.
            window.setStatusBarColor(activity.getResources().getColor(colorRes));
        }
    }

    public void setStatusBarTintResource(int colorRes) {
        setColor(colorRes);
    }

    /**
     * 状态栏深色文字(浅色背景)
     */
    public static void setMiuiDarkMode(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = activity.getWindow().getDecorView();
            // Starts from the current flags so other system UI bits are kept; only the light
            // status bar bit changes, and that bit is available from API 23 on.
            int flags = decor.getSystemUiVisibility();
            flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }

    public static void setFlymeDarkMode(Activity activity, boolean dark) {
        setMiuiDarkMode(activity, dark);
    }

    public static void setLightStatusBarText(Activity activity, boolean dark) {
        setMiuiDarkMode(activity, dark);
    }

    public static void setLightStatusBarIcons(Activity activity, boolean dark) {
        setMiuiDarkMode(activity, dark);
    }
}
