// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb: the account a platform signed in with
// (user id, user name and any other field, e.g. "unionid").
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {
    private final HashMap<String, String> values = new HashMap<>();

    public String get(String key) {
        return values.get(key);
    }

    public String getUserId() {
        return values.get("userID");
    }

    public String getUserName() {
        return values.get("nickname");
    }

    void put(String key, String value) {
        values.put(key, value);
    }

    void clear() {
        values.clear();
    }
}
