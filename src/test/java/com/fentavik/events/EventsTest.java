/*
 * Covers the event flows under Robolectric: event lists and detail, three-step sign-up, adding and
 * editing projects and demands, and a user's own events. Each test runs against a backend started
 * in setUp, logged in as u1 unless it switches user with login, and tearDown clears the login in
 * all three stores. Helpers wait for texts across the view tree, tap the clickable view that holds
 * a text, and run AddProjectActivity for a result. That result is handed back to the screen that
 * asked for it, the way the system would. Server effects are checked through stored records and
 * the last request of each route.
 */
package com.fentavik.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.fentavik.AppRun;
import com.fentavik.R;
import com.fentavik.activity.action.ActionRequireDetailActivity;
import com.fentavik.activity.action.ActionRequireListActivity;
import com.fentavik.activity.action.AddProjectActivity;
import com.fentavik.activity.action.AddProjectDemandActivity;
import com.fentavik.activity.action.MyActionKindListActivity;
import com.fentavik.activity.action.RegistrationActionActivity;
import com.fentavik.activity.city.FairDetailActivity;
import com.fentavik.activity.city.LocalFairActivity;
import com.fentavik.backend.BackendServer;
import com.fentavik.protocol.data.UserSignInfoResponse;
import com.fentavik.utils.UserSession;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.imnjh.imagepicker.SImagePicker;
import com.imnjh.imagepicker.activity.PhotoPickerActivity;
import com.ky.syntask.protocol.data.LoginResponse;
import com.ky.syntask.utils.SpUtil;
import com.ky.syntask.utils.UserCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.Consumer;

