/*
 * Keeps the signed-in user's record in a static field, reloading it from SpUtil storage whenever
 * that field is null, and holds the channel record set by setDuliApp. Giving setLoginInfo a record
 * logs in to the Hyphenate chat client through loginChatServer, while giving it null logs out.
 * String getters read through the cached record, and the channel getters read duliApp, each with
 * its own fallback when nothing is stored.
 */
package com.fentavik.utils;

import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.chatuidemo.db.DemoDBManager;
import com.ky.syntask.protocol.data.LoginResponse;
import com.ky.syntask.utils.SpUtil;
import com.fentavik.app.MyApplication;
import com.fentavik.protocol.data.DuliAppResponse;

public class UserSession {
    private static boolean loggedIn = false;
    /**
     * Null means not loaded yet or cleared; each getter that reads it first retries
     * SpUtil.getLoginInfo, so the first call may read storage.
     */
    private static LoginResponse.LoginInfo loginInfo;
    private static DuliAppResponse.DuliApp duliApp;
    /**
     * Held only in memory and separate from loginInfo; starts empty.
     */
    private static String currentUserName = "";

    public static LoginResponse.LoginInfo getLoginInfo() {
        if (loginInfo == null) {
            loginInfo = SpUtil.getLoginInfo();
        }
        return loginInfo;
    }

    /**
     * loginInfo is replaced first, so on non-null input the chat login uses the user id and
     * password in li. A null li logs out of chat.
     */
    public static void setLoginInfo(LoginResponse.LoginInfo li) {
        loginInfo = li;
        if (li == null) {
            // Only the cached field is cleared; nothing here removes the SpUtil copy, so a later
            // getter can load it back.
            DemoHelper.getInstance().logout(false, null);
            loggedIn = false;
        } else {
            loginChatServer();
        }
    }

    public static void setDuliApp(DuliAppResponse.DuliApp app) {
        duliApp = app;
    }

    public static void setMobile(String mobile) {
        if (loginInfo == null) {
            loginInfo = SpUtil.getLoginInfo();
        }
        if (loginInfo != null) {
            loginInfo.mobile = mobile;
            // Only this setter writes back through SpUtil; setFacePhoto and setShowName change the
            // cached object alone.
            SpUtil.saveLoginInfo(loginInfo);
        }
    }

    public static String getTrueName() {
        if (loginInfo == null) {
            loginInfo = SpUtil.getLoginInfo();
        }
        return (loginInfo == null || TextUtils.isEmpty(loginInfo.trueName)) ? "" : loginInfo.trueName;
    }

    public static void setCurrentUserName(String userName) {
        currentUserName = userName;
    }

    public static String getMobile() {
        if (loginInfo == null) {
            loginInfo = SpUtil.getLoginInfo();
        }
        return (loginInfo != null && loginInfo.mobile != null) ? loginInfo.mobile : "";
    }

    public static void setFacePhoto(String photo) {
        if (loginInfo == null) {
            loginInfo = SpUtil.getLoginInfo();
        }
        if (loginInfo != null) {
            loginInfo.facePhoto = photo;
        }
    }

    public static String getCurrentUserName() {
        return currentUserName;
    }

    public static void setShowName(String showName) {
        if (loginInfo == null) {
            loginInfo = SpUtil.getLoginInfo();
        }
        if (loginInfo != null) {
            loginInfo.showName = showName;
        }
    }

    public static String getUserId() {
        if (loginInfo == null) {
            loginInfo = SpUtil.getLoginInfo();
        }
        return (loginInfo != null && loginInfo.userId != null) ? loginInfo.userId : "";
    }

    public static String getUserAs() {
        if (loginInfo == null) {
            loginInfo = SpUtil.getLoginInfo();
        }
        return (loginInfo != null && loginInfo.useras != null) ? loginInfo.useras : "";
    }

    public static String getFacePhoto() {
        if (loginInfo == null) {
            loginInfo = SpUtil.getLoginInfo();
        }
        return (loginInfo != null && loginInfo.facePhoto != null) ? loginInfo.facePhoto : "";
    }


    public static String getShowName() {
        if (loginInfo == null) {
            loginInfo = SpUtil.getLoginInfo();
        }
        return (loginInfo != null && loginInfo.showName != null) ? loginInfo.showName : "";
    }

    public static boolean isAuthenticated() {
        if (loginInfo == null) {
            loginInfo = SpUtil.getLoginInfo();
        }
        return loginInfo == null ? false : loginInfo.isAuth;
    }

    public static boolean isLoggedIn() {
        if (loginInfo == null) {
            loginInfo = SpUtil.getLoginInfo();
        }
        // True whenever a record exists in memory or storage; it does not reflect whether chat
        // login succeeded.
        return loginInfo != null;
    }

    public static String getHuanPwd() {
        if (loginInfo == null) {
            loginInfo = SpUtil.getLoginInfo();
        }
        // The field is returned as stored, so a record without a chat password yields null rather
        // than an empty string; the isEmpty check in loginChatServer treats both alike.
        return loginInfo == null ? "" : loginInfo.huanPwd;
    }

    public static String getChannelName() {
        // Only a missing duliApp maps to an empty string; a null channelName inside it is returned
        // as null, and getChannelId works the same way.
        return duliApp == null ? "" : duliApp.channelName;
    }

    /**
     * Null while no channel has been chosen. getYunId behaves the same way.
     */
    public static String getChannelUserId() {
        return duliApp == null ? null : duliApp.channelUserId;
    }

    public static String getChannelIdOrDefault() {
        return "ketao".equals("keyi") ? duliApp.channelId : "ketao";
    }
    public static String getYunId() {
        return duliApp == null ? null : duliApp.yunId;
    }

    public static String getChannelId() {
        return duliApp == null ? "" : duliApp.channelId;
    }

    private static void loginChatServer() {
        // Does nothing unless a record exists with a non-empty user id and chat password.
        if (isLoggedIn() && !TextUtils.isEmpty(getUserId()) && !TextUtils.isEmpty(getHuanPwd())) {
            //reset current user name before login
            DemoDBManager.getInstance().closeDB();
            DemoHelper.getInstance().setCurrentUserName(getUserId());
            // call login method
            EMClient.getInstance().login(UserSession.getUserId(), UserSession.getHuanPwd(), new EMCallBack() {
                @Override
                public void onSuccess() {
                    AppLog.log("MyApplication", "login: onSuccess");
                    // manually load all local groups and conversations
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager().loadAllConversations();
                    // update current user's nickname
                    boolean updatenick = EMClient.getInstance().updateCurrentUserNick(
                            MyApplication.defaultTag.trim());
                    if (!updatenick) {
                        AppLog.log("LoginActivity", "update current user nick fail");
                    }
                }

                @Override
                public void onProgress(int progress, String status) {
                    AppLog.log("MyApplication", "login: onProgress");
                }

                @Override
                public void onError(final int code, final String message) {
                    AppLog.log("MyApplication", "login: onError: " + code);
                }
            });
        }
    }
}
