/*
 * Drives the account screens end to end against a fresh backend: login, WeChat sign-in through
 * ShareSDK, registration, password reset and change, mobile binding, logout, feedback and the
 * about page. Each test starts logged out with no remembered phone or user type. The helpers fill
 * fields and tap buttons through click, which waits out the tap guard. smsCode reads the
 * verification code from the server's smsCode records, user reads account records, and pushTags
 * reads the JPush tags, so each test can check both the screen and the server state.
 */
package com.fentavik.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentavik.AppRun;
import com.fentavik.R;
import com.fentavik.activity.AboutUsActivity;
import com.fentavik.activity.MainActivity;
import com.fentavik.activity.login.BindMobileActivity;
import com.fentavik.activity.login.ChangePasswordActivity;
import com.fentavik.activity.login.ForgetPasswordActivity;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.activity.login.RegistActivity;
import com.fentavik.activity.setting.FeedBackActivity;
import com.fentavik.activity.setting.SettingActivity;
import com.fentavik.backend.BackendServer;
import com.fentavik.dialog.ConfirmDialog;
import com.fentavik.utils.UserSession;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ky.syntask.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.sharesdk.framework.ShareSDK;

/** Login, third-party sign-in, register, passwords, mobile, settings, feedback, about. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startBackend(null);
        SpUtil.clearLoginData();
        UserSession.setLoginInfo(null);
        SpUtil.saveLastAccountPhone("");
        SpUtil.saveUserType(0);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * Because every helper tap waits 510 ms of real time, a test with many taps runs for several
     * seconds.
     */
    private static void click(Activity a, int id) throws InterruptedException {
        // ClickUtil refuses a second tap within 500 ms (of the real clock)
        Thread.sleep(510);
        a.findViewById(id).performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Opens the picker with a guarded tap and then taps the row at index which in the latest
     * dialog; index 0 or 1 selects from user_type_array.
     */
    private static void pickUserType(Activity a, int id, int which) throws Exception {
        click(a, id);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_list_picker_items)).getChildAt(which).performClick();
    }

    /**
     * Returns null when no toast has been shown; otherwise it returns the text of the custom toast
     * layout.
     */
    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_my_toast)).getText().toString();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The code the server sent to the mobile by SMS, once it has. */
    private String smsCode(String mobile) {
        // A one-element array lets the lambda hand out the code, which it could not do by
        // assigning a local.
        String[] code = new String[1];
        assertTrue(AppRun.runUntil(() -> {
            for (JsonElement e : server.records("smsCode")) {
                // When the mobile has several records the last one wins, so a resent code replaces
                // an earlier one.
                if (BackendServer.str(e.getAsJsonObject(), "mobile").equals(mobile)) code[0] = BackendServer.str(e.getAsJsonObject(), "code");
            }
            // A null or empty code counts as not yet sent, and the wait goes on.
            return code[0] != null && !code[0].isEmpty();
        }));
        return code[0];
    }

    private JsonObject user(String mobile) throws Exception {
        // Looks up the account whose mobile field matches, reading the server's live data.
        return server.find("users", "mobile", mobile);
    }

    /**
     * Does not assert that the login finished; callers check isFinishing or the toast, because the
     * wrong-password test needs the screen to stay open.
     */
    private LoginActivity login(String phone, int which, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        pickUserType(login, R.id.tv_login_user_type, which);
        type(login, R.id.et_login_user_id, phone);
        type(login, R.id.et_login_password, password);
        click(login, R.id.tv_login_btn);
        AppRun.runUntil(login::isFinishing);
        return login;
    }

    /** The tags the push service keeps for the device. */
    private static Set<String> pushTags() {
        // Asks JPush for the tags with sequence 99 and reads the answer from the most recent
        // broadcast, so this relies on that reply being the last broadcast sent.
        JPushInterface.getAllTags(RuntimeEnvironment.getApplication(), 99);
        java.util.List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return ((JPushMessage) sent.get(sent.size() - 1).getSerializableExtra(JPushInterface.EXTRA_MESSAGE)).getTags();
    }

    @Test
    public void registerWithCodeThenLogIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_login_register_btn);
        Intent toRegist = shadowOf(login).getNextStartedActivity();
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, toRegist).setup().get();
        // User type 1 is the second entry of user_type_array; the relogin below expects the login
        // screen to recall that same entry.
        pickUserType(regist, R.id.tv_user_type, 1);
        type(regist, R.id.et_regist_company, "新材料研究所");
        type(regist, R.id.et_regist_contact, "王工");
        type(regist, R.id.et_regist_phone, "13912345678");
        click(regist, R.id.bt_send_sms);
        type(regist, R.id.et_regist_check_code, smsCode("13912345678"));
        type(regist, R.id.et_regist_password, "abc123");
        click(regist, R.id.bt_regist);
        assertTrue(AppRun.runUntil(regist::isFinishing));
        // The company name is saved on the server as the account's unit, and the session takes the
        // userId the server gave the new account.
        assertEquals("新材料研究所", BackendServer.str(user("13912345678"), "unit"));
        assertEquals(BackendServer.str(user("13912345678"), "userId"), UserSession.getUserId());
        assertEquals(MainActivity.class.getName(), shadowOf(regist).getNextStartedActivity().getComponent().getClassName());
        // the login screen that started the registration hears of the new account
        shadowOf(login).receiveResult(toRegist, shadowOf(regist).getResultCode(), null);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // Clears the session without removing the remembered phone and user type, which is what
        // the asserts below check.
        SpUtil.clearLoginData();
        UserSession.setLoginInfo(null);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13912345678", ((TextView) again.findViewById(R.id.et_login_user_id)).getText().toString());
        assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.user_type_array)[1],
                ((TextView) again.findViewById(R.id.tv_login_user_type)).getText().toString());
        type(again, R.id.et_login_password, "abc123");
        click(again, R.id.tv_login_btn);
        assertTrue(AppRun.runUntil(again::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        // Logging in tags the push device with the user's id.
        assertTrue(pushTags().contains(UserSession.getUserId()));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        // The helper's wait times out because the login never finishes, and the server's error
        // text is shown as the toast.
        LoginActivity login = login("13800000001", 0, "wrong-1");
        assertFalse(login.isFinishing());
        assertEquals("用户名或密码错误", toast());
        assertFalse(UserSession.isLoggedIn());
    }

    @Test
    public void thirdPartySignInLogsIn() throws Exception {
        // Sets what the next authorization returns, a union id and a nickname; the nickname
        // becomes the session's display name.
        ShareSDK.setAuthorizeResult("wx-union-7", "微信用户");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.iv_login_weixin);
        assertTrue(AppRun.runUntil(login::isFinishing));
        // The login request is sent with third set to weixin.
        assertEquals("weixin", server.lastRequest("login").get("third"));
        assertEquals("微信用户", UserSession.getShowName());

        // A null result makes the next authorization act as cancelled: the screen shows the
        // cancel_login toast and stays open.
        ShareSDK.setAuthorizeResult(null, null);
        LoginActivity cancelled = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(cancelled, R.id.iv_login_weixin);
        AppRun.settle();
        assertEquals(str(R.string.cancel_login), toast());
        assertFalse(cancelled.isFinishing());
    }

    @Test
    public void forgotPasswordThenLogInWithTheNewOne() throws Exception {
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        // User 13800000001, of type 0, exists in the default data with password 123456, which the
        // other tests use to log in.
        pickUserType(forget, R.id.tv_user_type, 0);
        type(forget, R.id.et_forget_phone, "13800000001");
        click(forget, R.id.bt_forget_send_sms);
        type(forget, R.id.et_forget_check_code, smsCode("13800000001"));
        type(forget, R.id.et_forget_password, "newpass1");
        click(forget, R.id.bt_forget_submit);
        assertTrue(AppRun.runUntil(forget::isFinishing));
        // Logging in as the same user with the new password gives userId u1, so the reset changed
        // the existing account.
        assertTrue(login("13800000001", 0, "newpass1").isFinishing());
        assertEquals("u1", UserSession.getUserId());
    }

    @Test
    public void bindMobile() throws Exception {
        login("13800000001", 0, "123456");
        // The type extra of 3 is the bind mode this test runs; the check below reads RESULT_OK and
        // the new mobile.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindMobileActivity.class).putExtra("type", 3);
        BindMobileActivity bind = Robolectric.buildActivity(BindMobileActivity.class, intent).setup().get();
        type(bind, R.id.et_phone, "13700000003");
        click(bind, R.id.tv_get_check_code);
        type(bind, R.id.et_check_code, smsCode("13700000003"));
        click(bind, R.id.tv_title_bar_right);
        assertTrue(AppRun.runUntil(bind::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals("13700000003", UserSession.getMobile());
        // The server now finds u1 under the new mobile, and the session shows that number too.
        assertEquals("u1", BackendServer.str(user("13700000003"), "userId"));
    }

    @Test
    public void changePasswordFromSettings() throws Exception {
        login("13800000001", 0, "123456");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, R.id.tv_change_password);
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        type(change, R.id.et_change_password_old_password, "123456");
        // The new password equals the old one, so the screen stops with the password_equal toast
        // before sending any request.
        type(change, R.id.et_change_password_new_password, "123456");
        type(change, R.id.et_change_password_confirm_password, "123456");
        click(change, R.id.tv_title_bar_right);
        assertEquals(str(R.string.password_equal), toast());
        type(change, R.id.et_change_password_new_password, "654321");
        type(change, R.id.et_change_password_confirm_password, "654321");
        click(change, R.id.tv_title_bar_right);
        assertTrue(AppRun.runUntil(change::isFinishing));
        // The server keeps passwords as plain strings, so the new value can be compared directly.
        assertEquals("654321", BackendServer.str(user("13800000001"), "password"));
    }

    @Test
    public void logOutClearsTheSessionAndPushTags() throws Exception {
        login("13800000001", 0, "123456");
        assertTrue(pushTags().contains("u1"));
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, R.id.tv_setting_quit_login);
        // Logout asks first; tapping confirm on the latest dialog goes ahead.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        AppRun.settle();
        assertFalse(UserSession.isLoggedIn());
        assertNull(SpUtil.getLoginInfo());
        // After logout the session, the saved login info and the push tags are all empty, and the
        // settings screen finishes after starting LoginActivity.
        assertTrue(pushTags().isEmpty());
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void feedbackPosts() throws Exception {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        click(feedback, R.id.tv_title_bar_right);
        // An empty feedback box is rejected on the screen, and the records check below shows that
        // nothing reached the server.
        assertEquals(str(R.string.feedback_content_cannot_be_null), toast());
        type(feedback, R.id.et_feedback_content, "希望增加专利检索");
        click(feedback, R.id.tv_title_bar_right);
        assertTrue(AppRun.runUntil(feedback::isFinishing));
        assertEquals(1, server.records("feedback").size());
        assertEquals("希望增加专利检索", BackendServer.str(server.records("feedback").get(0).getAsJsonObject(), "content"));
    }

    @Test
    public void aboutShowsTheServersText() throws Exception {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // Takes the expected text from the first about record, so the test follows whatever the
        // backend data holds.
        String text = BackendServer.str(server.records("about").get(0).getAsJsonObject(), "about");
        assertTrue(AppRun.runUntil(() -> text.equals(((TextView) about.findViewById(R.id.tv_about_us_content)).getText().toString())));

        // a newer version: the download page opens in whatever browser the device has
        JsonObject v = new JsonObject();
        // This record has no strongUp field, and version 5 is enough to bring up the update
        // dialog.
        v.addProperty("versionCode", 5);
        v.addProperty("downloadUrl", "http://127.0.0.1/app.apk");
        server.records("version").add(v);
        click(about, R.id.ll_version_update);
        assertTrue(AppRun.runUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        Intent browser = shadowOf(about).getNextStartedActivity();
        assertEquals("http://127.0.0.1/app.apk", browser.getDataString());
        assertNull(browser.getComponent());
    }
}
