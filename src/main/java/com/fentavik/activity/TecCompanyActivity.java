/*
 * Shows the detail screen for one technical unit. onCreate reads the unit id, builds a two-page
 * pager (intro page, then project page), fetches the unit's detail from the server, and fills the
 * header and intro page with the result. The collect (favourite) button works on a local database:
 * worker threads query, insert or delete rows of type 8 for the current user and this id. Each
 * worker posts its result to the handler, which alone updates the collected flag, the cached
 * records and the icon on the UI thread. Collecting and chatting ask for login first, and a
 * successful return from login reloads the collect state.
 */
package com.fentavik.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.database.collect.CollectItem;
import com.database.collect.dao.CollectDao;
import com.google.gson.Gson;
import com.hyphenate.chatuidemo.activity.ChatActivity;
import com.velmetia.middleplugin.task.ApiUrls;
import com.velmetia.middleplugin.utils.ShareUtil;
import com.velmetia.middleplugin.utils.ToastUtil;
import com.ky.indicator.CommonNavigator;
import com.ky.indicator.IndicatorAdapter;
import com.ky.indicator.IndicatorHelper;
import com.ky.indicator.LinePagerIndicator;
import com.ky.indicator.MagicIndicator;
import com.ky.indicator.PagerIndicator;
import com.ky.indicator.PagerTitle;
import com.ky.indicator.ScaleTransitionPagerTitleView;
import com.ky.keyiimageview.CircleImageView;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.CommonProtocol;
import com.ky.syntask.utils.TaskUtil;
import com.fentavik.R;
import com.fentavik.adapter.FragmentListAdapter;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.fragment.TecCompanyIntroFragment;
import com.fentavik.fragment.TecCompanyProFragment;
import com.fentavik.protocol.data.TecCompanyResponse;
import com.fentavik.protocol.data.mode.CompanyInfo;
import com.fentavik.protocol.data.mode.TecCompany;
import com.fentavik.utils.ClickUtil;
import com.fentavik.utils.DisplayUtils;
import com.fentavik.utils.UserSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 技术单位详情
 */
public class TecCompanyActivity extends SideTransitionBaseActivity implements View.OnClickListener {

    /**
     * Read from the "com.fentavik.int" extra. -1 means no id was passed, and onCreate then finishes
     * before any layout is set.
     */
    private int companyId; // 技术单位id
    /**
     * 技术单位
     */
    private TecCompany company;

    private ImageView backButton; // 返回按钮
    private ImageView collectButton; // 收藏按钮
    private ImageView shareButton; // 分享按钮

    private CircleImageView companyImage; // 技术单位头像
    private TextView companyNameView; // 技术单位名
    private TextView addressView; // 地址

    /**
     * Titles come from the indicator_tec_company string array. Tapping title i selects pager page
     * i, so the array order must match the page order in initViews: intro first, then projects.
     */
    private String[] indicatorTitles;
    private List<String> titleList;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;

    private TecCompanyProFragment proFragment;
    private TecCompanyIntroFragment introFragment;

