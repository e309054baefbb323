/*
 * Stores app and login state in several SharedPreferences files. Most files are opened once in
 * static fields while the class loads, and others ("Login", "apprise", "article") are opened on
 * each call. Writes use commit, which writes synchronously before returning. Login info and city
 * are kept as Gson JSON strings, and an empty string stands for none. UserCache and CommonProtocol
 * read user and city data through these methods.
 */
package com.ky.syntask.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ky.syntask.protocol.data.DuliAppResponse;
import com.ky.syntask.protocol.data.LoginResponse;

public class SpUtil {
    /**
     * Read when the class first loads; if AppGlobal.application is still null, class loading fails
     * and SpUtil cannot be used afterwards.
     */
    private final static SharedPreferences openPrefs = AppGlobal.application.getSharedPreferences("hasOpen", Context.MODE_PRIVATE);
    private final static SharedPreferences permissionPrefs = AppGlobal.application.getSharedPreferences("permission", Context.MODE_PRIVATE);
    private final static SharedPreferences fentavikPrefs = AppGlobal.application.getSharedPreferences("fentavik", Context.MODE_PRIVATE);
    private final static SharedPreferences adPrefs = AppGlobal.application.getSharedPreferences("adfile", Context.MODE_PRIVATE);
    private final static SharedPreferences versionPrefs = AppGlobal.application.getSharedPreferences("version", Context.MODE_PRIVATE);
    private final static SharedPreferences accountPrefs = AppGlobal.application.getSharedPreferences("account", Context.MODE_PRIVATE);
    private final static SharedPreferences userTypePrefs = AppGlobal.application.getSharedPreferences("user_type", Context.MODE_PRIVATE);
    private final static SharedPreferences appTypePrefs = AppGlobal.application.getSharedPreferences("app_type", Context.MODE_PRIVATE);
    private final static SharedPreferences cityPrefs = AppGlobal.application.getSharedPreferences("local_city", Context.MODE_PRIVATE);
    private final static SharedPreferences guidePrefs = AppGlobal.application.getSharedPreferences("showGuide", Context.MODE_PRIVATE);

    public static void setHasOpen(boolean isOpen) {
        SharedPreferences.Editor editor = openPrefs.edit();
        editor.putBoolean("hasOpen", isOpen);
        editor.commit();
    }

