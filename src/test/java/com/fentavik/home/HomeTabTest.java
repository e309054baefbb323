/*
 * Robolectric tests that drive MainActivity's home tab against a local backend that setUp starts
 * before each test and tearDown stops after it. setUp also saves a city and fixes a location for
 * every test; tests that need the channel grid clear the location again before starting the
 * activity. The helpers start the activity, fetch the fragment in the main content frame, and
 * click with a pause. Together they check the channel choice and its persistence, the content
 * loaded for a channel, the order of the guess-list requests, and where banner taps lead.
 */
package com.fentavik.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.fentavik.AppRun;
import com.fentavik.R;
import com.fentavik.activity.MainActivity;
import com.fentavik.activity.city.FairDetailActivity;
import com.fentavik.backend.BackendServer;
import com.fentavik.fragment.HomeFragment;
import com.fentavik.utils.AdUtils;
import com.fentavik.utils.UserSession;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.ky.syntask.utils.SpUtil;
import com.velmetia.middleplugin.task.ApiUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import cn.bingoogolapple.bgabanner.BGABanner;

/** The Home tab in MainActivity: channel choice, home content, the "guess" list, banner links. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The server answers the app's requests during the test and records each request path in
        // server.paths, which later checks use for counts and order.
        server = AppRun.startBackend(null);
        SpUtil.saveCity("");
        // With a district known, the home tab matches a city at once; the content test checks that
        // the cityMatch request carried this district as its area.
        LocationClient.setAddress("天津市", "天津市", "和平区");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private HomeFragment home(MainActivity a) {
        // The home fragment is whatever sits in fl_main_content, so this cast only holds while the
        // home tab is the one shown.
        return (HomeFragment) a.getSupportFragmentManager().findFragmentById(R.id.fl_main_content);
    }

    private static void tap(View v) throws InterruptedException {
        Thread.sleep(600); // ClickUtil drops taps closer than 500 ms
        v.performClick();
    }

    @Test
    public void choosingChannelFromGridStoresItAndRepointsHost() throws Exception {
        // An empty address leaves nothing to match, so the home tab shows the channel grid (three
        // entries) and hides the bottom tabs, as the next checks assert.
        LocationClient.setAddress("", "", "");
        MainActivity a = start();
        GridView grid = a.findViewById(R.id.gv_city);
        assertTrue(AppRun.runUntil(() -> grid.getAdapter().getCount() == 3));
        assertEquals(View.GONE, a.findViewById(R.id.ll_main_tabs).getVisibility());
        // Back while the grid is shown only hides the grid; the activity must not finish.
        a.onBackPressed();
        assertFalse(home(a).isCityGridVisible());
        assertFalse(a.isFinishing());

        tap(a.findViewById(R.id.tv_home_channel_name));
        assertTrue(home(a).isCityGridVisible());
        // The host is pointed elsewhere first, so the check after the item click passes only if
        // choosing a channel sets the host back to the server's URL.
        ApiUrls.getInstance().setHost("http://127.0.0.1:9/");
        // Position 1 is the grid's second entry, which the backend data ties to the channel id
        // "daqing".
        grid.performItemClick(null, 1, 1);
        assertEquals(server.url(), ApiUrls.getInstance().host);
        assertEquals("daqing", SpUtil.getCity().channelId);
        assertEquals("daqing", UserSession.getChannelId());
        assertEquals("大庆科技", ((TextView) a.findViewById(R.id.tv_home_channel_name)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_main_tabs).getVisibility());
        // Notices for the new channel arriving proves the content reload followed the choice.
        assertTrue(AppRun.runUntil(() -> AppRun.texts(a.findViewById(R.id.ll_home_notice)).contains("大庆技术需求征集")));

        // The request count before the relaunch marks where the second activity's requests begin
        // in server.paths.
        int requests = server.paths.size();
        MainActivity again = start();
        assertTrue(AppRun.runUntil(() -> server.paths.size() > requests));
        assertEquals("大庆科技", ((TextView) again.findViewById(R.id.tv_home_channel_name)).getText().toString());
        // No cityMatch among the new requests shows the stored channel is reused instead of
        // matching the location again.
        assertFalse(server.paths.subList(requests, server.paths.size()).contains("cityMatch"));
    }

    @Test
    public void homeContentShowsNoticesAndBannerFromTheBackend() {
        MainActivity a = start();
        // Three banner items for the preset location, which the next lines tie to the channel
        // matched from its district.
        assertTrue(AppRun.runUntil(() -> ((BGABanner) a.findViewById(R.id.banner_qa_accordion)).getItemCount() == 3));
        assertEquals("和平区", server.lastRequest("cityMatch").get("area"));
        assertEquals("天津科技", ((TextView) a.findViewById(R.id.tv_home_channel_name)).getText().toString());
        assertEquals("[天津科技成果展示周]", AppRun.texts(a.findViewById(R.id.marquee_notification)).toString());
    }

    @Test
    public void guessListMovesToNextKindOnEmptyResult() {
        // expertList always answers with an empty array, and one achievement record is added, so
        // the guess list must fall through to the next kind.
        server.route("expertList", p -> BackendServer.ok(new JsonArray()));
        server.records("achievement").add(JsonParser.parseString("{id:5,title:'节水灌溉成果'}"));
        MainActivity a = start();
        LinearLayout guess = a.findViewById(R.id.ll_home_guess_list);
        assertTrue(AppRun.runUntil(() -> AppRun.texts(guess).contains("节水灌溉成果")));
        // indexOf gives each path's first request; experts must be asked before achievements.
        assertTrue(server.paths.indexOf("expertList") < server.paths.indexOf("achievementList"));
    }

    @Test
    public void guessListStopsAfterOneRoundOfEmptyKinds() {
        // Four requests for four kinds that all come back empty means each kind is asked once and
        // the list does not loop.
        assertEquals(4, AppRun.requestsWhileEmpty(server, () -> start(), "expertList", "achievementList", "collegeList", "patentList"));
    }

    @Test
    public void bannerLinkRoutesToItsScreen() throws Exception {
        LocationClient.setAddress("", "", "");
        MainActivity a = start();
        GridView grid = a.findViewById(R.id.gv_city);
        assertTrue(AppRun.runUntil(() -> grid.getAdapter().getCount() == 3));
        // Channel 0 has a two-item banner, which the next wait checks.
        grid.performItemClick(null, 0, 0);
        BGABanner banner = a.findViewById(R.id.banner_qa_accordion);
        assertTrue(AppRun.runUntil(() -> banner.getItemCount() == 2));
        // Waiting so the click is not dropped by the tap filter; the first banner item links to a
        // fair.
        tap(banner.getItemImageView(0));
        Intent fair = shadowOf(a).getNextStartedActivity();
        assertEquals(FairDetailActivity.class.getName(), fair.getComponent().getClassName());
        // Both extras are strings, not ints, so getStringExtra is the right reader.
        assertEquals("88", fair.getStringExtra("com.fentavik.fairId"));
        assertEquals("2", fair.getStringExtra("com.fentavik.fairType"));
        // an id that is not a plain number: the page opens in the system viewer
        AdUtils.openLink(a, "http://www.portal.example/tecInfo/51.html");
        assertEquals("http://www.portal.example/tecInfo/51.html", shadowOf(a).getNextStartedActivity().getDataString());
    }
}
