/*
 * Robolectric tests for the resources tab of MainActivity, each against a backend started in setUp
 * and stopped in tearDown. start opens the activity on a chosen tab through the "com.fentavik.int"
 * extra. page reaches the current pager page's view, and list takes the RecyclerView out of its
 * refresh wrapper. The tests check paging, filters, the empty view, and the broadcast that
 * switches sections.
 */
package com.fentavik.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentavik.AppRun;
import com.fentavik.R;
import com.fentavik.activity.CollegeDetailActivity;
import com.fentavik.activity.ExpertDetailActivity;
import com.fentavik.activity.MainActivity;
import com.fentavik.activity.PatentDetailActivity;
import com.fentavik.activity.ResultsAndDemandsDetailActivity;
import com.fentavik.activity.TecCompanyActivity;
import com.fentavik.activity.TecServiceCompanyActivity;
import com.fentavik.backend.BackendServer;
import com.fentavik.popup.AddressPopup;
import com.google.gson.JsonParser;
import com.sch.rfview.MyRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The Resources tab: the seven lists page by page, their filters, the empty view, the home tiles' broadcast. */
@RunWith(RobolectricTestRunner.class)
public class ResTabTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startBackend(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MainActivity start(int tab) {
        // Tab 1 is the resources tab; the broadcast test starts on tab 3 and expects the broadcast
        // to switch over.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("com.fentavik.int", tab);
        return Robolectric.buildActivity(MainActivity.class, i).setup().get();
    }

    /** The shown page's list. */
    private static View page(MainActivity a) {
        ViewPager vp = a.findViewById(R.id.vp_res_no_scrollview);
        // getView is non-null only if getItem returns the fragment already in the pager, since a
        // newly created fragment has no view yet.
        return ((FragmentPagerAdapter) vp.getAdapter()).getItem(vp.getCurrentItem()).getView();
    }

    private static RecyclerView list(View page) {
        return ((MyRefreshRecyclerView) page.findViewById(R.id.rv_com_recyclerview)).getAnimRFRecyclerView();
    }

    private static boolean shows(View page, String text) {
        return AppRun.texts(page).contains(text);
    }

    @Test
    public void eachListShowsItsFirstPageAndOpensTheRowsDetail() {
        MainActivity a = start(1);
        // These four arrays are read by the same index: the tab button, the request path it sends,
        // a row expected on its first page, and the detail screen that row opens.
        int[] tabs = {R.id.tv_achievements, R.id.tv_transaction, R.id.tv_college, R.id.tv_expert, R.id.tv_requirement,
                R.id.tv_service, R.id.tv_company};
        String[] paths = {"achievementList", "patentTransactionList", "collegeList", "expertList", "demandList",
                "providerList", "companyList"};
        String[] rows = {"高导热石墨烯复合散热膜制备技术", "一种锂电池极片涂布装置", "东江理工大学", "李明远",
                "求购注塑件表面缺陷在线检测方案", "启衡知识产权代理有限公司", "杭州碳联新材料有限公司"};
        Class<?>[] details = {ResultsAndDemandsDetailActivity.class, PatentDetailActivity.class, CollegeDetailActivity.class,
                ExpertDetailActivity.class, ResultsAndDemandsDetailActivity.class, TecServiceCompanyActivity.class,
                TecCompanyActivity.class};
        for (int i = 0; i < tabs.length; i++) {
            a.findViewById(tabs[i]).performClick();
            View page = page(a);
            String row = rows[i];
            // The path is the failure message, so a failing run names the list that broke.
            assertTrue(paths[i], AppRun.runUntil(() -> shows(page, row)));
            Map<String, String> request = server.lastRequest(paths[i]);
            // Every list asks for page 1 with a page size of 10.
            assertEquals("1", request.get("pageIndex"));
            assertEquals("10", request.get("pageSize"));
            // row 0 is the refresh header
            list(page).findViewHolderForAdapterPosition(1).itemView.performClick();
            // Results and demands share one detail screen, so that class appears twice in details.
            assertEquals(details[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        // Adds nine achievements, ids 104 to 112, enough that the last one lies beyond the first
        // page of ten, as the next check asserts.
        for (int i = 4; i <= 12; i++) {
            server.records("achievement").add(JsonParser.parseString("{id:" + (100 + i) + ",title:'成果" + i + "'}").getAsJsonObject());
        }
        MainActivity a = start(1);
        View page = page(a);
        RecyclerView rv = list(page);
        assertTrue(AppRun.runUntil(() -> shows(page, "高导热石墨烯复合散热膜制备技术")));
        assertFalse(shows(page, "成果12"));
        // Scrolling inside the polled condition repeats after each batch of rows arrives, until
        // the last added record is shown.
        assertTrue(AppRun.runUntil(() -> {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            return shows(page, "成果12");
        }));
        // The last request must have asked for page 2.
        assertEquals("2", server.lastRequest("achievementList").get("pageIndex"));
    }

    @Test
    public void filterChoicesSendTheirCodesAndNarrowTheList() {
        MainActivity a = start(1);
        View page = page(a);
        assertTrue(AppRun.runUntil(() -> shows(page, "新型缓释抗菌敷料")));
        a.findViewById(R.id.tv_industry_type).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.lv_popup_selection)).performItemClick(null, 3, 3);
        assertTrue(AppRun.runUntil(() -> !shows(page, "新型缓释抗菌敷料")));
        assertEquals("3", server.lastRequest("achievementList").get("industryType"));
        assertTrue(shows(page, "高导热石墨烯复合散热膜制备技术"));
        assertEquals("新材料", ((TextView) a.findViewById(R.id.tv_industry_type)).getText().toString());

        // the company list is filtered by the address chosen in AddressPopup
        a.findViewById(R.id.tv_company).performClick();
        View companies = page(a);
        assertTrue(AppRun.runUntil(() -> shows(companies, "杭州碳联新材料有限公司")));
        a.findViewById(R.id.tv_address_type).performClick();
        // The company tab's address filter opens an AddressPopup; its address is set directly and
        // then confirmed.
        AddressPopup address = (AddressPopup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        address.setAddress("江苏省", "南京市", "江宁区");
        address.getContentView().findViewById(R.id.tv_address_popup_confirm).performClick();
        assertTrue(AppRun.runUntil(() -> !shows(companies, "杭州碳联新材料有限公司")));
        // Only the city is checked in the request; the list must narrow to companies in that city.
        assertEquals("南京市", server.lastRequest("companyList").get("city"));
        assertTrue(shows(companies, "南京视准智能科技有限公司"));
    }

    @Test
    public void emptyListShowsTheNoDataView() {
        // Empties the demand records so demandList returns nothing.
        while (server.records("demand").size() > 0) {
            server.records("demand").remove(0);
        }
        MainActivity a = start(1);
        a.findViewById(R.id.tv_requirement).performClick();
        View page = page(a);
        // isShown also needs every ancestor to be visible, so the no-data view must really be on
        // screen.
        assertTrue(AppRun.runUntil(() -> page.findViewById(R.id.rl_no_data).isShown()));
        assertTrue(shows(page, a.getString(R.string.no_data_tip)));
    }

    @Test
    public void tileBroadcastOpensItsSection() {
        MainActivity a = start(3);
        // A tile broadcast with type company switches to the resources tab and its company
        // section.
        a.sendBroadcast(new Intent("action.key.tab.change").putExtra("type", "company"));
        assertTrue(AppRun.runUntil(() -> AppRun.texts(a.findViewById(R.id.fl_main_content)).contains("杭州碳联新材料有限公司")));
        // Item 6 is the seventh page, the company list, and only that page shows the address
        // filter.
        assertEquals(6, ((ViewPager) a.findViewById(R.id.vp_res_no_scrollview)).getCurrentItem());
        assertTrue(a.findViewById(R.id.tv_address_type).isShown());
    }
}
