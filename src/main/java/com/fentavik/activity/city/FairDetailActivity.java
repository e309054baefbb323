package com.fentavik.activity.city;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.database.collect.CollectItem;
import com.database.collect.dao.CollectDao;
import com.google.gson.Gson;
import com.velmetia.middleplugin.task.ApiUrls;
import com.velmetia.middleplugin.utils.ShareUtil;
import com.velmetia.middleplugin.utils.ToastUtil;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.CommonProtocol;
import com.ky.syntask.utils.TaskUtil;
import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.activity.action.ActionRequireListActivity;
import com.fentavik.activity.action.FairInsitituteListActivity;
import com.fentavik.activity.action.RegistrationActionActivity;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.protocol.data.FairDetailResponse;
import com.fentavik.utils.ClickUtil;
import com.fentavik.utils.UserSession;
import com.fentavik.view.ContentView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 活动详情: 详情页、收藏、分享, 以及报名、活动需求和入驻机构的入口
 */
public class FairDetailActivity extends SideTransitionBaseActivity implements View.OnClickListener {
    private WebView webView;
    private TextView signUpView;

    private String fairId;
    private String title;
    // 活动状态: 2、3 报名中 4 进行中 5 已结束
    private int status;
    // 活动详情的数据
    private FairDetailResponse.FairDetailInfo detailInfo;

