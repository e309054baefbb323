// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (third-party sign-in and share target).
// No other app or server is asked: authorize() answers, on the main thread, with what
// ShareSDK.setAuthorizeResult / setAuthorizeError set, and with a cancel when nothing is set.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_AUTHORIZING = 1;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** true: sign in through the web page instead of the platform's app. */
    public void SSOSetting(boolean disable) {
        ssoDisabled = disable;
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    public void authorize() {
        final String userId = ShareSDK.authUserId;
        final String userName = ShareSDK.authUserName;
        final Throwable error = ShareSDK.authError;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onError(Platform.this, ACTION_AUTHORIZING, error);
                } else if (userId != null) {
                    db.put("userID", userId);
                    db.put("nickname", userName);
                    db.put("unionid", userId);
                    HashMap<String, Object> res = new HashMap<>();
                    res.put("id", userId);
                    res.put("nickname", userName);
                    listener.onComplete(Platform.this, ACTION_AUTHORIZING, res);
                } else {
                    listener.onCancel(Platform.this, ACTION_AUTHORIZING);
                }
            }
        });
    }

    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    public static class ShareParams {
        private String text;

        public void setText(String text) {
            this.text = text;
        }
    }
}
