/*
 * Checks the start-up paths and the app-wide handling of network errors against a fresh backend.
 * Before each test it clears the SpUtil marks for first run, permissions and saved version code,
 * so the splash always starts as a first run. splashToNext and versionDialog read what
 * SplashActivity started or showed. serverVersion adds a version record that the splash check then
 * reads. toastAfter sends the network-exception broadcast and returns the text of the toast it
 * caused.
 */
package com.fentavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.fentavik.activity.GuidePageActivity;
import com.fentavik.activity.MainActivity;
import com.fentavik.activity.SplashActivity;
import com.fentavik.backend.BackendServer;
import com.fentavik.dialog.ConfirmDialog;
import com.google.gson.JsonObject;
import com.fentavik.utils.UserSession;
import com.ky.syntask.protocol.data.LoginResponse;
import com.ky.syntask.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start: splash, version check, first-run guide, main screen; the network-exception codes. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Started afresh in setUp and stopped in tearDown, so no test sees records that another test
     * added.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startBackend(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_CALENDAR);
        // With the open mark false the splash takes the first-run path to the guide, and version
        // code 0 means no version has been skipped yet.
        SpUtil.setHasOpen(false);
        SpUtil.setPermission(false);
        SpUtil.saveVersionCode(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a new splash, fails the test if it never starts anything, and returns that intent,
     * removing it from the queue.
     */
    private Intent splashToNext() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(AppRun.runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null));
        return shadowOf(splash).getNextStartedActivity();
    }

    /** The version dialog shown last, if any (the progress dialog is not one). */
    private static Dialog versionDialog() {
        // Scans every dialog shown so far and keeps the last ConfirmDialog still showing; any
        // other dialog type is passed over.
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ConfirmDialog && d.isShowing()) {
                found = d;
            }
        }
        return found;
    }

    /**
     * Adds one record to the version list; strongUp 1 marks a forced update and 0 an optional one,
     * as the tests below use them.
     */
    private void serverVersion(int code, int strongUp) {
        JsonObject v = new JsonObject();
        v.addProperty("versionCode", code);
        v.addProperty("strongUp", strongUp);
        v.addProperty("updateContent", "新功能");
        v.addProperty("downloadUrl", "http://127.0.0.1/app.apk");
        server.records("version").add(v);
    }

    @Test
    public void firstRunGoesThroughGuideThenLaterRunsGoStraightToMain() {
        Intent next = splashToNext();
        assertEquals(GuidePageActivity.class.getName(), next.getComponent().getClassName());
        GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class, next).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_page_view);
        // There are three guide pages, and on the last one, index 2, the skip link is hidden.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        AppRun.settle();
        assertFalse(guide.findViewById(R.id.tv_guide_page_skip).isShown());
        pager.setCurrentItem(0);
        guide.findViewById(R.id.tv_guide_page_skip).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // The preferences are not reset here, so this second splash run follows the mark left by
        // the first run and goes straight to MainActivity.
        assertEquals(MainActivity.class.getName(), splashToNext().getComponent().getClassName());
    }

    @Test
    public void optionalUpdateCanBeSkippedAndTheSkipIsRemembered() {
        // Server version 5 is above the 0 saved in setUp, so the optional dialog appears.
        serverVersion(5, 0);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(AppRun.runUntil(() -> versionDialog() != null));
        Dialog dialog = versionDialog();
        assertEquals("新功能", ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        dialog.findViewById(R.id.tv_dialog_cancel).performClick();
        assertTrue(AppRun.runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null));
        // Cancel stores the offered code, 5, and the later run compares against it.
        assertEquals(5, SpUtil.getVersionCode());

        // Clears the list of shown dialogs, so versionDialog can only find a dialog from the
        // second run.
        ShadowDialog.reset();
        splashToNext();
        assertNull(versionDialog());
    }

    @Test
    public void forcedUpdateOffersOnlyUpdateOrQuit() {
        serverVersion(5, 1);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(AppRun.runUntil(() -> versionDialog() != null));
        Dialog dialog = versionDialog();
        // A forced dialog cannot be dismissed, which leaves update or quit as the only ways out.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        Intent browser = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/app.apk", browser.getDataString());
        // A null component means an implicit VIEW intent that any browser can handle; the splash
        // also finishes.
        assertNull(browser.getComponent());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void returningToTheSplashAsksOnlyOnce() {
        serverVersion(5, 0);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(AppRun.runUntil(() -> versionDialog() != null));
        // Runs the splash through stop, restart and resume; the count below covers every
        // ConfirmDialog ever shown, so a second prompt would make it 2.
        splash.pause().stop().restart().start().resume();
        AppRun.settle();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ConfirmDialog).count());
    }

    @Test
    public void upToDateVersionGoesOnWithoutDialog() {
        // Version 1 is not newer, so no dialog appears even with the forced flag set.
        serverVersion(1, 1);
        splashToNext();
        assertNull(versionDialog());
    }

    @Test
    public void mineTabOpensEachScreenThatNothingElseStarts() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_main_tab_mine).performClick();
        int[] entries = {R.id.tv_main_information_center, R.id.tv_main_choiceness, R.id.tv_main_local_fair,
                R.id.tv_main_local_notification, R.id.tv_main_my_action, R.id.tv_main_my_live, R.id.tv_main_setting,
                R.id.tv_main_about_us};
        for (int id : entries) {
            assertTrue(main.findViewById(id).isShown());
            main.findViewById(id).performClick();
            // Class.forName throws if the started class cannot be found, and the check below
            // requires an Activity subclass.
            Class<?> screen = Class.forName(shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertTrue(Activity.class.isAssignableFrom(screen));
        }
    }

    private String toastAfter(int code, String message) {
        // Clears the earlier toasts, so a code that shows none returns null here and is not
        // mistaken for the previous one.
        ShadowToast.reset();
        Intent intent = new Intent("com.velmetia.netexception");
        intent.putExtra("code", code);
        intent.putExtra("message", message);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        AppRun.settle();
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_my_toast)).getText().toString();
    }

    @Test
    public void networkExceptionCodesAreHandledByCode() {
        String netError = RuntimeEnvironment.getApplication().getString(R.string.exception_net_error);
        // Codes 1000 and 2000 both fall back to the generic network-error text, and 1001 has its
        // own timeout text.
        assertEquals(netError, toastAfter(1000, null));
        assertEquals(netError, toastAfter(2000, null));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.exception_net_connect_timeout), toastAfter(1001, null));
        // Code 5000 with the message "cancel" shows no toast at all.
        assertNull(toastAfter(5000, "cancel"));
        // For 500 the server's message is shown when there is one; with a null message the generic
        // text is used.
        assertEquals("服务器错误", toastAfter(500, "服务器错误"));
        assertEquals(netError, toastAfter(500, null));

        LoginResponse.LoginInfo user = new LoginResponse.LoginInfo();
        user.userId = "u1";
        SpUtil.saveLoginInfo(user);
        assertTrue(UserSession.isLoggedIn());
        // Code -99 ends the session: the user u1 saved just before is logged out.
        toastAfter(-99, "账号已在别处登录");
        assertFalse(UserSession.isLoggedIn());
    }
}
