package com.fentavik.utils;

import com.velmetia.multivideo.util.ClickThrottle;

/**
 * The app's name for ClickThrottle: both share one double-tap window.
 */
public class ClickUtil {
    public static boolean isFastClick() {
        return ClickThrottle.isFastClick();
    }
}
