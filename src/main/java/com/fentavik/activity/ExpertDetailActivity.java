package com.fentavik.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.database.collect.CollectItem;
import com.database.collect.dao.CollectDao;
import com.google.gson.Gson;
import com.hyphenate.chatuidemo.activity.ChatActivity;
import com.velmetia.middleplugin.task.ApiUrls;
import com.velmetia.middleplugin.utils.ShareUtil;
import com.velmetia.middleplugin.utils.ToastUtil;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.CommonProtocol;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;
import com.fentavik.R;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.protocol.data.GetExpertDetailResponse;
import com.fentavik.protocol.data.mode.ResExpertInfo;
import com.fentavik.utils.UserSession;
import com.fentavik.view.ContentView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 专家详情 (expertType 1): 详情页面、收藏、分享、与专家沟通
 */
public class ExpertDetailActivity extends SideTransitionBaseActivity {

    private GetExpertDetailResponse.ExpertInfor expertDetail;
    private ResExpertInfo expertInfo;
    private String expertId;
    private int expertType;
    private boolean collected;
    private boolean collectLoaded;
    private final int collectResultMsg = 0;
    private final int loadListMsg = 1;
    private final int cancelCollectMsg = 2;
    private List<CollectItem> collectList = new ArrayList<>();
    private WebView webView;

    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case collectResultMsg:
                    collected = (boolean) msg.obj;
                    if (collected) {
                        sendRefreshCollectBroadcast();
                        sendRefreshCollectListBroadcast();
                        // 重新查询, collectList 里才有新记录的 id, 取消收藏按它删除
                        loadCollections();
                        ToastUtil.showToast(ExpertDetailActivity.this, getString(R.string.tribe_collect_success));
                    } else {
                        ToastUtil.showToast(ExpertDetailActivity.this, getString(R.string.collect_fail));
                    }
                    updateCollectButton();
                    break;
                case loadListMsg:
                    collectList.clear();
                    List<CollectItem> list = (List<CollectItem>) msg.obj;
                    collected = list.size() > 0;
                    collectList.addAll(list);
                    updateCollectButton();
                    break;
                case cancelCollectMsg:
                    sendRefreshCollectBroadcast();
                    sendRefreshCollectListBroadcast();
                    collected = false;
                    updateCollectButton();
                    ToastUtil.showToast(ExpertDetailActivity.this, getString(R.string.tribe_cancel_collect_success));
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        expertType = bundle.getInt("type");
        expertId = bundle.getString("id");
        expertInfo = (ResExpertInfo) bundle.getSerializable("com.fentavik.content");
        applyContentView(new ContentView.ContentViewBuilder().hasBackBtn(true).setlayout(R.layout.single_webview_layout)
                .setFirstDrawableId(R.drawable.collection).setSecondDrawableId(R.drawable.share).build());

