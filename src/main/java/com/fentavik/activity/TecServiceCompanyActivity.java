/*
 * Shows the detail screen for one technology service provider, whose company id arrives in the
 * launching intent, and lets a signed-in user collect it, chat with it or share it. onCreate reads
 * the id, builds three tab fragments behind a ViewPager with a title indicator, then fetches the
 * detail from the server; refreshViews pushes that detail into the header and the first two
 * fragments. Collection state lives in a local database: worker threads query, insert or delete
 * rows of type 7 and post their result to the handler, which updates isCollected, collectList and
 * the star icon on the UI thread. Login runs through startActivityForResult with request code 1,
 * after which collection state is reloaded.
 */
package com.fentavik.activity;

import android.app.Activity;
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
import com.ky.indicator.LinePagerIndicator;
import com.ky.indicator.MagicIndicator;
import com.ky.indicator.ScaleTransitionPagerTitleView;
import com.ky.indicator.SimplePagerTitleView;
import com.ky.indicator.IndicatorAdapter;
import com.ky.indicator.PagerIndicator;
import com.ky.indicator.PagerTitle;
import com.ky.indicator.IndicatorHelper;
import com.ky.keyiimageview.CircleImageView;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.CommonProtocol;
import com.ky.syntask.utils.TaskUtil;
import com.fentavik.R;
import com.fentavik.adapter.FragmentListAdapter;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.fragment.ServerCompanyFragment;
import com.fentavik.fragment.ServerCompanyIntroFragment;
import com.fentavik.fragment.ServerCompanyProFragment;
import com.fentavik.protocol.data.TecServerCompanyResponse;
import com.fentavik.protocol.data.mode.ProviderInfo;
import com.fentavik.protocol.data.mode.TecServerCompanyDetail;
import com.fentavik.utils.ClickUtil;
import com.fentavik.utils.DisplayUtils;
import com.fentavik.utils.UserSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 科技服务详情服务商详情
 */
