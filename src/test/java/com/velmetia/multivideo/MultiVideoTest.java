/*
 * Runs the video-meeting screens under Robolectric against the local backend and chains activities
 * by hand: a click makes one activity start another, and the test builds the next activity from
 * the intent its shadow recorded. login copies a user record from the backend's data into the
 * shared preferences and UserCache that the app reads, and tests call it before building any
 * screen that needs a user. Waiting goes through AppRun.runUntil, while dialogs, toasts and
 * permission results are reached through Robolectric shadows rather than real input. The last two
 * tests call a list adapter and a date formatter directly, with no backend call.
 */
package com.velmetia.multivideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fentavik.AppRun;
import com.fentavik.backend.BackendServer;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.hyphenate.chatuidemo.conference.ConferenceActivity;
import com.imnjh.imagepicker.SImagePicker;
import com.imnjh.imagepicker.activity.PhotoPickerActivity;
import com.ky.syntask.protocol.data.LoginResponse;
import com.ky.syntask.utils.UserCache;
import com.sch.rfview.MyRefreshRecyclerView;
import com.velmetia.multivideo.activity.CreateMultiVideoActivity;
import com.velmetia.multivideo.activity.MultiVideoActivity;
import com.velmetia.multivideo.activity.MultiVideoDetailActivity;
import com.velmetia.multivideo.activity.MultiVideoSearchActivity;
import com.velmetia.multivideo.activity.ReservationsActivity;
import com.velmetia.multivideo.adapter.AppointmentUserAdapter;
import com.velmetia.multivideo.fragment.MyMultiVideoFragment;
import com.velmetia.multivideo.util.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

