// Stand-in for MobTech's com.mob.MobSDK (core of ShareSDK): keeps the app key, secret and the
// application context it was started with.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;
    private static String appKey;
    private static String appSecret;

    public static void init(Context ctx, String key, String secret) {
        context = ctx.getApplicationContext();
        appKey = key;
        appSecret = secret;
    }

    public static Context getContext() {
        return context;
    }
}
