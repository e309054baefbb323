/*
 * Drives SearchActivity under Robolectric against the local backend, which setUp seeds with two
 * achievement records, one patent transaction and one expert. The helpers type a keyword and fire
 * the IME search action, click a child of the type strip, and reach each tab's fragment view by
 * the tag a FragmentPagerAdapter gives its pages. Assertions read every text under that view, and
 * the params the backend recorded for the last search call. JUnit runs setUp before each test, so
 * each test gets a new activity whose keyword-less first page has already loaded.
 */
package com.fentavik.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.fentavik.AppRun;
import com.fentavik.R;
import com.fentavik.activity.ExpertDetailActivity;
import com.fentavik.activity.ResultsAndDemandsDetailActivity;
import com.fentavik.activity.SearchActivity;
import com.fentavik.backend.BackendServer;
import com.fentavik.protocol.data.mode.AchievementInfo;
import com.fentavik.protocol.data.mode.ResExpertInfo;
import com.fentavik.viewholder.AchievementViewHolder;
import com.fentavik.viewholder.ExpertViewHolder;
import com.sch.rfview.MyRefreshRecyclerView;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Search across the kinds: results of the shown type, tab switching after a new keyword, the empty view, row taps. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private BackendServer server;
    private SearchActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startBackend(null);
        // The first record matches the first keyword and the second matches only the second
        // keyword, so each search has exactly one hit and one miss among achievements.
        add("achievement", "{id:11,title:'钙钛矿电池',maturityDesc:'小试',patentTypeDesc:'发明专利',province:'福建',city:'厦门'}");
        add("achievement", "{id:12,title:'海水淡化膜',province:'宁夏',city:'银川'}");
        add("patentTransaction", "{id:21,patentName:'海水淡化泵',price:'面议'}");
        // Setting a province with an empty city is what makes the expert row test later expect the
        // province followed by a single space.
        add("expert", "{id:31,expertUserId:'u31',showName:'林工',subject:'钙钛矿材料',expertType:1,province:'福建',city:''}");
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // the first page loads once on opening, before any keyword
        AppRun.settle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void add(String kind, String json) {
        server.records(kind).add(JsonParser.parseString(json).getAsJsonObject());
    }

    private void search(String keyword) {
        // the keyboard is hidden from the focused view: Robolectric reports focus only when told
        shadowOf(activity).setCurrentFocus(activity.searchEditText);
        activity.searchEditText.setText(keyword);
        activity.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private void tab(int index) {
        ((LinearLayout) activity.findViewById(R.id.ll_search_type)).getChildAt(index).performClick();
    }

    private View page(int index) {
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_search_viewpager + ":" + index).getView();
    }

    private boolean shows(int index, String text) {
        return AppRun.texts(page(index)).contains(text);
    }

    @Test
    public void keywordShowsMatchingRecordsOfShownType() {
        search("钙钛矿");
        // runUntil polls while the request and the list update run, and the negative check after
        // it only means something once the positive one has passed.
        assertTrue(AppRun.runUntil(() -> shows(0, "钙钛矿电池")));
        assertFalse(shows(0, "海水淡化膜"));
        // The first tab sends searchType tec, and the keyword reaches the backend unchanged.
        assertEquals("tec", server.lastRequest("search").get("searchType"));
        assertEquals("钙钛矿", server.lastRequest("search").get("keyword"));
    }

    @Test
    public void otherTypeAfterSecondKeywordShowsThatKeywordsResults() {
        search("钙钛矿");
        assertTrue(AppRun.runUntil(() -> shows(0, "钙钛矿电池")));
        // Tab 1 settles with the old keyword before the second search, so the later check on tab 0
        // shows that a tab left unshown during a search reloads with the newer keyword rather than
        // keeping its old results.
        tab(1);
        AppRun.settle();
        search("淡化");
        assertTrue(AppRun.runUntil(() -> shows(1, "海水淡化泵")));
        tab(0);
        assertTrue(AppRun.runUntil(() -> shows(0, "海水淡化膜")));
        assertFalse(shows(0, "钙钛矿电池"));
    }

    @Test
    public void noMatchShowsEmptyView() {
        search("量子");
        // The tip is read from resources, so the check follows the app's own text.
        String tip = activity.getString(R.string.search_no_data_tip);
        assertTrue(AppRun.runUntil(() -> shows(0, tip)));
        ImageButton image = page(0).findViewById(R.id.imageButton1);
        // getCreatedFromResId checks that the empty image comes from the img_empty drawable, not
        // merely that some image is set.
        assertEquals(R.drawable.img_empty, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    /**
     * Returns the first data row of a tab's list once it is laid out; adapter positions refer to
     * the inner list that MyRefreshRecyclerView wraps.
     */
    private RecyclerView.ViewHolder firstRow(int index) {
        RecyclerView list = ((MyRefreshRecyclerView) page(index).findViewById(R.id.rv_com_recyclerview)).getAnimRFRecyclerView();
        // position 0 is the refresh header
        assertTrue(AppRun.runUntil(() -> list.findViewHolderForAdapterPosition(1) != null));
        return list.findViewHolderForAdapterPosition(1);
    }

    @Test
    public void rowOpensItsDetailWithExtras() {
        search("钙钛矿");
        assertTrue(AppRun.runUntil(() -> shows(0, "钙钛矿电池")));
        ((AchievementViewHolder) firstRow(0)).itemLayout.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultsAndDemandsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // For achievements the id extra is a string and type is 0, and the whole record travels as
        // a Serializable under com.fentavik.content.
        assertEquals("11", detail.getStringExtra("id"));
        assertEquals(0, detail.getIntExtra("type", -1));
        assertEquals("钙钛矿电池", ((AchievementInfo) detail.getSerializableExtra("com.fentavik.content")).title);

        tab(3);
        assertTrue(AppRun.runUntil(() -> shows(3, "林工")));
        assertTrue(shows(3, "福建 "));
        ((ExpertViewHolder) firstRow(3)).itemLayout.performClick();
        detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExpertDetailActivity.class.getName(), detail.getComponent().getClassName());
        // For experts the id extra is expertUserId u31, not the numeric id 31, and type is 1.
        assertEquals("u31", detail.getStringExtra("id"));
        assertEquals(1, detail.getIntExtra("type", -1));
        assertEquals("林工", ((ResExpertInfo) detail.getSerializableExtra("com.fentavik.content")).showName);
    }
}
