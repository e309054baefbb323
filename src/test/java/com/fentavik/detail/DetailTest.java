/*
 * Exercises record detail screens under Robolectric against a backend that setUp starts and
 * tearDown stops; setUp also clears any saved login, so each test starts logged out unless it
 * calls logIn. The start helper turns key/value pairs into Intent extras and builds a screen. The
 * page helper waits until the screen's WebView has loaded a URL and then fetches that URL itself,
 * because the shadow WebView does not render it. Page scripts are not executed, so JavaScript
 * bridge calls are made by hand through onWebViewThread. Collect, share, chat, download and
 * web-page flows are checked through icons, dialogs, toasts, broadcasts, the collect table and
 * started Intents.
 */
package com.fentavik.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.database.collect.CollectItem;
import com.database.collect.dao.CollectDao;
import com.fentavik.AppRun;
import com.fentavik.R;
import com.fentavik.activity.AskExpertDetailActivity;
import com.fentavik.activity.ExpertDetailActivity;
import com.fentavik.activity.InformationDetailActivity;
import com.fentavik.activity.PatentDetailActivity;
import com.fentavik.activity.ResultsAndDemandsDetailActivity;
import com.fentavik.activity.ServerActivity;
import com.fentavik.activity.WebViewActivity;
import com.fentavik.activity.login.AgreementActivity;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.backend.BackendServer;
import com.fentavik.myInterface.ArticleDetailH5Interface;
import com.fentavik.myInterface.JsWebViewInterface;
import com.fentavik.protocol.data.mode.AchievementInfo;
import com.fentavik.protocol.data.mode.DemandInfo;
import com.fentavik.protocol.data.mode.PolicyInfor;
import com.fentavik.protocol.data.mode.ResExpertInfo;
import com.fentavik.utils.UserSession;
import com.google.gson.JsonParser;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.activity.ChatActivity;
import com.ky.syntask.protocol.data.LoginResponse;
import com.ky.syntask.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/** Detail screens: record pages, collect, login, share, chat, attachment download, web pages. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startBackend(null);
        // Login is cleared in both stores so a test that never calls logIn sees a logged-out user.
        SpUtil.clearLoginData();
        UserSession.setLoginInfo(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Logs in as user u1, writing the login info to SpUtil and to UserSession.
     */
    private static void logIn() {
        LoginResponse.LoginInfo user = new LoginResponse.LoginInfo();
        user.userId = "u1";
        SpUtil.saveLoginInfo(user);
        UserSession.setLoginInfo(user);
    }

    /**
     * Reads extras as key/value pairs, e.g. start(X, "id", 21, "type", "policy") gives int id 21
     * and string type policy; an odd count throws on extras[i + 1], and a non-String key or
     * non-Serializable value throws ClassCastException.
     */
    private static <T extends Activity> T start(Class<T> cls, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            Object v = extras[i + 1];
            // Integers are unboxed so the screen's getIntExtra finds an int instead of a
            // Serializable Integer.
            if (v instanceof Integer) intent.putExtra((String) extras[i], (int) (Integer) v);
            else if (v instanceof String) intent.putExtra((String) extras[i], (String) v);
            else intent.putExtra((String) extras[i], (Serializable) v);
        }
        // setup() moves the activity through create, start and resume, so loading has begun when
        // it returns.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for the screen's WebView to load a page; returns that page's HTML from the stand-in. */
    private static String page(Activity a, int webViewId) throws Exception {
        // The WebView id differs by screen, hence the parameter.
        WebView wv = a.findViewById(webViewId);
        // Waits for any URL at all; which page it is gets checked by the caller.
        assertTrue(AppRun.runUntil(() -> shadowOf(wv).getLastLoadedUrl() != null));
        // The URL is opened over the network again and the whole body decoded as UTF-8, which
        // works because it points at the local backend.
        return new String(new URL(shadowOf(wv).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * The achievement id goes in as the string 101 with int type 0, alongside an AchievementInfo
     * whose id is also 101.
     */
    private static ResultsAndDemandsDetailActivity achievement101() {
        AchievementInfo info = new AchievementInfo();
        info.id = 101;
        return start(ResultsAndDemandsDetailActivity.class, "id", "101", "type", 0, "com.fentavik.content", info);
    }

    /**
     * Depth-first search that returns v itself when it matches, else the first match in child
     * order, else null.
     */
    private static <V extends View> V find(View v, Class<V> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        // The instanceof test in the loop condition lets leaf views fall through to the null
        // return.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            V found = find(((ViewGroup) v).getChildAt(i), cls);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Returns the resource id the right title icon's drawable was created from, so tests can
     * compare it with R.drawable values.
     */
    private static int rightBtn1(Activity a) {
        ImageView v = a.findViewById(R.id.iv_title_bar_right_btn1);
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void eachScreenLoadsItsRecordPage() throws Exception {
        assertTrue(page(achievement101(), R.id.wv_com_webview).contains("高导热石墨烯复合散热膜制备技术"));
        DemandInfo demand = new DemandInfo();
        // The same screen shows a demand when type is 1, here with an empty DemandInfo.
        assertTrue(page(start(ResultsAndDemandsDetailActivity.class, "id", "301", "type", 1, "com.fentavik.content", demand),
                R.id.wv_com_webview).contains("求购注塑件表面缺陷在线检测方案"));
        PatentDetailActivity patent = start(PatentDetailActivity.class, "com.fentavik.int", 201);
        // The page only carries the setTitle script call, so the next step calls the registered
        // keyiJs bridge by hand with the same title.
        assertTrue(page(patent, R.id.wv_com_webview).contains("keyiJs.setTitle('一种锂电池极片涂布装置')"));
        onWebViewThread(() -> ((JsWebViewInterface) shadowOf((WebView) patent.findViewById(R.id.wv_com_webview))
                .getJavascriptInterface("keyiJs")).setTitle("一种锂电池极片涂布装置"));
        // The title reaches the screen's views only after the bridge call has been handed to the
        // main thread, hence the wait.
        assertTrue(AppRun.runUntil(() -> AppRun.texts(patent.getWindow().getDecorView()).contains("一种锂电池极片涂布装置")));
        ResExpertInfo expert = new ResExpertInfo();
        assertTrue(page(start(ExpertDetailActivity.class, "type", 1, "id", "e1", "com.fentavik.content", expert),
                R.id.wv_com_webview).contains("研究高分子材料改性二十年"));
        // This screen uses its own WebView id, wv_information_detail.
        assertTrue(page(start(InformationDetailActivity.class, "id", 21, "type", "policy", "com.fentavik.content", new PolicyInfor()),
                R.id.wv_information_detail).contains("促进科技成果转化若干规定"));
    }

    @Test
    public void askExpertShowsTheExpertAndRetriesAfterAnError() {
        ResExpertInfo info = new ResExpertInfo();
        // No expert e9 exists yet, so the first load ends in the not-found text.
        AskExpertDetailActivity a = start(AskExpertDetailActivity.class, "type", 2, "id", "e9", "com.fentavik.content", info);
        TextView empty = a.findViewById(R.id.no_data);
        assertTrue(AppRun.runUntil(() -> "记录不存在".equals(empty.getText().toString())));
        // The record is added only after the failure, so the retry tap must issue a new request to
        // find it.
        server.records("expert").add(JsonParser.parseString("{expertUserId:'e9',showName:'赵工',unit:'北岭研究所',cases:'改造 3 条产线'}"));
        a.findViewById(R.id.imageButton1).performClick();
        assertTrue(AppRun.runUntil(() -> AppRun.texts(a.getWindow().getDecorView()).containsAll(
                List.of("赵工", "北岭研究所", "研究领域", "业务经历", "改造 3 条产线", "主要成果"))));
        // Once data is shown, the container three levels above the empty text is hidden.
        assertEquals(View.GONE, ((View) empty.getParent().getParent().getParent()).getVisibility());
    }

    @Test
    public void collectThenUncollectStoresAndRemovesTheRowAndSendsBothBroadcasts() throws Exception {
        logIn();
        PatentDetailActivity a = start(PatentDetailActivity.class, "com.fentavik.int", 201);
        // The page is awaited so the screen has finished loading before the collect tap.
        page(a, R.id.wv_com_webview);
        a.findViewById(R.id.iv_title_bar_right_btn1).performClick();
        // A successful collect switches the icon to collection_selected.
        assertTrue(AppRun.runUntil(() -> rightBtn1(a) == R.drawable.collection_selected));
        assertEquals(1, patentRows(a));
        AppRun.settle(); // the screen re-reads the row it deletes on the next tap
        a.findViewById(R.id.iv_title_bar_right_btn1).performClick();
        assertTrue(AppRun.runUntil(() -> rightBtn1(a) == R.drawable.collection));
        assertEquals(0, patentRows(a));
        List<String> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .map(Intent::getAction).collect(Collectors.toList());
        // Two collect-state changes mean two broadcasts of each action, one per tap.
        assertEquals(2, Collections.frequency(sent, "action.refresh.collect"));
        assertEquals(2, Collections.frequency(sent, "action.refresh.collect.list"));
    }

    /**
     * Counts collect rows for the current channel, type 6, user u1 and patent 201.
     */
    private static int patentRows(Activity a) {
        return new CollectDao(a).query(null, "channelId=? and type=? and userId=? and typeId=?",
                new String[]{UserSession.getChannelId(), "6", "u1", "201"}, null, null, null, null).size();
    }

    @Test
    public void loggedOutCollectStartsLoginAndLoadsTheStateAfterIt() throws Exception {
        PatentDetailActivity a = start(PatentDetailActivity.class, "com.fentavik.int", 201);
        page(a, R.id.wv_com_webview);
        a.findViewById(R.id.iv_title_bar_right_btn1).performClick();
        // While logged out, the collect tap opens LoginActivity for a result instead of changing
        // the collect state.
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // the user logs in; the patent was collected before
        logIn();
        // The row is inserted before the result comes back, so the state the screen reads after
        // login finds it collected.
        CollectItem item = new CollectItem();
        item.type = 6;
        item.channelId = UserSession.getChannelId();
        item.userId = "u1";
        item.typeId = "201";
        new CollectDao(a).insert(item);
        // Handing back RESULT_OK makes the screen read the collect state again, which the icon
        // check below confirms.
        shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, null);
        assertTrue(AppRun.runUntil(() -> rightBtn1(a) == R.drawable.collection_selected));
    }

    @Test
    public void shareShowsTheChoicesAndReportsThePlatform() throws Exception {
        ResultsAndDemandsDetailActivity a = achievement101();
        page(a, R.id.wv_com_webview);
        a.findViewById(R.id.iv_title_bar_right_btn2).performClick();
        // The share tap opens an AlertDialog whose first item is checked, then chosen.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("微信", shadowOf(dialog).getItems()[0].toString());
        shadowOf(dialog).clickOnItem(0);
        // The chosen platform is reported in a toast, and the title shared is the achievement's.
        assertEquals("已分享到微信", ShadowToast.getTextOfLatestToast());
        assertEquals("高导热石墨烯复合散热膜制备技术", cn.sharesdk.onekeyshare.OnekeyShare.getLastShown().get("title"));
    }

    @Test
    public void chatSendsAMessageIntoTheConversation() throws Exception {
        logIn();
        ResultsAndDemandsDetailActivity a = achievement101();
        page(a, R.id.wv_com_webview);
        // Waits for the owner's user info request and settles so its response is applied before
        // the chat tap.
        assertTrue(AppRun.runUntil(() -> server.lastRequest("userInfo") != null));
        AppRun.settle();
        a.findViewById(R.id.talkBtn).performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        // The chat target u2 comes from the loaded owner info, not from the Intent given to the
        // screen.
        assertEquals("u2", chat.getStringExtra("userId"));
        ChatActivity c = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        assertTrue(AppRun.texts(c.getWindow().getDecorView()).contains("李经理"));
        View root = c.getWindow().getDecorView();
        // Uses the first EditText and first Button found depth-first in the chat screen.
        find(root, EditText.class).setText("请问可以独占许可吗");
        find(root, Button.class).performClick();
        assertTrue(AppRun.texts(root).contains("我: 请问可以独占许可吗"));
        // The message must be stored in the conversation with u2, not only shown on screen.
        assertEquals(List.of("请问可以独占许可吗"), EMClient.getInstance().chatManager().getConversation("u2"));
    }

    @Test
    public void attachmentDownloadsThenOpensWithTheFileProvider() throws Exception {
        InformationDetailActivity a = start(InformationDetailActivity.class, "id", 21, "type", "policy", "com.fentavik.content", new PolicyInfor());
        String html = page(a, R.id.wv_information_detail);
        // The greedy leading .* with (?s) makes this pick the argument of the last getFile('...')
        // call in the page; with no such call the whole HTML would come back unchanged.
        String fileUrl = html.replaceAll("(?s).*getFile\\('([^']*)'.*", "$1");
        ArticleDetailH5Interface js = (ArticleDetailH5Interface) shadowOf((WebView) a.findViewById(R.id.wv_information_detail))
                .getJavascriptInterface("keyiJs");
        // The first call downloads the file, and success is reported by a toast.
        onWebViewThread(() -> js.getFile(fileUrl, "申报指南.txt", ""));
        String done = a.getString(R.string.download_successfully);
        assertTrue(AppRun.runUntil(() -> done.equals(ShadowToast.getTextOfLatestToast())));
        // ClickUtil refuses a second tap within 500 ms
        Thread.sleep(600);
        // Sleeping moves real time and idleFor moves the main looper's clock, so the second call
        // falls outside the 500 ms window by either clock.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The file now exists, so this call opens it with an ACTION_VIEW Intent instead of
        // downloading again.
        onWebViewThread(() -> js.getFile(fileUrl, "申报指南.txt", ""));
        AppRun.settle();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is shared through the content provider with this authority.
        assertEquals("com.fentavik.ketao.provider", view.getData().getAuthority());
    }

    /** Page scripts call the JS bridge on the WebView's own thread. */
    private static void onWebViewThread(Runnable call) throws InterruptedException {
        // Runs the call on a new thread and joins it, so its effects have happened before the next
        // check.
        Thread t = new Thread(call);
        t.start();
        t.join();
    }

    @Test
    public void webPageScreensLoadTheirUrls() throws Exception {
        // The service page URL is built on the running backend's base URL.
        String service = server.url() + "service";
        assertTrue(page(start(ServerActivity.class, "title", "客服", "com.fentavik.string", service), R.id.wv).contains("客服电话"));
        WebViewActivity web = start(WebViewActivity.class, "title", "专利申请", "com.fentavik.string", service);
        // WebViewActivity loads the given URL as passed.
        assertEquals(service, shadowOf((WebView) web.findViewById(R.id.wv_com_webview)).getLastLoadedUrl());
        web.findViewById(R.id.talkBtn).performClick();
        // The chat button on the web screen opens the customer service screen.
        assertEquals(ServerActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page(start(AgreementActivity.class, "title", "用户协议"), R.id.wv_agreement_activity).contains("即表示同意本协议"));
        // Given an ftp URL, ServerActivity finishes at once instead of loading it.
        assertTrue(start(ServerActivity.class, "title", "客服", "com.fentavik.string", "ftp://x").isFinishing());
    }
}
