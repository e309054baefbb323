/*
 * Flags clicks that come within 500 ms of the last accepted click, using one timestamp shared by
 * every caller.
 */
package com.velmetia.multivideo.util;

public class ClickThrottle {
    private static long lastClickTime;

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if ((time - lastClickTime) < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