    /**
     * Written only inside the handler. onClick reads it to choose between adding and cancelling,
     * so before the first query answers it is false.
     */
    private boolean collected; // 标识是否已收藏
    /**
     * These three what codes must stay distinct, because the handler switches on them to tell an
     * insert result, a loaded list and a delete apart.
     */
    private final int collectResultWhat = 0;// 判断是否收藏通知界面
    private final int loadListWhat = 1;// 获取收藏列表通知界面
    private final int cancelResultWhat = 2;// 取消收藏消息通知
    /**
     * Rows returned by the last query for this user and unit. cancelCollect deletes only the first
     * one, so this list must be reloaded after an insert.
     */
    private List<CollectItem> collectRecords = new ArrayList<CollectItem>();// 收藏列表
    /**
     * Comes from the "com.fentavik.object" extra. While it is null, addCollect does nothing, so the
     * company cannot be collected from this screen.
     */
    private CompanyInfo companyInfo = null;
    /**
     * The activity is built on the main thread, so this handler's callback runs there. Worker
     * threads in loadCollectState, addCollect and cancelCollect post to it instead of touching
     * views themselves.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case collectResultWhat:
                    // obj is the Boolean set by addCollect: true when the insert returned a row id
                    // above zero.
                    collected = (Boolean) msg.obj;
                    if (collected) {
                        sendRefreshBroadcast();
                        // Re-querying puts the new row into collectRecords, so a later cancel has
                        // a record id to delete. Without it, cancelCollect would find the list
                        // empty and do nothing.
                        loadCollectState();
                        ToastUtil.showToast(TecCompanyActivity.this, getString(R.string.tribe_collect_success));
                    } else {
                        ToastUtil.showToast(TecCompanyActivity.this, getString(R.string.collect_fail));
                    }
                    refreshCollectIcon();
                    break;
                // Only posted after a delete has run, so this case has no failure branch.
                case cancelResultWhat:
                    sendRefreshBroadcast();
                    collected = false;
                    refreshCollectIcon();
                    ToastUtil.showToast(TecCompanyActivity.this, getString(R.string.tribe_cancel_collect_success));
                    break;
                case loadListWhat:
                    // The cached rows are replaced, not appended. A non-empty list, such as one
                    // row, marks the unit collected; an empty list clears the flag.
                    collectRecords.clear();
                    List<CollectItem> list = (List<CollectItem>) msg.obj;
                    if (list.size() > 0) {
                        collected = true;
                    } else {
                        collected = false;
                    }
                    collectRecords.addAll(list);
                    refreshCollectIcon();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * 获取技术单位详情
     */
    private void loadDetail() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The id is sent as a string, so 42 becomes "42".
        params.put("id", companyId + "");

        final CommonProtocol protocol = new CommonProtocol();
        protocol.setUrl(ApiUrls.getInstance().companyDetailUrl);
        protocol.setParams(params);
        protocol.setResponseClass(TecCompanyResponse.class);