/** Video meetings: create, sign up, members, search, meeting room. */
@RunWith(RobolectricTestRunner.class)
public class MultiVideoTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startBackend(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Looks the user up by userId among the backend's users records. An unknown id writes nothing
     * and leaves whatever login state was already there, and if several records share the id the
     * last one wins.
     */
    private void login(String userId) {
        for (JsonElement e : server.records("users")) {
            if (userId.equals(e.getAsJsonObject().get("userId").getAsString())) {
                LoginResponse.LoginInfo info = new Gson().fromJson(e, LoginResponse.LoginInfo.class);
                // what SpUtil.saveLoginInfo writes, in this test's application (SpUtil keeps the first one's prefs)
                RuntimeEnvironment.getApplication().getSharedPreferences("fentavik", 0).edit()
                        .putString("user_info", new Gson().toJson(info)).commit();
                UserCache.setLoginInfo(info);
            }
        }
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume until it is visible, so its
        // views exist and can be clicked.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static boolean shows(Activity a, String... texts) {
        // Polls until every given text appears somewhere in the window's views, so their order and
        // position do not matter.
        return AppRun.runUntil(() -> AppRun.texts(a.getWindow().getDecorView()).containsAll(Arrays.asList(texts)));
    }

    private static void pickTime(Activity a, int viewId, Calendar c) {
        a.findViewById(viewId).performClick();
        // After the click, the time dialog is the newest shown dialog. The date and hour come from
        // c (Calendar.MONTH is zero-based, as DatePicker expects), and the minutes are always set
        // to 0.
        Dialog d = ShadowDialog.getLatestDialog();
        ((DatePicker) d.findViewById(R.id.dp_date)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) d.findViewById(R.id.tp_time)).setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        ((TimePicker) d.findViewById(R.id.tp_time)).setCurrentMinute(0);
        d.findViewById(R.id.tv_select).performClick();
    }

    @Test
    public void createdMeetingShowsInMineAndInItsDetail() throws Exception {
        login("u1");
        Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(),
                "com.velmetia.multivideo.activity.MultiVideoActivity"));
        MultiVideoActivity centre = start(MultiVideoActivity.class, intent);
        centre.findViewById(R.id.rl_create_multi_video).performClick();
        // The create screen is built from the intent centre recorded when the create entry was
        // clicked.
        CreateMultiVideoActivity create = start(CreateMultiVideoActivity.class, shadowOf(centre).getNextStartedActivity());
        AppRun.settle();

        // A small temp file is registered with SImagePicker as the picked path. The picker is then
        // only created, and the result it set is handed to the create screen as an activity
        // result, as if a user had picked the file.
        File cover = File.createTempFile("cover", ".png");
        Files.write(cover.toPath(), new byte[]{1, 2, 3});
        SImagePicker.setPickedPaths(Collections.singletonList(cover.getPath()));
        create.findViewById(R.id.ll_pic_pick).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick.intent).create().get();
        shadowOf(create).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(create).getNextStartedActivity(); // the picker's intent, so that only the detail screen's is left
        // The cover view turning visible shows that the returned path was accepted.
        assertTrue(AppRun.runUntil(() -> create.findViewById(R.id.iv_multi_video_img).getVisibility() == View.VISIBLE));

        ((EditText) create.findViewById(R.id.et_multi_video_theme)).setText("氢能储运技术对接");
        // Start is tomorrow at 10 and end is the same day at 12, because pickTime zeroes the
        // minutes. If the test runs at 15:37, the picked times are 10:00 and 12:00 on the next
        // day.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 10);
        pickTime(create, R.id.tv_start_time, c);
        c.set(Calendar.HOUR_OF_DAY, 12);
        pickTime(create, R.id.tv_end_time, c);
        // The first entry of the contact-type list is chosen, and the detail check below expects
        // 技术对接 among its texts.
        create.findViewById(R.id.tv_contact_type).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_select_list)).performItemClick(null, 0, 0);
        ((EditText) create.findViewById(R.id.tv_contact_intro)).setText("面向氢能储运企业介绍高压气态储氢与液氢运输的最新成果, 欢迎相关企业报名参加交流。");
        create.findViewById(R.id.tv_create).performClick();

        // Creating ends by starting the detail screen, so the test waits for that intent instead
        // of for a response.
        assertTrue(AppRun.runUntil(() -> shadowOf(create).peekNextStartedActivity() != null));
        MultiVideoDetailActivity detail = start(MultiVideoDetailActivity.class, shadowOf(create).getNextStartedActivity());
        // u1, who created this meeting, sees the i_want_come_in_contact label, while the sign-up
        // test sees i_want_join_contact for the same user on the detail opened with int extra 1.
        assertTrue(shows(detail, "氢能储运技术对接", "技术对接", detail.getString(R.string.i_want_come_in_contact)));
        // dockImg has to be a URL under upload/ on the backend, so the cover was uploaded before
        // saveVideoDock was posted with the returned address.
        assertTrue(server.lastRequest("saveVideoDock").get("dockImg").startsWith(server.url() + "upload/"));
        // Index 1 of centre's fragments is expected to be the list of the user's own meetings, and
        // it must show the new meeting without centre being reopened.
        Fragment mine = centre.getSupportFragmentManager().getFragments().get(1);
        assertTrue(mine instanceof MyMultiVideoFragment);
        assertTrue(AppRun.runUntil(() -> AppRun.texts(mine.getView()).contains("氢能储运技术对接")));
    }

    @Test
    public void signUpShowsTheMemberList() throws Exception {
        login("u1");
        MultiVideoDetailActivity detail = start(MultiVideoDetailActivity.class, new Intent().putExtra("com.fentavik.int", 1));
        assertTrue(shows(detail, detail.getString(R.string.i_want_join_contact)));
        detail.findViewById(R.id.tv_join_contact).performClick();
        // contactPopup is private, so reflection reads the PopupWindow to reach its content view,
        // and renaming that field breaks this test.
        Field field = MultiVideoDetailActivity.class.getDeclaredField("contactPopup");
        field.setAccessible(true);
        View popup = ((PopupWindow) field.get(detail)).getContentView();
        ((EditText) popup.findViewById(R.id.et_company_name)).setText("氢源科技");
        popup.findViewById(R.id.ll_submit).performClick();
        // Submitting signs the user up and then opens the member list, so the next started intent
        // is the one for ReservationsActivity.
        assertTrue(AppRun.runUntil(() -> shadowOf(detail).peekNextStartedActivity() != null));
        ReservationsActivity members = start(ReservationsActivity.class, shadowOf(detail).getNextStartedActivity());
        assertTrue(shows(members, "张工", "氢源科技"));
        assertEquals("1", ((TextView) members.findViewById(R.id.tv_contact_num)).getText().toString());
    }

    /**
     * addMemberDialog sets this field so that the tests using the dialog can also check the screen
     * behind it.
     */
    private ReservationsActivity members;

    private Dialog addMemberDialog() {
        login("u2");
        // u2 opens the member list with the boolean extra true, and the helper waits for the
        // add_docker label before clicking the title bar's right view.
        members = start(ReservationsActivity.class, new Intent().putExtra("com.fentavik.int", 1).putExtra("com.fentavik.boolean", true));
        assertTrue(shows(members, members.getString(R.string.add_docker)));
        members.findViewById(R.id.tv_title_bar_right).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void creatorAddsAMemberByMobile() {
        Dialog dialog = addMemberDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("13800000001");
        dialog.findViewById(R.id.tv_submit).performClick();
        // A valid mobile number adds the matching user 张工, and the count becomes 1.
        assertTrue(shows(members, "张工"));
        assertEquals("1", ((TextView) members.findViewById(R.id.tv_contact_num)).getText().toString());
    }

    @Test
    public void badMobileIsRefused() {
        Dialog dialog = addMemberDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("12345678901");
        // Toasts are cleared first, so getLatestToast can only return one raised by this submit.
        ShadowToast.reset();
        dialog.findViewById(R.id.tv_submit).performClick();
        // Settling gives any request time to reach the backend before the test checks that none
        // did.
        AppRun.settle();
        assertNull(server.lastRequest("addDockUser"));
        assertTrue(dialog.isShowing());
        // The toast uses a custom view, so its text is read from tv_my_toast. Both numbers have
        // eleven digits, so the refusal is not decided by length.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_input_valid_phone_tip),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_my_toast)).getText().toString());
    }

    @Test
    public void searchFromTheCentreFindsAMeetingByKeyword() {
        MultiVideoActivity centre = start(MultiVideoActivity.class, new Intent());
        centre.findViewById(R.id.ll_search).performClick();
        MultiVideoSearchActivity search = start(MultiVideoSearchActivity.class, shadowOf(centre).getNextStartedActivity());
        EditText box = search.findViewById(R.id.et_multi_video_search);
        shadowOf(search).setCurrentFocus(box);
        box.setText("路演");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(shows(search, "智能制造项目路演"));
        // The absence of the other meeting is polled like the presence check, so rows shown before
        // the keyword's results arrive do not fail the test.
        assertTrue(AppRun.runUntil(() -> !AppRun.texts(search.getWindow().getDecorView()).contains("新材料技术成果线上对接会")));
    }

    @Test
    public void cameraGrantStartsTheMeetingRoom() {
        login("u2");
        ReservationsActivity members = start(ReservationsActivity.class,
                new Intent().putExtra("com.fentavik.int", 2).putExtra("com.fentavik.boolean", true));
        // With int extra 2 the list shows member 张工 and the contact_ing label, which is the state
        // in which the test clicks tv_contact.
        assertTrue(shows(members, "张工", members.getString(R.string.contact_ing)));
        members.findViewById(R.id.tv_contact).performClick();
        // Clicking contact asks for a permission with request code 100, and the started activities
        // recorded so far are then cleared so that the next one read comes from the grant.
        assertEquals(100, shadowOf(members).getLastRequestedPermission().requestCode);
        shadowOf(members).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric records the permission request but does not answer it, so the test grants
        // CAMERA and calls the callback itself with the same code 100.
        members.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent room = shadowOf(members).getNextStartedActivity();
        assertEquals(ConferenceActivity.class.getName(), room.getComponent().getClassName());
        // The int extra 2 that the member list was opened with is passed on to the room.
        assertEquals(2, room.getIntExtra("com.fentavik.int", -1));
    }

    @Test
    public void aListAttachedWithoutRefreshStartsLoading() {
        // A bare Activity is enough as the adapter's context, and no login or backend data is
        // involved.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        AppointmentUserAdapter adapter = new AppointmentUserAdapter(a);
        // state is read straight after attachView with no settling, so it is set to 0 within that
        // call when the second argument is false.
        adapter.attachView(new MyRefreshRecyclerView(a), false);
        assertEquals(0, adapter.state);
    }

    @Test
    public void aDateTwoYearsOldShowsItsYear() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -2);
        // Both sides format the same instant in the default time zone, and formatRelative takes
        // the millis as a decimal string. For a moment two years back, the expected text is the
        // full yyyy-MM-dd date.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()),
                DateUtil.formatRelative(String.valueOf(c.getTimeInMillis())));
    }
}
