// Stand-in for Easemob (Hyphenate) IM SDK's com.hyphenate.chat.EMClient. No IM server is reached:
// it keeps who is logged in and the nickname, and answers login/logout at once.
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMCallBack;

/**
 * Shares one client whose login succeeds for any non-empty name and password while nobody is
 * logged in, and whose logout clears user and nickname.
 */
public class EMClient {
    private static final EMClient instance = new EMClient();

    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMChatManager chatManager = new EMChatManager();
    private String currentUser;
    private String currentUserNick;

    public static EMClient getInstance() {
        return instance;
    }

    public void login(String userName, String password, EMCallBack callback) {
        synchronized (this) {
            if (TextUtils.isEmpty(userName)) {
                callback.onError(101, "invalid user name");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                callback.onError(102, "invalid password");
                return;
            }
            if (currentUser != null) {
                callback.onError(200, "user already login");
                return;
            }
            currentUser = userName;
        }
        callback.onSuccess();
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        synchronized (this) {
            currentUser = null;
            currentUserNick = null;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public synchronized boolean updateCurrentUserNick(String nick) {
        if (currentUser == null) {
            return false;
        }
        currentUserNick = nick;
        return true;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }
}
