/*
 * Tests the favourites part of MainActivity and the lists it opens against records saved straight
 * into the local database. setUp logs in as u1 and saves a city whose channel and host point at
 * the test backend. collect inserts items for that same user and channel, so the screens count and
 * list them. cell and count read the type grid through its adapter, and tap waits out the tap
 * guard. The last two tests cover the "guess you like" block, which the backend fills one kind at
 * a time.
 */
package com.fentavik.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.database.collect.CollectItem;
import com.database.collect.dao.CollectDao;
import com.fentavik.AppRun;
import com.fentavik.R;
import com.fentavik.activity.MainActivity;
import com.fentavik.activity.TecServiceCompanyActivity;
import com.fentavik.activity.collect.CollectOfflineListActivity;
import com.fentavik.activity.collect.CollectProviderListActivity;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.backend.BackendServer;
import com.fentavik.protocol.data.DuliAppResponse;
import com.fentavik.protocol.data.mode.CityMatchInfo;
import com.fentavik.protocol.data.mode.FairAbsInfoNew;
import com.fentavik.protocol.data.mode.ProviderInfo;
import com.fentavik.utils.UserSession;
import com.google.gson.Gson;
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


/** The Favourites tab in MainActivity: counts, the lists, deleting, login, "guess you like". */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {
    /**
     * The provider name used in the collected records and in the backend's recommendation data.
     */
    private static final String PROVIDER = "启衡知识产权代理有限公司";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startBackend(null);
        logIn();
        // 频道: 同 HomeFragment.selectChannel
        CityMatchInfo city = new CityMatchInfo();
        // Items are stored under channel ketao and user u1; if either value here differs from
        // collect, the screens find no items.
        city.channelId = "ketao";
        // Pointing the city host at the test server routes the channel's requests to it.
        city.host = server.url();
        SpUtil.saveCity(new Gson().toJson(city));
        DuliAppResponse.DuliApp app = new DuliAppResponse.DuliApp();
        app.channelId = city.channelId;
        UserSession.setDuliApp(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void logIn() {
        LoginResponse.LoginInfo user = new LoginResponse.LoginInfo();
        user.userId = "u1";
        SpUtil.saveLoginInfo(user);
        UserSession.setLoginInfo(user);
    }

    /**
     * Writes to the database directly, bypassing any screen; content holds the object's Gson JSON,
     * and typeId is always "1".
     */
    private static void collect(int type, Object content) {
        CollectItem item = new CollectItem();
        item.type = type;
        item.channelId = "ketao";
        item.userId = "u1";
        item.typeId = "1";
        item.content = new Gson().toJson(content);
        new CollectDao(RuntimeEnvironment.application).insert(item);
    }

    private static ProviderInfo provider() {
        ProviderInfo p = new ProviderInfo();
        p.id = 401;
        p.companyName = PROVIDER;
        return p;
    }

    private static MainActivity start() {
        // Sets the com.fentavik.int extra to 2 before setup; the helpers then read gv_collect_type
        // from this activity.
        Intent i = new Intent(RuntimeEnvironment.application, MainActivity.class).putExtra("com.fentavik.int", 2);
        return Robolectric.buildActivity(MainActivity.class, i).setup().get();
    }

    /** The type cell at a position, as CollectTypeAdapter binds it. */
    private static View cell(Activity a, int position) {
        GridView grid = a.findViewById(R.id.gv_collect_type);
        // Asks the adapter for a fresh view, so the cell shows the adapter's current data even if
        // the screen has not redrawn yet.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static String count(Activity a, int position) {
        return ((TextView) cell(a, position).findViewById(R.id.tv_collect_type_count)).getText().toString();
    }

    private static void tap(View v) throws InterruptedException {
        // The 600 ms wait is above ClickUtil's 500 ms guard.
        Thread.sleep(600); // ClickUtil drops taps closer than 500 ms
        v.performClick();
    }

    @Test
    public void collectedRecordIsCountedAndListed() throws Exception {
        collect(7, provider());
        collect(5, provider()); // 政策: 收藏页没有这一类, 不计数
        MainActivity a = start();
        // A type 7 item is counted in the cell at position 4, and tapping that cell opens the
        // provider list.
        assertTrue(AppRun.runUntil(() -> count(a, 4).equals("1")));
        tap(cell(a, 4));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CollectProviderListActivity.class.getName(), next.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(CollectProviderListActivity.class, next).setup().get();
        assertTrue(AppRun.runUntil(() -> AppRun.texts(list.getWindow().getDecorView()).contains(PROVIDER)));
    }

    @Test
    public void deletingRemovesRowRecordAndCount() throws Exception {
        collect(7, provider());
        MainActivity a = start();
        // The list is built on its own while MainActivity stays alive, so the later check shows
        // that a deletion on another screen updates the count.
        Activity list = Robolectric.buildActivity(CollectProviderListActivity.class).setup().get();
        assertTrue(AppRun.runUntil(() -> list.findViewById(R.id.tv_collect_delete) != null));
        tap(list.findViewById(R.id.tv_collect_delete));
        assertTrue(AppRun.runUntil(() -> !AppRun.texts(list.getWindow().getDecorView()).contains(PROVIDER)));
        // Querying with all nulls returns every row, so an empty result means the table is empty.
        assertTrue(new CollectDao(list).query(null, null, null, null, null, null, null).isEmpty());
        assertTrue(AppRun.runUntil(() -> count(a, 4).equals("0")));
    }

    @Test
    public void twoQuickDeletesRemoveTheRowsChosen() throws Exception {
        for (String name : new String[]{"甲公司", "乙公司", "丙公司"}) {
            ProviderInfo p = provider();
            p.companyName = name;
            collect(7, p);
        }
        CollectProviderListActivity list = Robolectric.buildActivity(CollectProviderListActivity.class).setup().get();
        // Waiting for the third name ensures that all three rows are loaded before deleting.
        assertTrue(AppRun.runUntil(() -> AppRun.shows(list, "丙公司")));
        // 第二次删除在第一次的移除处理之前
        list.deleteCallback(0);
        list.deleteCallback(1);
        assertTrue(AppRun.runUntil(() -> !AppRun.shows(list, "甲公司") && !AppRun.shows(list, "乙公司")));
        assertTrue(AppRun.shows(list, "丙公司"));
        assertEquals(1, new CollectDao(list).query(null, null, null, null, null, null, null).size());
    }

    @Test
    public void offlineRowReusedForAnEventWithoutSponsorShowsNoneLeftOver() throws Exception {
        FairAbsInfoNew first = new FairAbsInfoNew();
        first.eName = "甲线下活动";
        first.sponsor = "甲主办方";
        first.eTime = "2026-01-01";
        // Only the first event has a sponsor and a time, so after it is deleted the second event,
        // whose row may be reused, must show neither.
        collect(9, first);
        FairAbsInfoNew second = new FairAbsInfoNew();
        second.eName = "乙线下活动";
        collect(9, second);
        CollectOfflineListActivity list = Robolectric.buildActivity(CollectOfflineListActivity.class).setup().get();
        assertTrue(AppRun.runUntil(() -> AppRun.shows(list, "乙线下活动")));
        list.deleteCallback(0);
        assertTrue(AppRun.runUntil(() -> !AppRun.shows(list, "甲线下活动")));
        assertTrue(AppRun.shows(list, "乙线下活动"));
        assertFalse(AppRun.shows(list, "甲主办方") || AppRun.shows(list, "2026-01-01"));
    }

    @Test
    public void loggedOutTapStartsLoginAndRecountsOnSuccess() throws Exception {
        SpUtil.clearLoginData();
        UserSession.setLoginInfo(null);
        MainActivity a = start();
        tap(cell(a, 4));
        // When logged out, tapping the cell starts LoginActivity for a result instead of opening a
        // list.
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        logIn();
        collect(7, provider());
        // The item is saved and the user logged in before RESULT_OK is delivered, so the recount
        // on success finds one item.
        shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, null);
        assertTrue(AppRun.runUntil(() -> count(a, 4).equals("1")));
    }

    @Test
    public void guessYouLikeStopsAfterOneRoundOfEmptyKinds() {
        // Against empty data the screen asks once for each of the four kinds and then stops, four
        // requests in all.
        assertEquals(4, AppRun.requestsWhileEmpty(server, () -> start(), "changeAction", "changeCompany", "changeDemand", "changeProvider"));
    }

    @Test
    public void guessYouLikeCyclesKindsAndOpensProvider() throws Exception {
        MainActivity a = start();
        View guess = a.findViewById(R.id.ll_collect_guess_list);
        View change = a.findViewById(R.id.tv_collect_head_change);
        // Each tap on change moves to the next kind in turn: event, company, demand, provider;
        // each wait checks an entry from the backend's data.
        assertTrue(AppRun.runUntil(() -> AppRun.texts(guess).contains("新材料成果路演对接会")));
        tap(change);
        assertTrue(AppRun.runUntil(() -> AppRun.texts(guess).contains("杭州碳联新材料有限公司")));
        tap(change);
        assertTrue(AppRun.runUntil(() -> AppRun.texts(guess).contains("求购注塑件表面缺陷在线检测方案")));
        tap(change);
        assertTrue(AppRun.runUntil(() -> AppRun.texts(guess).contains(PROVIDER)));
        tap(guess.findViewById(R.id.ll_item));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TecServiceCompanyActivity.class.getName(), next.getComponent().getClassName());
        // Opening a provider passes its service area to TecServiceCompanyActivity in the
        // serviceRecom extra.
        assertEquals("知识产权", next.getStringExtra("serviceRecom"));
    }
}