    // 收藏消息
    private final int MSG_COLLECT_RESULT = 0;
    // 收藏列表加载
    private final int MSG_LIST_LOADED = 1;
    // 取消收藏消息
    private final int MSG_CANCEL_RESULT = 2;
    // 收藏列表
    private List<CollectItem> collectList = new ArrayList<CollectItem>();
    // 收藏
    private boolean collected;

    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COLLECT_RESULT: // 收藏回调
                    collected = (Boolean) msg.obj;
                    if (collected) {
                        sendRefreshBroadcast();
                        // 重新查询, 取消收藏时要用到记录的id
                        loadCollectList();
                        ToastUtil.showToast(FairDetailActivity.this, getString(R.string.tribe_collect_success));
                    } else {
                        ToastUtil.showToast(FairDetailActivity.this, getString(R.string.collect_fail));
                    }
                    updateCollectButton();
                    break;
                case MSG_LIST_LOADED: // 收藏列表加载完
                    collectList.clear();
                    collectList.addAll((List<CollectItem>) msg.obj);
                    collected = collectList.size() > 0;
                    updateCollectButton();
                    break;
                case MSG_CANCEL_RESULT: // 取消收藏回调
                    sendRefreshBroadcast();
                    collected = false;
                    updateCollectButton();
                    ToastUtil.showToast(FairDetailActivity.this, getString(R.string.tribe_cancel_collect_success));
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fairId = getIntent().getStringExtra("com.fentavik.fairId");
        title = getIntent().getStringExtra("com.fentavik.title");
        status = getIntent().getIntExtra("com.fentavik.status", 0);
        if (TextUtils.isEmpty(fairId)) {
            finish();
            return;
        }
        // 第一个右按钮收藏, 第二个分享
        applyContentView(new ContentView.ContentViewBuilder().hasBackBtn(true).setlayout(R.layout.fair_detail_activity)
                .setFirstDrawableId(R.drawable.collection).setSecondDrawableId(R.drawable.share).build());
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        initViews();
        loadDetail();
        if (UserSession.isLoggedIn()) {
            loadCollectList();
        }
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.wv_fair_detail);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        signUpView = (TextView) findViewById(R.id.tv_fair_sign_up);
        signUpView.setOnClickListener(this);
        findViewById(R.id.tv_fair_require).setOnClickListener(this);
        findViewById(R.id.tv_fair_institute).setOnClickListener(this);
    }

    /**
     * 加载活动详情
     */
    private void loadDetail() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("eId", fairId);
        final CommonProtocol protocol = new CommonProtocol();
        protocol.setUrl(ApiUrls.getInstance().fairDetailUrl);
        protocol.setParams(params);
        protocol.setResponseClass(FairDetailResponse.class);
        TaskUtil.TaskThread thread = TaskUtil.startTask(protocol, new TaskUtil.OnCompleteListener() {
            @Override
            public void onComplete(int code, KyException e, Bundle bundle) {
                closeProgressBar();
                if (code == 1) {
                    FairDetailResponse response = (FairDetailResponse) protocol.getResponse();
                    if (response != null && response.data != null) {
                        showDetail(response.data);
                    }
                } else {
                    onException(code, e);
                }
            }
        });
        startProgressBarThread(thread);
        registerThread(thread);
    }

    private void showDetail(FairDetailResponse.FairDetailInfo info) {
        boolean first = detailInfo == null;
        detailInfo = info;
        status = info.eStatus;
        if (TextUtils.isEmpty(title)) {
            title = info.eName;
            setTitle(title);
        }
        if (first && !TextUtils.isEmpty(info.url)) {
            webView.loadUrl(info.url);
        }
        // 报名中可以报名; 已报名的可查看报名结果
        if (info.isSign) {
            signUpView.setVisibility(View.VISIBLE);
            signUpView.setText(R.string.fair_signed);
        } else if (status == 2 || status == 3) {
            signUpView.setVisibility(View.VISIBLE);
            signUpView.setText(R.string.registration_action);
        } else {
            signUpView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_fair_sign_up:
                if (!UserSession.isLoggedIn()) {
                    gotoLogin();
                } else if (detailInfo != null) {
                    Intent intent = new Intent(this, RegistrationActionActivity.class);
                    intent.putExtra("com.fentavik.fairId", fairId);
                    // 3: 已报名, 直接显示报名成功
                    intent.putExtra("com.fentavik.int", detailInfo.isSign ? 3 : 1);
                    startActivityForResult(intent, REQUIRE_INTERNT_SIGN_UP);
                }
                break;
            case R.id.tv_fair_require: {
                Intent intent = new Intent(this, ActionRequireListActivity.class);
                intent.putExtra("com.fentavik.fairId", fairId);
                intent.putExtra("com.fentavik.status", status);
                intent.putExtra("com.fentavik.title", title);
                startActivity(intent);
                break;
            }
            case R.id.tv_fair_institute: {
                Intent intent = new Intent(this, FairInsitituteListActivity.class);
                intent.putExtra("com.fentavik.fairId", fairId);
                intent.putExtra("com.fentavik.status", status);
                intent.putExtra("com.fentavik.title", title);
                startActivity(intent);
                break;
            }
        }
    }

    private void share() {
        if (detailInfo != null) {
            String content = detailInfo.shareContent;
            if (content != null && content.length() > 100) {
                content = content.substring(0, 100) + "...";
            }
            String imageUrl = "";
            if (!TextUtils.isEmpty(detailInfo.shareImg)) {
                imageUrl = detailInfo.shareImg.replace("//upload/", "/upload/");
            }
            ShareUtil.showShareDialog(this, detailInfo.shareTitle, content, detailInfo.shareUrl, imageUrl);
        }
    }

    private void gotoLogin() {
        // 请求码1: 登录成功后重新查询收藏
        startActivityForResult(new Intent(this, LoginActivity.class), 1);
    }

    /**
     * 查询本活动的收藏记录 (类型4)
     */
    private void loadCollectList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<CollectItem> list = new CollectDao(FairDetailActivity.this).query(null,
                        "channelId=? and type=? and userId =? and typeId=?", new String[]{
                                UserSession.getChannelId(), "4", UserSession.getUserId(), fairId}, null, null, null, null);
                Message msg = handler.obtainMessage();
                msg.what = MSG_LIST_LOADED;
                msg.obj = list;
                msg.sendToTarget();
            }
        }).start();
    }

    /**
     * 收藏: 内容为活动摘要的JSON, 收藏列表按它显示
     */
    private void collect() {
        if (detailInfo != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CollectItem item = new CollectItem();
                    item.type = 4;
                    item.channelId = UserSession.getChannelId();
                    item.userId = UserSession.getUserId();
                    item.content = new Gson().toJson(detailInfo);
                    item.typeId = fairId;
                    long id = new CollectDao(FairDetailActivity.this).insert(item);
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_COLLECT_RESULT;
                    msg.obj = id > 0;
                    msg.sendToTarget();
                }
            }).start();
        }
    }

    private void cancelCollect() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (collectList.size() > 0) {
                    new CollectDao(FairDetailActivity.this).delete(collectList.get(0).id);
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_CANCEL_RESULT;
                    msg.sendToTarget();
                }
            }
        }).start();
    }

    private void updateCollectButton() {
        if (collected) {
            setRightBtn1(R.drawable.collection_selected);
        } else {
            setRightBtn1(R.drawable.collection);
        }
    }

    /**
     * 通知收藏页面 (收藏数和收藏列表) 刷新
     */
    private void sendRefreshBroadcast() {
        sendBroadcast(new Intent("action.refresh.collect"));
        sendBroadcast(new Intent("action.refresh.collect.list"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) { // 登录
                loadCollectList();
            } else if (requestCode == REQUIRE_INTERNT_SIGN_UP) { // 报名成功, 更新报名状态
                loadDetail();
            }
        }
    }

    @Override
    protected void onRightBtn1Pressed() {
        super.onRightBtn1Pressed();
        if (!ClickUtil.isFastClick()) {
            if (!UserSession.isLoggedIn()) {
                gotoLogin();
            } else if (collected) {
                cancelCollect();
            } else {
                collect();
            }
        }
    }

    @Override
    protected void onRightBtn2Pressed() {
        super.onRightBtn2Pressed();
        if (!ClickUtil.isFastClick()) {
            share();
        }
    }
}
