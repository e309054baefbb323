// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK: hands out one Platform per name. What a
// platform's authorize() answers is set here (by tests and the start harness): a user id and name,
// or an error; with nothing set it answers cancel.
package cn.sharesdk.framework;

import java.util.HashMap;

public class ShareSDK {
    private static final HashMap<String, Platform> platforms = new HashMap<>();

    static volatile String authUserId;
    static volatile String authUserName;
    static volatile Throwable authError;

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }

    /** authorize() signs in as this user (userId null: cancel). */
    public static void setAuthorizeResult(String userId, String userName) {
        authUserId = userId;
        authUserName = userName;
        authError = null;
    }

    /** authorize() fails with this error (null: back to the user id set, or cancel). */
    public static void setAuthorizeError(Throwable error) {
        authError = error;
    }
}
