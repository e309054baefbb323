/*
 * Drives the college, technology-company and service-company detail screens under Robolectric
 * against a local backend that setUp starts fresh for each test and tearDown stops. Each test
 * builds a screen from an Intent carrying the extras that screen reads. It then polls with
 * AppRun.runUntil until text from the backend's seeded records, read back through server.records,
 * appears, because loading finishes after setup() returns. Tab contents are reached by moving the
 * screen's ViewPager. Row taps are checked through the Intent that AppRun.tapRow returns, and only
 * some of those targets are then built as screens.
 */
package com.fentavik.college;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.database.collect.dao.CollectDao;
import com.fentavik.AppRun;
import com.fentavik.R;
import com.fentavik.activity.CollegeDetailActivity;
import com.fentavik.activity.CollegeResearchDetailActivity;
import com.fentavik.activity.TecCompanyActivity;
import com.fentavik.activity.TecCompanyProDetailActivity;
import com.fentavik.activity.TecServerProDetailActivity;
import com.fentavik.activity.TecServiceCompanyActivity;
import com.fentavik.backend.BackendServer;
import com.fentavik.protocol.data.mode.CollegeInfo;
import com.fentavik.protocol.data.mode.CompanyInfo;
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

/** College, technology company and service company detail screens, their tabs and rows. */
@RunWith(RobolectricTestRunner.class)
public class CollegeCompanyTest {
    /**
     * Backend for the current test, replaced in setUp so routes and records changed by one test do
     * not reach the next.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startBackend(null);
    }

    @After
    public void tearDown() {
        // Runs after a failed assertion too, so the backend is stopped whatever the test's
        // outcome.
        server.stop();
    }

    @Test
    public void collegeShowsItsRecordAndTabsAndALabOpensItsDetail() {
        CollegeInfo info = new CollegeInfo();
        info.collegeUserId = "c1";
        // The college id is given twice: as the string extra id and as the collegeUserId of the
        // CollegeInfo put under the content key.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollegeDetailActivity.class)
                .putExtra("id", "c1").putExtra("com.fentavik.content", info);
        CollegeDetailActivity a = Robolectric.buildActivity(CollegeDetailActivity.class, intent).setup().get();
        // The expected name comes from the first seeded college record rather than a literal, so
        // the check follows whatever the backend holds.
        String name = BackendServer.str(server.records("college").get(0).getAsJsonObject(), "collegeName");
        assertTrue(AppRun.runUntil(() -> AppRun.shows(a, name)));
        ViewPager pager = a.findViewById(R.id.vp_college_detail);
        // Four tabs, so indexes 0 to 3 are valid for the setCurrentItem calls below.
        assertEquals(4, pager.getAdapter().getCount());
        String intro = BackendServer.str(server.records("college").get(0).getAsJsonObject(), "descript");
        assertTrue(AppRun.runUntil(() -> AppRun.shows(a, intro)));
        // Tabs are visited in the order 2, 1, 3, and each switch waits for text from the record
        // list that tab shows before moving on.
        pager.setCurrentItem(2);
        assertTrue(AppRun.runUntil(() -> AppRun.shows(a, BackendServer.str(server.records("achievement").get(0).getAsJsonObject(), "title"))));
        pager.setCurrentItem(1);
        String expert = BackendServer.str(server.records("expert").get(0).getAsJsonObject(), "showName");
        assertTrue(AppRun.runUntil(() -> AppRun.shows(a, expert)));
        pager.setCurrentItem(3);
        // Tab 3 must be current first, because tapRow looks for a visible row with this text and
        // returns the Intent that tapping it started.
        Intent lab = AppRun.tapRow(a, "先进材料实验室");
        assertEquals(CollegeResearchDetailActivity.class.getName(), lab.getComponent().getClassName());
        // The lab id must arrive as an int extra equal to 1; the default 0 would show up if it
        // were missing or stored as another type.
        assertEquals(1, lab.getIntExtra("id", 0));
        // The research detail screen is built from that same Intent, so it reads exactly the
        // extras the row produced.
        CollegeResearchDetailActivity detail = Robolectric.buildActivity(CollegeResearchDetailActivity.class, lab).setup().get();
        assertTrue(AppRun.runUntil(() -> AppRun.shows(detail, "研究新型复合材料与表面处理。")));
    }

    @Test
    public void chatOnACollegeWhoseRecordFailedStartsNothing() {
        // A user is logged in so that a tap on the chat icon reaches the failed-record case
        // instead of stopping at a missing login.
        LoginResponse.LoginInfo user = new LoginResponse.LoginInfo();
        user.userId = "u1";
        UserSession.setLoginInfo(user);
        // The id none matches no college record, so the screen ends up showing its not-found text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollegeDetailActivity.class).putExtra("id", "none");
        CollegeDetailActivity a = Robolectric.buildActivity(CollegeDetailActivity.class, intent).setup().get();
        assertTrue(AppRun.runUntil(() -> AppRun.shows(a, "记录不存在")));
        a.findViewById(R.id.iv_college_detail_talk).performClick();
        // Null means the tap started no activity at all.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void collegeExpertsWithoutDataShowTheEmptyTip() {
        // For this test only, collegeExpert answers success with null data; the next setUp builds
        // a new backend without this route change.
        server.route("collegeExpert", p -> BackendServer.ok(null));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollegeDetailActivity.class).putExtra("id", "c1");
        CollegeDetailActivity a = Robolectric.buildActivity(CollegeDetailActivity.class, intent).setup().get();
        ((ViewPager) a.findViewById(R.id.vp_college_detail)).setCurrentItem(1);
        assertTrue(AppRun.runUntil(() -> AppRun.shows(a, a.getString(R.string.no_data_tip))));
    }

    @Test
    public void companyShowsItsRecordSharesItsPageAndAProductOpensItsDetailAndCollectStoresIt() throws Exception {
        LoginResponse.LoginInfo user = new LoginResponse.LoginInfo();
        user.userId = "u1";
        // Login is stored both through SpUtil and in UserSession before the screen is built.
        SpUtil.saveLoginInfo(user);
        UserSession.setLoginInfo(user);
        CompanyInfo company = new CompanyInfo();
        company.id = 501;
        // The company id 501 is passed both as the int extra and inside a CompanyInfo.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TecCompanyActivity.class)
                .putExtra("com.fentavik.int", 501).putExtra("com.fentavik.object", company);
        TecCompanyActivity a = Robolectric.buildActivity(TecCompanyActivity.class, intent).setup().get();
        String name = BackendServer.str(server.records("company").get(0).getAsJsonObject(), "companyName");
        // Both the company name and the type label must show before the share and collect taps.
        assertTrue(AppRun.runUntil(() -> AppRun.shows(a, name) && AppRun.shows(a, "民营企业")));
        a.findViewById(R.id.iv_share).performClick();
        // The shared URL is the backend base URL plus company/501, the id from the Intent;
        // getLastShown returns the fields of the last share shown.
        assertEquals(server.url() + "company/501", cn.sharesdk.onekeyshare.OnekeyShare.getLastShown().get("url"));
        assertEquals(name, cn.sharesdk.onekeyshare.OnekeyShare.getLastShown().get("title"));
        Thread.sleep(600); // 防连点的时间窗按真实时间计
        a.findViewById(R.id.iv_collect).performClick();
        // Polls the local collect table for type 8, user u1 and typeId 501; exactly one row must
        // exist, so a second insert would also fail the check.
        assertTrue(AppRun.runUntil(() -> new CollectDao(a).query(null, "type=? and userId=? and typeId=?",
                new String[]{"8", "u1", "501"}, null, null, null, null).size() == 1));
        // Settles pending work so broadcasts sent after the insert are recorded before they are
        // read.
        AppRun.settle();
        java.util.List<String> sent = new java.util.ArrayList<>();
        for (Intent b : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            sent.add(b.getAction());
        }
        // Both refresh actions must have been broadcast; their order is not checked.
        assertTrue(sent.contains("action.refresh.collect") && sent.contains("action.refresh.collect.list"));
        ((ViewPager) a.findViewById(R.id.vp_viewpager)).setCurrentItem(1);
        Intent product = AppRun.tapRow(a, "智能传感器");
        assertEquals(TecCompanyProDetailActivity.class.getName(), product.getComponent().getClassName());
        // The product row carries its id, 1, under the int extra key.
        assertEquals(1, product.getIntExtra("com.fentavik.int", 0));
    }

    @Test
    public void serviceCompanyShowsIntroAndProducts() {
        // Only the int extra 401 is given; all shown content comes from the backend.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TecServiceCompanyActivity.class).putExtra("com.fentavik.int", 401);
        TecServiceCompanyActivity a = Robolectric.buildActivity(TecServiceCompanyActivity.class, intent).setup().get();
        // Tab 0 shows the contact name from the service company record.
        assertTrue(AppRun.runUntil(() -> AppRun.shows(a, "王经理")));
        ((ViewPager) a.findViewById(R.id.vp_viewpager)).setCurrentItem(1);
        assertTrue(AppRun.runUntil(() -> AppRun.shows(a, "为多家企业完成技术评估")));
        ((ViewPager) a.findViewById(R.id.vp_viewpager)).setCurrentItem(2);
        // Products are on tab 2; the tapped product's id 2 travels as the int extra.
        Intent product = AppRun.tapRow(a, "专利评估服务");
        assertEquals(TecServerProDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(2, product.getIntExtra("com.fentavik.int", 0));
    }
}
