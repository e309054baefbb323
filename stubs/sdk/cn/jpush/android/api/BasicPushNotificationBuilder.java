// Stand-in for JPush's cn.jpush.android.api.BasicPushNotificationBuilder: holds the style of the
// notifications a push shows (flags and default effects). No push arrives here, so nothing reads it
// but the app.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
    public int notificationFlags;
    public int notificationDefaults;

    protected final Context context;

    public BasicPushNotificationBuilder(Context context) {
        this.context = context;
    }
}