        TaskUtil.TaskThread thread = TaskUtil.startTask(protocol,
                new TaskUtil.OnCompleteListener() {
                    @Override
                    public void onComplete(int result, KyException e,
                                           Bundle bundle) {
                        closeProgressBar();
                        // A result of 1 counts as success; any other value goes to onException. A
                        // success with no response or no data leaves the header blank, though the
                        // progress bar is still closed.
                        if (result == 1) {
                            TecCompanyResponse response = (TecCompanyResponse) protocol
                                    .getResponse();
                            if (response != null && response.data != null) {
                                company = response.data;
                                showCompanyInfo();
                            }
                        } else {
                            onException(result, e);
                        }
                    }
                });
        startProgressBarThread(thread);
        registerThread(thread);
    }

    /**
     * 显示技术单位信息
     */
    private void showCompanyInfo() {

        if (company != null) {

            if (introFragment != null) {
                // Only the intro page receives the fetched object; the project page already got
                // the id as an argument in initViews.
                introFragment.setCompany(company);
            }

            ImageLoader.getInstance().displayAvatar(company.facePhoto, companyImage);
            companyNameView.setText(company.companyName);
            // The parts are joined with single spaces, and a null part prints as "null". For
            // example, province A, city B and area null give "A B null".
            addressView.setText(company.province + " " + company.city + " " + company.area);
        }


    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        collectButton = (ImageView) findViewById(R.id.iv_collect);
        shareButton = (ImageView) findViewById(R.id.iv_share);

        backButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // The talk button is not kept in a field; onClick tells it apart by its id.
        findViewById(R.id.iv_talk).setOnClickListener(this);

        companyImage = (CircleImageView) findViewById(R.id.iv_company_img);
        companyNameView = (TextView) findViewById(R.id.iv_company_name);

        addressView = (TextView) findViewById(R.id.tv_company_address);

        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) findViewById(R.id.vp_viewpager);

        ArrayList<Fragment> list = new ArrayList<Fragment>();
        proFragment = new TecCompanyProFragment();
        introFragment = new TecCompanyIntroFragment();

        // companyId must already be set by onCreate at this point, since the project fragment
        // receives it only through this Bundle.
        Bundle args = new Bundle();
        args.putInt("companyId", companyId);
        proFragment.setArguments(args);
        list.add(introFragment);
        list.add(proFragment);

        FragmentListAdapter fragmentListAdapter = new FragmentListAdapter(getSupportFragmentManager(), list);

        viewPager.setAdapter(fragmentListAdapter);
        // With two pages, a limit of one keeps both fragments alive while the user swipes.
        viewPager.setOffscreenPageLimit(1);

        initIndicator();


    }

    private void initIndicator() {
        indicatorTitles = getResources().getStringArray(R.array.indicator_tec_company);
        titleList = Arrays.asList(indicatorTitles);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new IndicatorAdapter() {

            @Override
            public int getCount() {
                // Counts titles, not fragments. With a null list the navigator shows no tabs.
                return titleList == null ? 0 : titleList.size();
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.2F));
                indicator.setLineHeight(DisplayUtils.dipToPx(context, 1.0F));
                indicator.setColors(TecCompanyActivity.this.getResources().getColor(R.color.theme_color));
                return indicator;
            }

            @Override
            public PagerTitle getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView pagerTitle = new ScaleTransitionPagerTitleView(context);
                pagerTitle.setText(titleList.get(index));
                pagerTitle.setTextSize(16);
                pagerTitle.setNormalColor(TecCompanyActivity.this.getResources().getColor(R.color.content_text_gray));
                pagerTitle.setSelectedColor(TecCompanyActivity.this.getResources().getColor(R.color.theme_color));

                pagerTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tapped title moves the pager to the page with the same index.
                        viewPager.setCurrentItem(index);
                    }
                });

                return pagerTitle;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        // Dividers go only between titles. Their width is 20 dp converted to px.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A plain ColorDrawable reports no intrinsic size, so overriding the width is what makes
        // each divider take up space as a gap.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return DisplayUtils.dipToPx(TecCompanyActivity.this, 20.0F);
            }
        });

        // Ties the indicator to the pager so it follows page changes.
        IndicatorHelper.bind(magicIndicator, viewPager);
    }


    // 查询收藏列表
    private void loadCollectState() {
        // Runs the database query off the UI thread and hands the list to the handler under
        // loadListWhat.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CollectDao dao = new CollectDao(TecCompanyActivity.this);
                List<CollectItem> list;
                // The literal comparison is always true, so the query filters by channel id, type
                // 8, user id and this unit's id.
                if ("ketao".equals("ketao")) {
                    list = dao
                            .query(null, "channelId=? and type=? and userId =? and typeId=?",
                                    new String[]{UserSession.getChannelId(),
                                            "8", UserSession.getUserId(),
                                            companyId + ""}, null, null, null,
                                    null);
                } else {
                    list = dao
                            .query(null, "type=? and userId =? and typeId=?",
                                    new String[]{"8",
                                            UserSession.getUserId(),
                                            companyId + ""}, null, null, null,
                                    null);
                }
                Message message = handler.obtainMessage();
                message.what = loadListWhat;
                message.obj = list;
                message.sendToTarget();
            }
        }).start();
    }

    /**
     * 进入登录界面
     */
    private void gotoLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Request code 1 is the value onActivityResult checks before reloading the collect state
        // after login.
        startActivityForResult(intent, 1);
    }

    /**
     * 取消收藏
     */
    private void cancelCollect() {
        // The record is picked on the UI thread before the worker starts, so the worker never
        // reads the list that the handler changes. If no record is cached, nothing is deleted or
        // posted, and the icon stays collected.
        final CollectItem item = collectRecords.isEmpty() ? null : collectRecords.get(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                CollectDao dao = new CollectDao(TecCompanyActivity.this);

                if (item != null) {
                    dao.delete(item.id);
                    Message message = handler.obtainMessage();
                    message.what = cancelResultWhat;
                    message.sendToTarget();
                }
            }
        }).start();
    }

    /**
     * 收藏
     */
    private void addCollect() {
        // Without companyInfo there is no JSON to store, so the tap does nothing and shows no
        // toast.
        if (companyInfo != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String json = new Gson().toJson(companyInfo);// 对象大字段存json
                    CollectDao dao = new CollectDao(TecCompanyActivity.this);
                    CollectItem collectItem = new CollectItem();

                    // Type 8 and the string typeId match the filter in loadCollectState, so the
                    // next query finds the row inserted here.
                    collectItem.type = 8;
                    collectItem.channelId = UserSession.getChannelId();
                    collectItem.userId = UserSession.getUserId();
                    collectItem.content = json;
                    collectItem.typeId = companyId + "";
                    long rowId = dao.insert(collectItem);

                    Message message = handler.obtainMessage();
                    message.what = collectResultWhat;
                    if (rowId > 0) { // 收藏成功
                        message.obj = true;
                    } else {
                        message.obj = false;
                    }
                    message.sendToTarget();
                }
            }).start();
        }

    }

    /**
     * 刷新收藏图标
     */
    private void refreshCollectIcon() {
        if (collected) {
            collectButton.setImageResource(R.drawable.collection_selected);
        } else {
            collectButton.setImageResource(R.drawable.collection);
        }
    }

    /**
     * 发送广播通知收藏列表刷新
     */
    private void sendRefreshBroadcast() {
        // Two broadcasts go out, one with action action.refresh.collect and one with
        // action.refresh.collect.list, so receivers listening for either one refresh.
        Intent intent = new Intent();
        sendBroadcast(new Intent("action.refresh.collect"));
        intent.setAction("action.refresh.collect.list");
        sendBroadcast(intent);
    }

    /**
     * 分享
     */
    private void share() {
        String title = "";
        String content = "";
        String url = "";
        String imgPath = "";

        // Until loadDetail has stored a company, the tap shows no dialog.
        if (company != null) {
            title = company.shareTitle;
            content = company.shareContent;
            // Longer text is cut to 100 characters plus an ellipsis, so 150 characters become 103.
            if (content != null && content.length() > 100) {
                content = content.substring(0, 100) + "...";
            }
            url = company.shareUrl;
            // A null url as well as an empty one becomes "".
            if (TextUtils.isEmpty(url)) {
                url = "";
            }

            imgPath = company.shareImg;
            if (!TextUtils.isEmpty(imgPath)) {
                // Collapses a doubled slash before upload, so a//upload/b.png becomes
                // a/upload/b.png.
                imgPath = imgPath.replace("//upload/", "/upload/");
            } else {
                imgPath = "";
            }

            ShareUtil.showShareDialog(TecCompanyActivity.this, title, content, url, imgPath);
        }
    }

    /**
     * 对话
     */
    private void startChat() {
        // Before the detail arrives there is no user id to chat with, so the tap is ignored.
        if (company == null) {
            return;
        }
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("chatType", 1);
        intent.putExtra("userId", company.userId);
        intent.putExtra("showName", company.companyName);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the login started by gotoLogin reloads the state; a
        // cancelled login changes nothing.
        if (resultCode == RESULT_OK && requestCode == 1 && resultCode == RESULT_OK) {
            loadCollectState();
        }
    }

    @Override
    public void onClick(View view) {
        // Taps that ClickUtil.isFastClick flags are dropped before any branch runs.
        if (ClickUtil.isFastClick()) {
            return;
        }

        switch (view.getId()) {

            case R.id.iv_back: {
                onLLBackPressed();
                break;
            }

            case R.id.iv_collect: {
                if (!UserSession.isLoggedIn()) {
                    gotoLogin();
                } else {
                    // The flag decides the action, so a tap made before loadCollectState has
                    // answered sees false and tries to add.
                    if (collected) {
                        cancelCollect();
                    } else {
                        addCollect();
                    }
                }
                break;
            }

            case R.id.iv_share: {
                share();
                break;
            }

            case R.id.iv_talk: {
                if (UserSession.isLoggedIn()) {
                    startChat();
                } else {
                    gotoLogin();
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra yields -1, which the check just below catches.
        companyId = getIntent().getIntExtra("com.fentavik.int", -1);
        companyInfo = (CompanyInfo) getIntent().getSerializableExtra("com.fentavik.object");// 收藏需要
        // Returning right after finish keeps initViews and loadDetail from running without a
        // layout.
        if (companyId == -1) {
            finish();
            return;
        }

        setContentView(R.layout.tec_company_layout);

        // initViews must run before loadDetail, because its callback writes to the header views
        // and the intro fragment.
        initViews();

        loadDetail();

        // Logged-out users keep the uncollected icon. The state loads once they log in through the
        // collect or talk button.
        if (UserSession.isLoggedIn()) {
            loadCollectState();// 加载收藏状态
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