        webView = (WebView) findViewById(R.id.wv_com_webview);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
        findViewById(R.id.talkBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserSession.isLoggedIn()) {
                    openChat();
                } else {
                    goToLogin();
                }
            }
        });
        initWebView();
        requestDetail();
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        if (NetworkUtil.isNetworkAvailable(this)) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        settings.setSupportZoom(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时不加载
                handler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
    }

    private void requestDetail() {
        HashMap<String, String> map = new HashMap<>();
        map.put("expertUserId", expertId);
        map.put("expertType", String.valueOf(expertType));
        final CommonProtocol protocol = new CommonProtocol();
        protocol.setUrl(ApiUrls.getInstance().expertDetailUrl);
        protocol.setParams(map);
        protocol.setResponseClass(GetExpertDetailResponse.class);
        TaskUtil.TaskThread taskThread = TaskUtil.startTask(protocol, new TaskUtil.OnCompleteListener() {
            @Override
            public void onComplete(int status, KyException e, Bundle params) {
                closeProgressBar();
                if (status == 1) {
                    GetExpertDetailResponse response = (GetExpertDetailResponse) protocol.getResponse();
                    if (response != null && response.data != null) {
                        expertDetail = response.data;
                        setTitle(expertDetail.showName);
                        if (!TextUtils.isEmpty(expertDetail.url)) {
                            webView.loadUrl(expertDetail.url);
                        }
                        // 登录后才查收藏状态; 未登录时登录返回后再查
                        if (UserSession.isLoggedIn() && !collectLoaded) {
                            loadCollections();
                            collectLoaded = true;
                        }
                    }
                } else {
                    onException(status, e);
                }
            }
        });
        startProgressBarThread(taskThread);
        registerThread(taskThread);
    }

    private void loadCollections() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CollectDao collectDao = new CollectDao(ExpertDetailActivity.this);
                // 专家收藏的类型为 1, 与问专家详情相同
                List<CollectItem> itemList = collectDao.query(null, "channelId=? and type=? and userId =? and typeId=?",
                        new String[]{UserSession.getChannelId(), "1", UserSession.getUserId(), expertId + ""}, null, null, null, null);
                Message msg = handler.obtainMessage();
                msg.what = loadListMsg;
                msg.obj = itemList;
                msg.sendToTarget();
            }
        }).start();
    }

    private void addCollect() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (expertInfo != null) {
                    CollectDao collectDao = new CollectDao(ExpertDetailActivity.this);
                    CollectItem item = new CollectItem();
                    item.type = 1;
                    item.channelId = UserSession.getChannelId();
                    item.userId = UserSession.getUserId();
                    // 收藏列表按 ResExpertInfo 读回
                    item.content = new Gson().toJson(expertInfo);
                    item.typeId = expertId + "";
                    long id = collectDao.insert(item);
                    Message msg = handler.obtainMessage();
                    msg.what = collectResultMsg;
                    msg.obj = id > 0;
                    msg.sendToTarget();
                }
            }
        }).start();
    }

    private void cancelCollect() {
        final CollectItem item = collectList.isEmpty() ? null : collectList.get(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (item != null) {
                    new CollectDao(ExpertDetailActivity.this).delete(item.id);
                    Message msg = handler.obtainMessage();
                    msg.what = cancelCollectMsg;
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

    private void sendRefreshCollectBroadcast() {
        Intent intent = new Intent();
        intent.setAction("action.refresh.collect");
        sendBroadcast(intent);
    }

    private void sendRefreshCollectListBroadcast() {
        Intent intent = new Intent();
        intent.setAction("action.refresh.collect.list");
        sendBroadcast(intent);
    }

    private void goToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, 1);
    }

    private void openChat() {
        // 详情加载后才知道专家的 userId
        if (expertDetail != null) {
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("chatType", 1);
            intent.putExtra("userId", expertDetail.userId);
            intent.putExtra("showName", expertDetail.showName);
            intent.putExtra("facePhoto", expertDetail.facePhoto);
            startActivity(intent);
        }
    }

    private void share() {
        if (expertDetail != null) {
            String content = expertDetail.shareContent;
            if (content != null && content.length() > 100) {
                content = content.substring(0, 100) + "...";
            }
            String url = "";
            if (!TextUtils.isEmpty(expertDetail.shareUrl)) {
                url = expertDetail.shareUrl;
            }
            String imageUrl = "";
            if (!TextUtils.isEmpty(expertDetail.shareImg)) {
                imageUrl = expertDetail.shareImg.replace("//upload/", "/upload/");
            }
            ShareUtil.showShareDialog(this, expertDetail.shareTitle, content, url, imageUrl);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && !collectLoaded) {
            loadCollections();
            collectLoaded = true;
        }
    }

    @Override
    protected void onRightBtn1Pressed() {
        if (!UserSession.isLoggedIn()) {
            goToLogin();
        } else if (collected) {
            cancelCollect();
        } else {
            addCollect();
        }
    }

    @Override
    protected void onRightBtn2Pressed() {
        share();
    }
}