    public static void saveUserAs(int useras) {
        // The "Login" file is opened on each call and holds useras, password and userName;
        // clearLoginData does not reset it.
        SharedPreferences prefs = AppGlobal.application.getSharedPreferences("Login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("useras", useras);
        editor.commit();
    }

    public static void saveLoginInfo(LoginResponse.LoginInfo loginInfo) {
        SharedPreferences.Editor editor = fentavikPrefs.edit();
        // Null is stored as an empty string, which getLoginInfo reads back as null.
        editor.putString("user_info", loginInfo == null ? "" : new Gson().toJson(loginInfo));
        editor.commit();
    }

    public static void savePassword(String password) {
        SharedPreferences prefs = AppGlobal.application.getSharedPreferences("Login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("password", password);
        editor.commit();
    }

    public static boolean hasOpened() {
        return openPrefs.getBoolean("hasOpen", false);
    }

    /**
     * Does nothing when no login info is stored; each getLoginInfo call parses the stored JSON
     * again.
     */
    public static void saveUnAppriseCount(int unAppriseCount) {
        if (SpUtil.getLoginInfo() != null) {
            SharedPreferences prefs = AppGlobal.application.getSharedPreferences("apprise", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // The count is kept per user, so userId "42" uses the key "unApprise42".
            editor.putInt("unApprise" + SpUtil.getLoginInfo().userId, unAppriseCount);
            editor.commit();
        }
    }

    public static void saveUserName(String userName) {
        SharedPreferences prefs = AppGlobal.application.getSharedPreferences("Login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("userName", userName);
        editor.commit();
    }

    public static void setPermission(boolean isOpen) {
        SharedPreferences.Editor editor = permissionPrefs.edit();
        editor.putBoolean("permission", isOpen);
        editor.commit();
    }

    public static boolean hasPermission() {
        return permissionPrefs.getBoolean("permission", false);
    }

    /**
     * Clears both the stored and the in-memory login info, and blanks the two account strings in
     * the same file.
     */
    public static void clearLoginData() {
        SpUtil.saveLoginInfo(null);
        UserCache.setLoginInfo(null);
        SpUtil.saveWyAccount("");
        SpUtil.saveWyToken("");
    }

    public static void saveVersionCode(int versionCode) {
        SharedPreferences.Editor editor = versionPrefs.edit();
        editor.putInt("versionCode", versionCode);
        editor.commit();
    }

    public static void saveLastAccountPhone(String phone) {
        SharedPreferences.Editor edit = accountPrefs.edit();
        edit.putString("last_account_phone", phone);
        edit.commit();
    }

    public static LoginResponse.LoginInfo getLoginInfo() {
        String json = fentavikPrefs.getString("user_info", "");
        // An empty string means no login saved and returns null; otherwise the JSON is parsed on
        // every call.
        return !"".equals(json) ? new Gson().fromJson(json, LoginResponse.LoginInfo.class) : null;
    }

    public static void saveUserType(int type) {
        SharedPreferences.Editor editor = userTypePrefs.edit();
        editor.putInt("key_user_type", type);
        editor.commit();
    }

    public static void saveCity(String city) {
        SharedPreferences.Editor edit = cityPrefs.edit();
        // The string must be JSON that Gson can read as a DuliApp, because getCity parses this
        // same key.
        edit.putString("city", city);
        edit.commit();
    }

    public static int getUnAppriseCount() {
        // Returns 0 both when no one is logged in and when the stored userId is empty.
        if (SpUtil.getLoginInfo() == null || TextUtils.isEmpty(SpUtil.getLoginInfo().userId)) {
            return 0;
        }
        SharedPreferences prefs = AppGlobal.application.getSharedPreferences("apprise", Context.MODE_PRIVATE);
        return prefs.getInt("unApprise" + SpUtil.getLoginInfo().userId, 0);
    }

    public static void saveUnReadArticle(int unReadArticle) {
        SharedPreferences prefs = AppGlobal.application.getSharedPreferences("article", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("unReadArticle", unReadArticle);
        editor.commit();
    }

    public static void saveThirdId(String thirdId) {
        // Kept in the user_type file next to the user type and third type.
        SharedPreferences.Editor editor = userTypePrefs.edit();
        editor.putString("key_third_id", thirdId);
        editor.commit();
    }

    public static int getVersionCode() {
        // Returns 0 until a version code has been saved.
        return versionPrefs.getInt("versionCode", 0);
    }

    public static void saveThirdType(String type) {
        SharedPreferences.Editor editor = userTypePrefs.edit();
        editor.putString("key_third_type", type);
        editor.commit();
    }

    public static String getLastAccountPhone() {
        return accountPrefs.getString("last_account_phone", "");
    }

    public static void saveAppType(String appType) {
        SharedPreferences.Editor editor = appTypePrefs.edit();
        editor.putString("app_type", appType);
        editor.commit();
    }

    public static DuliAppResponse.DuliApp getCity() {
        String json = cityPrefs.getString("city", "");
        // Returns null when no city is saved; CommonProtocol calls this to add the city fields.
        return !"".equals(json) ? new Gson().fromJson(json, DuliAppResponse.DuliApp.class) : null;
    }

    public static void saveWyAccount(String wyAccount) {
        SharedPreferences.Editor editor = fentavikPrefs.edit();
        editor.putString("wyAccount", wyAccount);
        editor.commit();
    }

    public static String getCityName() {
        // Returns the raw stored string under the "city" key, which is the same JSON that getCity
        // parses, not a separate name field.
        return cityPrefs.getString("city", "");
    }

    public static void saveWyToken(String wyToken) {
        SharedPreferences.Editor editor = fentavikPrefs.edit();
        editor.putString("wyToken", wyToken);
        editor.commit();
    }

    public static int getUserType() {
        return userTypePrefs.getInt("key_user_type", 0);
    }

    public static int getUnReadArticle() {
        SharedPreferences prefs = AppGlobal.application.getSharedPreferences("article", Context.MODE_PRIVATE);
        return prefs.getInt("unReadArticle", 0);
    }

    public static String getAppType() {
        // Sent as applicationName with each CommonProtocol request; empty until saveAppType is
        // called.
        return appTypePrefs.getString("app_type", "");
    }
}
