// Stand-in for SImagePicker's com.imnjh.imagepicker.util.LogUtils: debug log.
package com.imnjh.imagepicker.util;

import android.util.Log;

public class LogUtils {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