/** Events: lists, detail, sign-up, projects and demands, my events. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startBackend(null);
        // Every test begins as user u1, loaded from the backend's users records.
        login("u1");
    }

    @After
    public void tearDown() {
        server.stop();
        // The login is cleared in all three stores that login writes, so no test inherits a user.
        SpUtil.clearLoginData();
        UserCache.setLoginInfo(null);
        UserSession.setLoginInfo(null);
    }

    private void login(String userId) throws Exception {
        // The user record found by userId is converted with Gson into LoginInfo, so the login
        // matches the backend's own data.
        LoginResponse.LoginInfo info = new Gson().fromJson(server.find("users", "userId", userId), LoginResponse.LoginInfo.class);
        SpUtil.saveLoginInfo(info);
        UserCache.setLoginInfo(info);
        UserSession.setLoginInfo(info);
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static boolean shows(Activity a, String... texts) {
        // True once every given text is present in the screen's view tree, polled by runUntil.
        return AppRun.runUntil(() -> AppRun.texts(a.getWindow().getDecorView()).containsAll(Arrays.asList(texts)));
    }

    /** Taps the nearest clickable view around the shown text. */
    private static void tap(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Throws if the text is not on screen; only the first match is used.
        View v = found.get(0);
        // Climbs parents until one has a click listener, so the text must sit inside a clickable
        // view or the climb leaves the view tree.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static void setText(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Runs the activity `from` started for a result (in `fill`) and hands the result back. */
    private static void runForResult(Activity from, Consumer<AddProjectActivity> fill) {
        // Takes the last Intent started for a result, builds AddProjectActivity from it, lets fill
        // edit the form, then saves.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        AddProjectActivity a = start(AddProjectActivity.class, next.intent);
        fill.accept(a);
        a.findViewById(R.id.tv_save).performClick();
        // Saving finishes the screen only after its request completes, hence the wait before
        // reading the result.
        assertTrue(AppRun.runUntil(a::isFinishing));
        // The result code and Intent are delivered back with the original request Intent, as the
        // system would.
        shadowOf(from).receiveResult(next.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
    }

    /** Fills the add-project form and picks one picture, which is uploaded at once. */
    private void fillProject(AddProjectActivity add, File pic) {
        setText(add, R.id.et_add_project_name, "柔性电池封装技术");
        for (String choice : new String[]{"新能源", "发明专利", "通过中试", "许可"}) {
            // Each choice is a selectable option tapped by its label.
            tap(add, choice);
        }
        setText(add, R.id.et_patent_no, "ZL202110000002.X");
        setText(add, R.id.et_change_price_min, "30");
        setText(add, R.id.et_change_price_max, "50");
        setText(add, R.id.et_project_detail, "可弯折的软包电池封装工艺");
        // 一张图片: 选图后上传到服务器, 保存时带上它的地址
        SImagePicker.setPickedPaths(Collections.singletonList(pic.getPath()));
        // The picked path is set before the tap, so the picker returns this file when created.
        add.findViewById(R.id.iv_add_picture).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        // create() is enough because the picker sets its result at creation.
        Activity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick.intent).create().get();
        shadowOf(add).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The picture upload starts as soon as the result arrives, so the upload request is
        // awaited and settled before saving.
        assertTrue(AppRun.runUntil(() -> server.lastRequest("uploadImage") != null));
        AppRun.settle();
    }

    @Test
    public void eventListOpensItsDetail() {
        LocalFairActivity list = start(LocalFairActivity.class, new Intent());
        assertTrue(shows(list, "春季技术成果对接会", "报名中"));
        tap(list, "春季技术成果对接会");
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The event id comes as the string 88, not an int.
        assertEquals("88", intent.getStringExtra("com.fentavik.fairId"));
        FairDetailActivity detail = start(FairDetailActivity.class, intent);
        assertTrue(shows(detail, "春季技术成果对接会", "活动需求", "入驻机构", "活动报名"));
    }

    @Test
    public void signUpRunsThroughThreeStepsAndIsRecorded() {
        Intent intent = new Intent().putExtra("com.fentavik.fairId", "88");
        RegistrationActionActivity a = start(RegistrationActionActivity.class, intent);
        assertTrue(shows(a, "以专家报名"));
        // Choosing the expert route moves to step two, which shows the user's expert data.
        a.findViewById(R.id.tv_regist_expert).performClick();
        assertTrue(shows(a, "张工"));
        setText(a, R.id.et_expert_job, "高级工程师");
        a.findViewById(R.id.tv_step2_submit).performClick();
        assertTrue(shows(a, "报名成功, 请留意活动通知"));
        // A finished sign-up sets RESULT_OK on the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Index 1 is read, so one sign-up record is already stored before this one.
        JsonObject sign = server.records("fairSignUp").get(1).getAsJsonObject();
        // Both fields are joined into one string, so a wrong user id or sign type fails one
        // assertion.
        assertEquals("u1 3", sign.get("userId").getAsString() + " " + sign.get("signType").getAsString());
        assertEquals("高级工程师", sign.get("job").getAsString());
    }

    @Test
    public void projectAddedThenEditedShowsNewValues() throws Exception {
        RegistrationActionActivity a = start(RegistrationActionActivity.class, new Intent().putExtra("com.fentavik.fairId", "88"));
        assertTrue(shows(a, "以项目报名"));
        a.findViewById(R.id.tv_regist_project).performClick();
        assertTrue(shows(a, "添加项目"));
        a.findViewById(R.id.tv_step2_add).performClick();
        // A small three-byte file stands in as the picked picture.
        File pic = File.createTempFile("pic", ".png");
        Files.write(pic.toPath(), new byte[]{1, 2, 3});
        runForResult(a, add -> fillProject(add, pic));
        assertTrue(shows(a, "柔性电池封装技术"));
        // The saved project carries the uploaded picture's address under the backend's upload
        // path.
        assertTrue(server.lastRequest("addUserProject").get("pics").startsWith(server.url() + "upload/"));

        // Tapping the added project opens the edit form for a result.
        tap(a, "柔性电池封装技术");
        runForResult(a, edit -> {
            // The form loads the project asynchronously, so the name field is awaited before other
            // fields are read.
            assertTrue(AppRun.runUntil(() -> ((EditText) edit.findViewById(R.id.et_add_project_name)).length() > 0));
            // The price entered as 30 comes back as 30.0.
            assertEquals("30.0", ((EditText) edit.findViewById(R.id.et_change_price_min)).getText().toString());
            setText(edit, R.id.et_add_project_name, "柔性固态电池封装技术");
        });
        assertTrue(shows(a, "柔性固态电池封装技术"));
        // The edited title is stored in the second fairProject record.
        assertEquals("柔性固态电池封装技术", server.records("fairProject").get(1).getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void projectSavesWithoutThePictureThatFailedToUpload() throws Exception {
        // Every upload fails with code 0 for this test.
        server.route("uploadImage", p -> {
            throw new BackendServer.BackendError(0, "上传失败");
        });
        // The industry list is taken from the backend's records and passed to the screen as an
        // extra.
        ArrayList<UserSignInfoResponse.IndustryType> industry = new ArrayList<>();
        for (JsonElement e : server.records("fairIndustryType")) {
            industry.add(new Gson().fromJson(e, UserSignInfoResponse.IndustryType.class));
        }
        AddProjectActivity add = start(AddProjectActivity.class, new Intent().putExtra("com.fentavik.fairId", "88").putExtra("com.fentavik.object", industry));
        fillProject(add, File.createTempFile("pic", ".png"));
        add.findViewById(R.id.tv_save).performClick();
        assertTrue(AppRun.runUntil(add::isFinishing));
        // When the upload fails, the saved project is sent with no pics field.
        assertNull(server.lastRequest("addUserProject").get("pics"));
    }

    @Test
    public void demandWithShortDescriptionIsRefused() {
        ArrayList<UserSignInfoResponse.IndustryType> industry = new ArrayList<>();
        Intent intent = new Intent().putExtra("com.fentavik.fairId", "88").putExtra("com.fentavik.object", industry);
        AddProjectDemandActivity a = start(AddProjectDemandActivity.class, intent);
        setText(a, R.id.et_add_project_demand_name, "求购检测设备");
        // A description under 20 characters is refused with a toast.
        setText(a, R.id.et_add_project_demand_explain, "尽快联系");
        a.findViewById(R.id.tv_save).performClick();
        assertEquals("需求描述不能少于20个字", ShadowToast.getTextOfLatestToast());
        AppRun.settle();
        // Settles pending work, then checks that no demand request was sent.
        assertNull(server.lastRequest("addProjectRequire"));
    }

    @Test
    public void editedDemandShowsOnlyItsOwnIndustries() {
        // The first demand record is given the single industry id 15.
        JsonArray ids = new JsonArray();
        ids.add("15");
        server.records("fairRequire").get(0).getAsJsonObject().add("industryType", ids);
        ArrayList<UserSignInfoResponse.IndustryType> industry = new ArrayList<>();
        for (int id : new int[]{1, 5, 15}) {
            UserSignInfoResponse.IndustryType type = new UserSignInfoResponse.IndustryType();
            type.id = id;
            type.name = "行业" + id;
            industry.add(type);
        }
        // The boolean extra with id 1 opens the screen to edit demand 1.
        Intent intent = new Intent().putExtra("com.fentavik.fairId", "88").putExtra("com.fentavik.object", industry)
                .putExtra("com.fentavik.boolean", true).putExtra("id", 1);
        AddProjectDemandActivity a = start(AddProjectDemandActivity.class, intent);
        assertTrue(shows(a, "求锂电池隔膜涂覆工艺改进方案"));
        View root = a.getWindow().getDecorView();
        // Only industry 15 from the demand is selected; 1 and 5 from the list stay unselected.
        assertTrue(AppRun.find(root, "行业15").isSelected());
        assertFalse(AppRun.find(root, "行业1").isSelected());
        assertFalse(AppRun.find(root, "行业5").isSelected());
    }

    @Test
    public void demandListOpensTheTappedDemand() {
        Intent intent = new Intent().putExtra("com.fentavik.fairId", "88").putExtra("com.fentavik.title", "春季技术成果对接会");
        ActionRequireListActivity list = start(ActionRequireListActivity.class, intent);
        assertTrue(shows(list, "寻找工业视觉缺陷检测合作团队", "面议"));
        tap(list, "寻找工业视觉缺陷检测合作团队");
        Intent open = shadowOf(list).getNextStartedActivity();
        // The tapped demand's id 2 travels as the int extra.
        assertEquals(2, open.getIntExtra("com.fentavik.int", 0));
        ActionRequireDetailActivity detail = start(ActionRequireDetailActivity.class, open);
        assertTrue(shows(detail, "寻找工业视觉缺陷检测合作团队", "所属活动: 春季技术成果对接会", "周期要求: 3个月内"));
    }

    @Test
    public void myEventsListsASignedUpEvent() throws Exception {
        // Switches to user u2, whose signed-up event is in the backend.
        login("u2");
        MyActionKindListActivity a = start(MyActionKindListActivity.class, new Intent());
        ((ViewPager) a.findViewById(R.id.vp_my_action)).setCurrentItem(1);
        assertTrue(shows(a, "生物医药技术需求发布会"));
        // That tab asks fairList with actionType 4.
        assertEquals("4", server.lastRequest("fairList").get("actionType"));
    }
}
