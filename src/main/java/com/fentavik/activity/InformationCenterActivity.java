/*
 * Hosts three tabbed lists of information items in a ViewPager under a title strip, with a search
 * button in the toolbar. onCreate reads the starting tab from the intent and applies the content
 * view before calling initViews, because both setup methods look up views from that layout.
 * setupIndicator builds the tab titles from a string array and binds the indicator to the pager.
 * setupViewPager then creates one fragment for each type 0 to 2 and moves to initialPosition.
 * Tapping a title switches the page, and swiping the pager moves the indicator through that
 * binding.
 */
package com.fentavik.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.ky.indicator.CommonNavigator;
import com.ky.indicator.IndicatorAdapter;
import com.ky.indicator.IndicatorHelper;
import com.ky.indicator.LinePagerIndicator;
import com.ky.indicator.MagicIndicator;
import com.ky.indicator.PagerIndicator;
import com.ky.indicator.PagerTitle;
import com.ky.indicator.ScaleTransitionPagerTitleView;
import com.fentavik.R;
import com.fentavik.adapter.FragmentListAdapter;
import com.fentavik.fragment.InformationCentreFragment;
import com.fentavik.utils.DisplayUtils;
import com.fentavik.view.ContentView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 信息中心
 */
public class InformationCenterActivity extends SideTransitionBaseActivity {
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    /**
     * Backs the navigator adapter's count and title text; it is filled from the resource array in
     * setupIndicator.
     */
    private List<String> titles;
    /**
     * Replaced by the resource array in setupIndicator, so the initial three-slot array only holds
     * until then.
     */
    private String[] typeNames = new String[3];
    /**
     * Index of the tab shown first, taken from the "com.fentavik.int" extra, or 0 when the extra
     * is absent.
     */
    private int initialPosition = 0;

    private void initViews() {
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator_information_centre);
        viewPager = (ViewPager) findViewById(R.id.vp_information_centre);

        // The indicator is bound to viewPager inside this call, so the pager view must already be
        // found. Its adapter is only set afterwards, in setupViewPager.
        setupIndicator();

        setupViewPager();

    }

    private void setupViewPager() {
        // Each fragment receives its tab index as the "type" argument, so page 0 holds type 0,
        // page 1 type 1 and page 2 type 2. This order has to match the order of the titles array.
        ArrayList<Fragment> fragmentList = new ArrayList<>();

        Bundle bundle1 = new Bundle();
        bundle1.putInt("type", 0);
        InformationCentreFragment fragment1 = new InformationCentreFragment();
        fragment1.setArguments(bundle1);
        fragmentList.add(fragment1);

        Bundle bundle2 = new Bundle();
        bundle2.putInt("type", 1);
        InformationCentreFragment fragment2 = new InformationCentreFragment();
        fragment2.setArguments(bundle2);
        fragmentList.add(fragment2);

        Bundle bundle3 = new Bundle();
        bundle3.putInt("type", 2);
        InformationCentreFragment fragment3 = new InformationCentreFragment();
        fragment3.setArguments(bundle3);
        fragmentList.add(fragment3);

        FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        // Runs after setAdapter because a ViewPager without an adapter has no pages to select.
        viewPager.setCurrentItem(initialPosition);
        // A limit of 2 keeps up to two pages on each side of the current one alive; with three
        // pages, no fragment is torn down while swiping.
        viewPager.setOffscreenPageLimit(2);
    }

    private void setupIndicator() {
        typeNames = getResources().getStringArray(R.array.information_centre_type);
        // Arrays.asList wraps the array as a fixed-size list. Its size decides how many titles the
        // navigator draws, separately from the three fragments created in setupViewPager.
        titles = Arrays.asList(typeNames);
        CommonNavigator commonNavigator = new CommonNavigator(this);

        commonNavigator.setAdapter(new IndicatorAdapter() {
            @Override
            public int getCount() {
                // Guards against titles being null, in which case no titles are drawn.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.2f));
                // A line height of 0 dp gives the underline no height, so the selected tab shows
                // only through the title colours.
                indicator.setLineHeight(DisplayUtils.dipToPx(context, 0.0f));
                indicator.setColors(getResources().getColor(R.color.content_text_gray));
                return indicator;
            }

            @Override
            public PagerTitle getTitleView(Context context, final int index) {

                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);

                // index is final so the click listener below can capture it; it is the same
                // position the pager uses.
                titleView.setText(titles.get(index));
                titleView.setTextSize(16);
                titleView.setNormalColor(getResources().getColor(R.color.content_text_gray));
                titleView.setSelectedColor(getResources().getColor(R.color.theme_color));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Selecting the page with the same index keeps the tapped title and the
                        // fragment of the same type together.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }
        });
        //commonNavigator调整
        magicIndicator.setNavigator(commonNavigator);

        LinearLayout titleContainer = commonNavigator.getTitleContainer();

        // Dividers appear only between titles. The anonymous ColorDrawable has no colour set, so
        // it is transparent, and overriding getIntrinsicWidth gives it a 20 dp width that acts as
        // spacing between tabs.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return DisplayUtils.dipToPx(InformationCenterActivity.this, 20.0f);
            }
        });

        // Binding links pager scrolls and selections to the indicator; title taps go the other
        // way, through the click listeners above.
        IndicatorHelper.bind(magicIndicator, viewPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置ContentView参数
        ContentView.ContentViewBuilder builder = new ContentView.ContentViewBuilder();
        builder.hasBackBtn(true).setTitleId(R.string.information_centre).setlayout(R.layout.information_centre_activity).setFirstDrawableId(R.drawable.ic_search);
        ContentView contentView = builder.build();

        // Read before initViews because setupViewPager selects this tab right after setting the
        // adapter.
        initialPosition = getIntent().getIntExtra("com.fentavik.int", 0);

        // Must precede initViews, which finds the indicator and pager in the layout set here.
        applyContentView(contentView);
        initViews();
    }

    @Override
    protected void onRightBtn1Pressed() {
        super.onRightBtn1Pressed();

        //跳转至搜索页面
        Intent intent = new Intent();
        intent.setClass(this, SearchActivity.class);
        startActivity(intent);
    }
}
