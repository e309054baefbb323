package com.fentavik.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.fragment.CollectFragment;
import com.fentavik.fragment.HomeFragment;
import com.fentavik.fragment.ResFragment;
import com.fentavik.utils.UserSession;

/**
 * 主页面: 首页、资源、收藏三个标签, 以及"我的"标签里的各个入口
 */
public class MainActivity extends BaseActivity implements HomeFragment.CityChangeListener, View.OnClickListener {
    private static final int[] TAB_IDS = {R.id.tv_main_tab_home, R.id.tv_main_tab_res, R.id.tv_main_tab_collect, R.id.tv_main_tab_mine};
    // "我的"标签里的入口: 没有别的页面打开它们
    private static final int[] ENTRY_IDS = {R.id.tv_main_setting, R.id.tv_main_about_us, R.id.tv_main_my_action,
            R.id.tv_main_my_live, R.id.tv_main_local_fair, R.id.tv_main_local_notification, R.id.tv_main_choiceness,
            R.id.tv_main_information_center};
    private static final String[] ENTRY_CLASSES = {"setting.SettingActivity", "AboutUsActivity", "action.MyActionKindListActivity",
            "live.MyLiveListActivity", "city.LocalFairActivity", "city.LocalNotificationActivity", "ChoicenessActivity",
            "InformationCenterActivity"};

    private HomeFragment homeFragment;
    private ResFragment resFragment;
    private CollectFragment collectFragment;
    private int currentTab = -1;

    private BroadcastReceiver tabChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            selectTab(1);
            resFragment.jumpToSection(intent.getStringExtra("type"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        for (int id : ENTRY_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        registerReceiver(tabChangeReceiver, new IntentFilter("action.key.tab.change"));
        selectTab(getIntent().getIntExtra("com.fentavik.int", 0));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        selectTab(intent.getIntExtra("com.fentavik.int", currentTab));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(tabChangeReceiver);
    }

    /**
     * 切换标签; 片段在第一次选中时才加入, 之后只显示或隐藏
     */
    private void selectTab(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment f : new Fragment[]{homeFragment, resFragment, collectFragment}) {
            if (f != null) {
                ft.hide(f);
            }
        }
        if (index == 0) {
            if (homeFragment == null) {
                homeFragment = new HomeFragment();
                ft.add(R.id.fl_main_content, homeFragment);
            }
            ft.show(homeFragment);
        } else if (index == 1) {
            if (resFragment == null) {
                resFragment = new ResFragment();
                ft.add(R.id.fl_main_content, resFragment);
            }
            ft.show(resFragment);
        } else if (index == 2) {
            if (collectFragment == null) {
                collectFragment = new CollectFragment();
                ft.add(R.id.fl_main_content, collectFragment);
            }
            ft.show(collectFragment);
        }
        ft.commitNow();
        findViewById(R.id.sv_main_mine).setVisibility(index == 3 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == index);
        }
        currentTab = index;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (v.getId() == TAB_IDS[i]) {
                selectTab(i);
                return;
            }
        }
        for (int i = 0; i < ENTRY_IDS.length; i++) {
            if (v.getId() == ENTRY_IDS[i]) {
                Intent intent = new Intent();
                intent.setClassName(this, "com.fentavik.activity." + ENTRY_CLASSES[i]);
                startActivity(intent);
            }
        }
    }

    /**
     * 选择城市时隐藏标签栏, 标题显示给出的名称; 城市选定后恢复标签栏, 标题显示所选频道的名称
     */
    @Override
    public void onChannelSelected(String cityName) {
        findViewById(R.id.ll_main_tabs).setVisibility(TextUtils.isEmpty(cityName) ? View.VISIBLE : View.GONE);
        TextView title = (TextView) findViewById(R.id.tv_home_channel_name);
        if (!TextUtils.isEmpty(cityName)) {
            title.setText(cityName);
        } else if (title != null && !TextUtils.isEmpty(UserSession.getChannelName())) {
            // title 为空: 首页视图尚未加入 (启动时恢复已存频道), 频道名已由首页设置
            title.setText(UserSession.getChannelName());
        }
    }

    /**
     * 频道切换后, 资源与收藏按新频道刷新
     */
    @Override
    public void onChannelReset() {
        if (resFragment != null) {
            resFragment.refreshAll();
        }
        if (collectFragment != null) {
            collectFragment.refreshTypeColumns();
        }
    }

    @Override
    public void onBackPressed() {
        if (currentTab == 0 && homeFragment != null && homeFragment.isCityGridVisible()) {
            homeFragment.showChannelView();
        } else {
            super.onBackPressed();
        }
    }
}