public class TecServiceCompanyActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton, shareButton, collectButton;
    private CircleImageView companyImage;
    private TextView companyNameText, addressText;
    private ViewPager viewPager;
    private MagicIndicator indicator;
    private ArrayList<Fragment> fragmentList;

    private ServerCompanyIntroFragment introFragment;
    private ServerCompanyFragment companyFragment;

    private String[] indicatorTitles;
    private List<String> titleList;

    /**
     * Null until loadDetail succeeds; refreshViews, openChat, share and addCollect each check it
     * before use.
     */
    private TecServerCompanyDetail companyDetail;
    /**
     * Read from the intent in onCreate, where -1 means no id was given and the screen closes. Sent
     * as the detail request parameter, as the third tab's "id" argument and as the collect row's
     * typeId.
     */
    private int companyId;

    /**
     * Whether a collect row exists for this user and company; onClick uses it to decide whether a
     * tap on the star adds a row or removes one.
     */
    private boolean isCollected;
    /**
     * Comes from the caller's intent, not from the detail response, and is used only in the
     * ProviderInfo JSON written by addCollect.
     */
    private String serviceRecom;

    /**
     * Message codes for the handler below; each worker thread posts at most one of them.
     */
    private final int MSG_COLLECT_RESULT = 0;
    private final int MSG_LIST_LOADED = 1;
    private final int MSG_CANCEL_RESULT = 2;
    /**
     * Rows found by the last collection query; removeCollect deletes the first one, so this list
     * must be filled by loadCollectState before an un-collect can do anything.
     */
    private List<CollectItem> collectList = new ArrayList<CollectItem>();
    /**
     * Created on the main thread, so this callback runs on the UI thread and may touch views and
     * the fields the workers report back. Returning false lets the Handler's own handleMessage run
     * afterwards.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COLLECT_RESULT:
                    // On a successful insert, listeners are told to refresh and the database is
                    // queried again, so collectList holds the stored row that a later
                    // removeCollect needs.
                    isCollected = ((Boolean) msg.obj).booleanValue();
                    if (isCollected) {
                        sendRefreshBroadcast();
                        loadCollectState();
                        ToastUtil.showToast(TecServiceCompanyActivity.this, getString(R.string.tribe_collect_success));
                    } else {
                        ToastUtil.showToast(TecServiceCompanyActivity.this, getString(R.string.collect_fail));
                    }
                    updateCollectIcon();
                    break;
                case MSG_LIST_LOADED:
                    // Replaces the cached rows with the query result; any non-empty result marks
                    // the company as collected, an empty one as not collected.
                    collectList.clear();
                    List<CollectItem> collectList = (List<CollectItem>) msg.obj;
                    if (collectList.size() > 0)
                        isCollected = true;
                    else
                        isCollected = false;
                    TecServiceCompanyActivity.this.collectList.addAll(collectList);
                    updateCollectIcon();
                    break;
                case MSG_CANCEL_RESULT:
                    // Marks the company as not collected and tells listeners to refresh;
                    // collectList keeps its rows until loadCollectState runs again.
                    sendRefreshBroadcast();
                    isCollected = false;
                    updateCollectIcon();
                    ToastUtil.showToast(TecServiceCompanyActivity.this, getString(R.string.tribe_cancel_collect_success));
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Must run after companyId is set, because the third fragment's arguments and loadDetail both
     * read it. Pages are intro, service cases, then the id-based fragment, and the indicator pairs
     * titles with pages by index.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        collectButton = (ImageView) findViewById(R.id.iv_collect);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        backButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        findViewById(R.id.iv_talk).setOnClickListener(this);
        companyImage = (CircleImageView) findViewById(R.id.iv_company_img);
        companyNameText = (TextView) findViewById(R.id.iv_company_name);
        addressText = (TextView) findViewById(R.id.tv_company_address);

        indicator = (MagicIndicator) findViewById(R.id.magic_indicator_my_action);
        viewPager = (ViewPager) findViewById(R.id.vp_viewpager);
        fragmentList = new ArrayList<>();
        introFragment = new ServerCompanyIntroFragment();
        companyFragment = new ServerCompanyFragment();

        ServerCompanyProFragment proFragment = new ServerCompanyProFragment();
        fragmentList.add(introFragment);
        fragmentList.add(companyFragment);
        Bundle args = new Bundle();
        args.putInt("id", companyId);
        proFragment.setArguments(args);
        fragmentList.add(proFragment);

        FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        // With three pages, a limit of 2 keeps all three fragments attached from any position, so
        // swiping between tabs does not recreate them.
        viewPager.setOffscreenPageLimit(2);

        initIndicator();
        // Started only after the fragments exist, since the completion handler fills them through
        // refreshViews.
        loadDetail();
    }

    /**
     * Sends the company id to the detail URL on a task thread. Result code 1 with a non-null
     * response and data stores the detail and shows it; success with no data leaves the screen
     * unchanged, and any other code goes to onException. The thread drives the progress bar and is
     * registered with the activity.
     */
    private void loadDetail() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", companyId + "");
        final CommonProtocol protocol = new CommonProtocol();
        protocol.setUrl(ApiUrls.getInstance().tecServerCompanyDetailUrl);
        protocol.setParams(params);
        protocol.setResponseClass(TecServerCompanyResponse.class);
        TaskUtil.TaskThread taskThread = TaskUtil.startTask(protocol, new TaskUtil.OnCompleteListener() {
            @Override
            public void onComplete(int code, KyException e, Bundle bundle) {
                // Closed before the code is checked, so the bar goes away on both success and
                // failure.
                closeProgressBar();
                if (code == 1) {
                    TecServerCompanyResponse response = (TecServerCompanyResponse) protocol.getResponse();
                    if (response != null && response.data != null) {
                        companyDetail = response.data;
                        refreshViews();
                    }
                } else {
                    onException(code, e);
                }
            }
        });
        startProgressBarThread(taskThread);
        registerThread(taskThread);
    }

    /**
     * Does nothing before the detail loads. The address line is province, city and area joined by
     * single spaces.
     */
    private void refreshViews() {
        if (companyDetail != null) {
            introFragment.setCompany(companyDetail);
            companyFragment.setContent(companyDetail.serviceCase);
            ImageLoader.getInstance().displayAvatar(companyDetail.facePhoto, companyImage);
            companyNameText.setText(companyDetail.companyName);
            addressText.setText(companyDetail.province + " " + companyDetail.city + " " + companyDetail.area);
        }
    }

    /**
     * Titles come from a string array resource. The adapter builds one scaling title view per
     * title and one thin line indicator in the theme color; tapping a title selects the page with
     * the same index. IndicatorHelper.bind ties the indicator to the pager.
     */
    private void initIndicator() {
        indicatorTitles = getResources().getStringArray(R.array.indicator_server_company);
        titleList = Arrays.asList(indicatorTitles);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new com.ky.indicator.IndicatorAdapter() {

            @Override
            public int getCount() {
                // Zero titles gives an empty navigator rather than an error.
                return titleList == null ? 0 : titleList.size();
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.2f));
                indicator.setLineHeight(DisplayUtils.dipToPx(context, 1));
                indicator.setColors(getResources().getColor(R.color.theme_color));
                return indicator;
            }

            @Override
            public PagerTitle getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(titleList.get(index));
                titleView.setTextSize(16);
                titleView.setNormalColor(getResources().getColor(R.color.content_text_gray));
                titleView.setSelectedColor(getResources().getColor(R.color.theme_color));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }
        });
        indicator.setNavigator(commonNavigator);

        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A ColorDrawable has no width of its own, so getIntrinsicWidth is overridden to make this
        // transparent divider 20dp wide, spacing the titles apart.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return DisplayUtils.dipToPx(TecServiceCompanyActivity.this, 20);
            }
        });

        IndicatorHelper.bind(indicator, viewPager);
    }

    /**
     * Does nothing until companyDetail has loaded.
     */
    private void openChat() {
        if (companyDetail == null) {
            return;
        }
        // chatType 1 and the company's userId select the conversation; showName carries the
        // company name.
        Intent chatIntent = new Intent(this, ChatActivity.class);
        chatIntent.putExtra("chatType", 1);
        chatIntent.putExtra("userId", companyDetail.userId);
        chatIntent.putExtra("showName", companyDetail.companyName);
        startActivity(chatIntent);
    }

    /**
     * Does nothing before the detail loads. Content longer than 100 characters is cut to its first
     * 100 plus "...", so 150 characters become 103; shorter or null content passes unchanged. A
     * null or empty share URL or image becomes the empty string.
     */
    private void share() {
        if (companyDetail != null) {
            String shareContent = "";
            if (companyDetail.shareContent != null && companyDetail.shareContent.length() > 100) {
                shareContent = companyDetail.shareContent.substring(0, 100) + "...";
            } else {
                shareContent = companyDetail.shareContent;
            }
            String url = "";
            if (!TextUtils.isEmpty(companyDetail.shareUrl)) {
                url = companyDetail.shareUrl;
            }

            String imgUrl = "";
            if (!TextUtils.isEmpty(companyDetail.shareImg)) {
                // collapse the doubled slash before the upload path
                imgUrl = companyDetail.shareImg.replace("//upload/", "/upload/");
            }
            ShareUtil.showShareDialog(this, companyDetail.shareTitle, shareContent, url, imgUrl);
        }
    }

    /**
     * Request code 1 is the one onActivityResult checks before reloading collection state.
     */
    private void openLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Reads on a new thread so the database query stays off the UI thread. Rows are matched by
     * channel, type 7, current user and this company id, and the list is handed back through
     * MSG_LIST_LOADED.
     */
    private void loadCollectState() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CollectDao dao = new CollectDao(TecServiceCompanyActivity.this);
                List<CollectItem> collects = null;

                if ("ketao".equals("ketao")) {
                    collects = dao.query(null, "channelId=? and type=? and userId =? and typeId=?", new String[]{UserSession.getChannelId(), "7", UserSession.getUserId(), companyId + ""}, null, null, null, null);
                } else {
                    collects = dao.query(null, "type=? and userId =? and typeId=?", new String[]{"7", UserSession.getUserId(), companyId + ""}, null, null, null, null);
                }
                Message msg = handler.obtainMessage();
                msg.what = MSG_LIST_LOADED;
                msg.obj = collects;
                msg.sendToTarget();
            }
        }).start();
    }

    /**
     * Each handler case ends here, so the star always reflects isCollected after any message.
     */
    private void updateCollectIcon() {
        if (isCollected) {
            collectButton.setImageResource(R.drawable.collection_selected);
        } else {
            collectButton.setImageResource(R.drawable.collection);
        }
    }

    /**
     * Sends two broadcasts with no extras, one for action.refresh.collect and one for
     * action.refresh.collect.list, so a receiver registered for either action is notified.
     */
    private void sendRefreshBroadcast() {
        Intent broadcast = new Intent();
        sendBroadcast(new Intent("action.refresh.collect"));
        broadcast.setAction("action.refresh.collect.list");
        sendBroadcast(broadcast);
    }

    /**
     * Writes a ProviderInfo summary of the company as JSON into a new collect row of type 7, keyed
     * by the current channel, user and this company id. A positive insert result posts true,
     * anything else false. If the detail has not loaded, no row is written and no message is sent,
     * so the icon stays as it was.
     */
    private void addCollect() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                if (companyDetail != null) {
                    ProviderInfo providerInfo = new ProviderInfo();
                    providerInfo.id = companyDetail.id;
                    providerInfo.summary = companyDetail.summary;
                    providerInfo.facePhoto = companyDetail.facePhoto;
                    providerInfo.serviceRecom = serviceRecom;
                    providerInfo.companyName = companyDetail.companyName;
                    String companyStr = gson.toJson(providerInfo);

                    CollectDao dao = new CollectDao(TecServiceCompanyActivity.this);
                    CollectItem collect = new CollectItem();
                    collect.type = 7;
                    collect.channelId = UserSession.getChannelId();
                    collect.userId = UserSession.getUserId();
                    collect.content = companyStr;
                    collect.typeId = companyId + "";
                    long result = dao.insert(collect);
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_COLLECT_RESULT;
                    if (result > 0)
                        msg.obj = true;
                    else
                        msg.obj = false;
                    msg.sendToTarget();
                }
            }
        }).start();
    }

    private void removeCollect() {
        // The row is picked on the UI thread before the worker starts, so the thread does not read
        // the shared list. With no cached row, nothing is deleted and no message is posted.
        final CollectItem item = collectList.isEmpty() ? null : collectList.get(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                CollectDao dao = new CollectDao(TecServiceCompanyActivity.this);
                if (item != null) {
                    dao.delete(item.id);
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_CANCEL_RESULT;
                    msg.sendToTarget();
                }
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                loadCollectState();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps flagged by ClickUtil.isFastClick are ignored for every button.
        if (ClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                onLLBackPressed();
                break;
            case R.id.iv_collect:
                // Collecting and chatting both need a signed-in user; otherwise the login screen
                // opens instead.
                if (UserSession.isLoggedIn()) {
                    if (isCollected)
                        removeCollect();
                    else
                        addCollect();
                } else {
                    openLogin();
                }
                break;
            case R.id.iv_share:
                share();
                break;
            case R.id.iv_talk:
                if (UserSession.isLoggedIn()) {
                    openChat();
                } else
                    openLogin();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields -1 and the activity finishes without inflating any views.
        // Collection state is queried only for a signed-in user; otherwise isCollected stays
        // false.
        companyId = getIntent().getIntExtra("com.fentavik.int", -1);
        serviceRecom = getIntent().getStringExtra("serviceRecom");
        if (companyId == -1) {
            finish();
        } else {
            setContentView(R.layout.tec_service_company_layout);
            initViews();
            if (UserSession.isLoggedIn()) {
                loadCollectState();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
