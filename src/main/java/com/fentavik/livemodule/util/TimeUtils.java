/*
 * Turns a past epoch-millisecond timestamp into a short Chinese relative label, logging each
 * input.
 */
package com.fentavik.livemodule.util;

import com.ky.syntask.utils.Logger;

public class TimeUtils {

    public static String formatTimeAgo(Long timeSp) {
        String timeStr = "";
        Logger.logError("TimeUtils", "timeSp = " + timeSp);
        Long curTime = System.currentTimeMillis();
        // Whole seconds elapsed: 150 gives 2分钟前 and 7300 gives 2小时前; future or same-second times
        // give 刚刚, and there is no unit above hours.
        Long diffValue = (curTime - timeSp) / 1000;
        if (diffValue <= 0) {
            timeStr = "刚刚";
        } else if (diffValue < 60) {
            timeStr = diffValue + "秒前";
        } else if (diffValue > 59 && diffValue < 3600) {
            timeStr = (diffValue / 60) + "分钟前";
        } else if (diffValue >= 3600) {

            Long diff = diffValue / 3600;
            if(diff == 0) {
                diff = 1L;
            }
            timeStr = diff + "小时前";
        }
        return timeStr;
    }
}
