/*
 * Shows a three-page swipeable introduction, then leaves either to the main screen or back to the
 * caller. onCreate reads the optional "from" extra into fromPage before initViews builds the
 * pager, so every exit path can test it. Two triggers share one exit: the skip button, and a drag
 * past the last page, detected through the pager's right edge effect read by reflection. That exit
 * finishes when fromPage is non-empty; otherwise goToMain records the opened state and starts
 * MainActivity.
 */
package com.fentavik.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EdgeEffect;
import android.widget.TextView;

import com.velmetia.middleplugin.utils.ToastUtil;
import com.ky.kyanimation.CustomPageTransformer;
import com.ky.syntask.utils.SpUtil;
import com.fentavik.R;
import com.fentavik.adapter.TabPagerAdapter;
import com.fentavik.fragment.GuidePageFragment;
import com.fentavik.view.ViewPagerIndicator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * @描述 应用引导页
 */
public class GuidePageActivity extends SideTransitionBaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    /**
     * The pager's own over-scroll glow objects, read by reflection in initViews; they stay null if
     * the lookup fails, and then the swipe-past-end exit never fires.
     */
    private EdgeEffect leftEdge;
    private EdgeEffect rightEdge;
    private TextView skipButton;
    private ViewPagerIndicator indicator;
    private TabPagerAdapter pagerAdapter;
    /**
     * An intent with extras but no "from" key sets this to null. TextUtils.isEmpty treats null the
     * same as empty, so both mean the flow that ends in MainActivity.
     */
    private String fromPage = "";

    private void initViews() {
        skipButton = (TextView) findViewById(R.id.tv_guide_page_skip);
        skipButton.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.guide_page_view);
        indicator = (ViewPagerIndicator) findViewById(R.id.vpi_guide_page);
        // Matches the three fragments added below, one dot per page.
        indicator.setSize(3);

        if ("ketao".equals("tjkjcg")) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }
        CustomPageTransformer transformer = new CustomPageTransformer();
        // Passing true makes the pager draw pages in reverse order while the transformer animates
        // them.
        viewPager.setPageTransformer(true, transformer);

        // Pages are added in display order, so index 2 is the last page, which onPageSelected
        // relies on to hide the skip button.
        List<Fragment> fragmentList = new ArrayList<>();
        GuidePageFragment fragment2 = new GuidePageFragment();
        fragment2.imageResId = R.drawable.bg_guide_page2;
        fragmentList.add(fragment2);

        GuidePageFragment fragment3 = new GuidePageFragment();
        fragment3.imageResId = R.drawable.bg_guide_page3;
        fragmentList.add(fragment3);

        GuidePageFragment fragment4 = new GuidePageFragment();
        fragment4.imageResId = R.drawable.bg_guide_page4;
        fragmentList.add(fragment4);
        //反射，获得viewpager的左右边缘效果变量
        try {
            // getDeclaredField only sees fields declared on the exact runtime class; if a field is
            // absent it throws NoSuchFieldException and control goes to the catch block.
            Field leftEdgeField = viewPager.getClass().getDeclaredField("mLeftEdge");
            Field rightEdgeField = viewPager.getClass().getDeclaredField("mRightEdge");
            if (leftEdgeField != null && rightEdgeField != null) {
                leftEdgeField.setAccessible(true);
                rightEdgeField.setAccessible(true);
                leftEdge = (EdgeEffect) leftEdgeField.get(viewPager);
                rightEdge = (EdgeEffect) rightEdgeField.get(viewPager);
            }
        } catch (Exception e) {
            // The failure is shown as both a toast and a dialog. The pager still works, but
            // rightEdge stays null, so only the swipe-past-end exit is lost.
            e.printStackTrace();
            ToastUtil.showToast(this, e.getMessage());

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(e.getMessage());
            builder.create().show();
        }

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragmentList);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // While the right glow is still animating, the user has pulled beyond the last
                // page, so the next scroll state change is treated as finishing the guide.
                if (rightEdge != null && !rightEdge.isFinished()) {
                    if (!TextUtils.isEmpty(fromPage)) {
                        finish();
                    } else {
                        goToMain();
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

                // Passes the page index and fraction so the indicator slides with the finger; for
                // example, 1 and 0.5 means halfway between the second and third pages.
                indicator.setOffset(arg0, arg1);
            }

            @Override
            public void onPageSelected(int position) {
                // Position 2 is the last of the three pages. The skip button is hidden there
                // because pulling past the end now exits.
                if (position == 2) {
                    skipButton.setVisibility(View.GONE);
                } else {
                    skipButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Sets both SpUtil flags before launching MainActivity, then finishes so Back does not return
     * to the guide.
     */
    private void goToMain() {
        SpUtil.setHasOpen(true);
        SpUtil.setPermission(true);
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_guide_page_skip:

                // Same exit rule as the over-scroll path: a caller-supplied "from" means the guide
                // only closes, instead of opening MainActivity.
                if (!TextUtils.isEmpty(fromPage)) {
                    finish();
                } else {
                    goToMain();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read before initViews, so fromPage is set before any listener can fire.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fromPage = bundle.getString("from");
        }
        setContentView(R.layout.guide_page_activity);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
