/*
 * Runs content screens (featured articles, service mall, information centre, local notifications,
 * message centre, offline events) under Robolectric against a backend created in setUp and stopped
 * in tearDown. Tests open a list screen, tap a row by its text through AppRun.tapRow, and check
 * the extras of the started Intent. Some of them then build the target screen from that Intent.
 * Page-based screens are checked through the URL their WebView last loaded. Pages, posts and
 * collect rows are awaited with AppRun.runUntil because loading finishes after setup() returns.
 */
package com.fentavik.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.database.collect.dao.CollectDao;
import com.fentavik.AppRun;
import com.fentavik.R;
import com.fentavik.activity.ChoicenessActivity;
import com.fentavik.activity.InformationCenterActivity;
import com.fentavik.activity.InformationDetailActivity;
import com.fentavik.activity.MessageCenterActivity;
import com.fentavik.activity.city.ArticleDetailActivity;
import com.fentavik.activity.city.LocalNotificationActivity;
import com.fentavik.activity.city.ServiceMallActivity;
import com.fentavik.activity.hall.TecDetailActivity;
import com.fentavik.activity.TecServerProDetailActivity;
import com.fentavik.activity.offline.OfflineDetailActivity;
import com.fentavik.activity.offline.OfflineListActivity;
import com.fentavik.backend.BackendServer;
import com.fentavik.protocol.data.DuliAppResponse;
import com.fentavik.utils.UserSession;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ky.syntask.protocol.data.LoginResponse;
import com.ky.syntask.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Choiceness, information centre, notifications, message centre and offline events. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {
    /**
     * Fresh backend for each test, so record lists changed by one test, such as added notices, do
     * not reach the next.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startBackend(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void choicenessArticleOpensItsPage() {
        // Built with no extras; the list is loaded from the backend.
        Activity a = Robolectric.buildActivity(ChoicenessActivity.class).setup().get();
        Intent article = AppRun.tapRow(a, "专利交易指南");
        // The article id is passed as a string extra, so getIntExtra would not find it.
        assertEquals("13", article.getStringExtra("com.fentavik.articleid"));
        ArticleDetailActivity detail = Robolectric.buildActivity(ArticleDetailActivity.class, article).setup().get();
        WebView web = detail.findViewById(R.id.wv_com_webview);
        // String.valueOf turns a not-yet-loaded null URL into the text null, so the check keeps
        // polling instead of throwing.
        assertTrue(AppRun.runUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("article/13")));
    }

    @Test
    public void serviceMallListsProductsAndABannerDetailLoadsItsPage() {
        Activity mall = Robolectric.buildActivity(ServiceMallActivity.class).setup().get();
        Intent product = AppRun.tapRow(mall, "专利评估服务");
        assertEquals(TecServerProDetailActivity.class.getName(), product.getComponent().getClassName());

        // The banner Intent has no component and carries the id 51 and type tec only as string
        // extras.
        Intent banner = new Intent().putExtra("com.fentavik.tecId", "51").putExtra("com.fentavik.tecType", "tec");
        TecDetailActivity detail = Robolectric.buildActivity(TecDetailActivity.class, banner).setup().get();
        WebView web = detail.findViewById(R.id.wv_com_webview);
        // The loaded URL must end with the type followed by the id, here tec/51.
        assertTrue(AppRun.runUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("tec/51")));
    }

    @Test
    public void informationCentreRowOpensItsDetail() {
        Activity a = Robolectric.buildActivity(InformationCenterActivity.class).setup().get();
        Intent detail = AppRun.tapRow(a, "促进科技成果转化若干规定");
        assertEquals(InformationDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The id is an int extra and the type is a string extra, here policy.
        assertEquals(21, detail.getIntExtra("id", 0));
        assertEquals("policy", detail.getStringExtra("type"));
    }

    @Test
    public void notificationsNeedAChannelAndOlderOnesLoadAtTheTop() {
        // With no channel set, the notification screen finishes as soon as it is built.
        UserSession.setDuliApp(null);
        assertTrue(Robolectric.buildActivity(LocalNotificationActivity.class).setup().get().isFinishing());

        DuliAppResponse.DuliApp channel = new DuliAppResponse.DuliApp();
        channel.channelUserId = "cu9";
        // The channel is saved as JSON through saveCity and also set in UserSession, so both
        // places hold channel cu9.
        SpUtil.saveCity(new Gson().toJson(channel));
        UserSession.setDuliApp(channel);
        // Twelve notices for channel cu9 are added so the list spans more than one page: 通知10
        // shows on first load and 通知11 only after the next page is asked for.
        for (int i = 1; i <= 12; i++) {
            JsonObject n = new JsonObject();
            n.addProperty("channelUserId", "cu9");
            n.addProperty("title", "通知" + i);
            server.records("notice").add(n);
        }
        LocalNotificationActivity a = Robolectric.buildActivity(LocalNotificationActivity.class).setup().get();
        assertTrue(AppRun.runUntil(() -> AppRun.shows(a, "通知10")));
        com.sch.rfview.MyRefreshRecyclerView list = a.findViewById(R.id.rv_com_recyclerview);
        // A refresh here must ask for the next page, which the check sees as pageIndex 2 in the
        // last noticeList request.
        list.setRefresh(true);
        assertTrue(AppRun.runUntil(() -> "2".equals(server.lastRequest("noticeList").get("pageIndex"))));
        AppRun.settle();
        // The older notices are placed at the top, so the list is scrolled to position 0 and
        // settled before 通知11 is looked for.
        list.getAnimRFRecyclerView().scrollToPosition(0);
        AppRun.settle();
        assertTrue(AppRun.shows(a, "通知11"));
        // Clears the channel so later tests do not inherit it; this is reached only if every
        // assertion above passed.
        SpUtil.saveCity("");
        UserSession.setDuliApp(null);
    }

    @Test
    public void appraisalChoiceIsPosted() {
        Activity a = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        assertTrue(AppRun.runUntil(() -> AppRun.shows(a, "新型复合材料技术对接")));
        // The keep-contact button is found by its label text, and its tap opens a confirm dialog.
        AppRun.find(a.getWindow().getDecorView(), a.getString(R.string.keep_contact)).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_dialog_confirm).performClick();
        // Confirming posts an appraisal, and the first stored appraisal record must have star set
        // to 2.
        assertTrue(AppRun.runUntil(() -> "2".equals(BackendServer.str(server.records("appraisal").get(0).getAsJsonObject(), "star"))));
    }

    @Test
    public void offlineEventShowsItsFieldsAndCollects() throws Exception {
        LoginResponse.LoginInfo user = new LoginResponse.LoginInfo();
        user.userId = "u1";
        SpUtil.saveLoginInfo(user);
        UserSession.setLoginInfo(user);
        Activity list = Robolectric.buildActivity(OfflineListActivity.class).setup().get();
        Intent open = AppRun.tapRow(list, "秋季技术成果对接会");
        // The offline event id 61 must be an int extra.
        assertEquals(61, open.getIntExtra("id", 0));
        OfflineDetailActivity detail = Robolectric.buildActivity(OfflineDetailActivity.class, open).setup().get();
        assertTrue(AppRun.runUntil(() -> AppRun.shows(detail, "市科技局")));
        Thread.sleep(600); // 防连点的时间窗按真实时间计
        detail.findViewById(R.id.iv_title_bar_right_btn1).performClick();
        // Collect must leave exactly one row with type 9, user u1 and typeId 61.
        assertTrue(AppRun.runUntil(() -> new CollectDao(detail).query(null, "type=? and userId=? and typeId=?",
                new String[]{"9", "u1", "61"}, null, null, null, null).size() == 1));
    }
}
