/*
 * Shows the user's actions as three swipeable tabs. setupIndicator builds clickable titles from
 * the indicator_action_type string array under a line indicator, and setupViewPager supplies one
 * MyActionFragment per tab with actionType 3, 4 and 5. Titles and pages are paired by index.
 * IndicatorHelper.bind ties the indicator to the pager so swipes and taps move both.
 */
package com.fentavik.activity.action;

import android.content.Context;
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
import com.ky.indicator.SimplePagerTitleView;
import com.fentavik.R;
import com.fentavik.adapter.FragmentListAdapter;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.fragment.MyActionFragment;
import com.fentavik.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我的活动列表
 */
public class MyActionKindListActivity extends SideTransitionBaseActivity {

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    /**
     * Overwritten with the resource array in setupIndicator before it is read.
     */
    private String[] actionTypeNames = new String[3];
    private List<String> indicatorTitles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if ("ketao".equals("nxjssc") || "ketao".equals("tjkjcg")) {
            setContentViewWithTitleAndBack(R.string.my_online_action, R.layout.my_action_kind_list_activity, false, 0);
        } else {
            setContentViewWithTitleAndBack(R.string.my_action, R.layout.my_action_kind_list_activity, false, 0);
        }

        initViews();
    }


    private void initViews() {
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator_my_action);
        viewPager = (ViewPager) findViewById(R.id.vp_my_action);
        setupIndicator();
        setupViewPager();
    }

    private void setupViewPager() {
        // Pages 0, 1 and 2 carry actionType 3, 4 and 5, each in its own Bundle, and line up with
        // the title at the same index.
        ArrayList<Fragment> fragments = new ArrayList<>();
        MyActionFragment fragment = new MyActionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("actionType", 3);
        fragment.setArguments(bundle);
        fragments.add(fragment);
        MyActionFragment fragment1 = new MyActionFragment();
        bundle = new Bundle();
        bundle.putInt("actionType", 4);
        fragment1.setArguments(bundle);
        fragments.add(fragment1);
        MyActionFragment fragment2 = new MyActionFragment();
        bundle = new Bundle();
        bundle.putInt("actionType", 5);
        fragment2.setArguments(bundle);
        fragments.add(fragment2);
        FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // With three pages a limit of 2 keeps every page alive from any position, e.g. page 0
        // retains pages 1 and 2, so switching tabs does not recreate their views.
        viewPager.setOffscreenPageLimit(2);
    }

    private void setupIndicator() {
        actionTypeNames = getResources().getStringArray(R.array.indicator_action_type);
        indicatorTitles = Arrays.asList(actionTypeNames);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new IndicatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows the string array's length, not the number of fragments.
                return indicatorTitles == null ? 0 : indicatorTitles.size();
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.2f));
                // A 1dp line in the theme colour; its leading and trailing edges use different
                // interpolators as it moves between tabs.
                indicator.setLineHeight(DisplayUtils.dipToPx(context, 1F));
                indicator.setColors(getResources().getColor(R.color.theme_color));
                return indicator;
            }

            @Override
            public PagerTitle getTitleView(Context context, final int index) {
                SimplePagerTitleView tv = new ScaleTransitionPagerTitleView(context);
                tv.setText(indicatorTitles.get(index));
                tv.setTextSize(16);
                tv.setNormalColor(getResources().getColor(R.color.content_text_gray));
                tv.setSelectedColor(getResources().getColor(R.color.theme_color));
                // Tapping a title moves the pager to that index; the indicator follows through the
                // binding set up below.
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return tv;
            }

        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A ColorDrawable made with no colour is transparent, so it acts as a 20dp gap shown only
        // between titles, not before the first or after the last.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return DisplayUtils.dipToPx(MyActionKindListActivity.this, 20);
            }
        });

        IndicatorHelper.bind(magicIndicator, viewPager);
    }
}
