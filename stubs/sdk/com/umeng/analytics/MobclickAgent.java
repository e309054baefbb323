// Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent (page statistics). The served
// com.umeng.umsdk:common 9.8.9 does not load on a JVM (its classes fail bytecode verification), and
// no statistics leave here: it only counts the pages open now.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    private static int resumedPages;

    public static synchronized void onResume(Context context) {
        resumedPages++;
    }

    public static synchronized void onPause(Context context) {
        if (resumedPages > 0) {
            resumedPages--;
        }
    }
}
