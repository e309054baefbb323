/*
 * Shows the detail page of an achievement, demand or special item in a WebView and lets the user
 * collect it, share it, or chat with its publisher. onCreate reads the id, type and serialized
 * item from the intent extras, builds the views, then fetches the detail from the results or
 * demands endpoint. The fetch callback loads the returned url, checks the collect state and
 * fetches the publisher's profile for chat. Collect insert, delete and query run on plain worker
 * threads against CollectDao and post messages 0, 2 and 1 to the handler, which updates collected,
 * collectList and the toolbar icon on the main thread.
 */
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
import android.widget.Button;
import android.widget.LinearLayout;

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
import com.fentavik.protocol.data.DemandsDetailResponse;
import com.fentavik.protocol.data.GetUserInfoResponse;
import com.fentavik.protocol.data.ResultDetailResponse;
import com.fentavik.protocol.data.mode.AchievementInfo;
import com.fentavik.protocol.data.mode.DemandInfo;
import com.fentavik.protocol.data.mode.DemandsDetailInfor;
import com.fentavik.protocol.data.mode.ResultDetailInfor;
import com.fentavik.utils.UserSession;
import com.fentavik.view.ContentView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Right button 1 toggles collect and right button 2 shares, matching the drawables passed to the
 * ContentView builder in onCreate.
 */
public class ResultsAndDemandsDetailActivity extends SideTransitionBaseActivity {
    private WebView webView;
    // 收藏记录列表
    private List<CollectItem> collectList = new ArrayList<>();
    /**
     * Filled by loadResultDetail; openChat and share read it only when contentType is
     * typeAchievement.
     */
    private ResultDetailInfor resultDetail;
    /**
     * Filled by loadDemandsDetail for both demand and special items.
     */
    private DemandsDetailInfor demandsDetail;
    /**
     * Set asynchronously by loadUserInfo; until it arrives, the talk button does nothing for a
     * logged-in user.
     */
    private GetUserInfoResponse.BaseInfo userInfo;
    /** 资源的id*/
    private String itemId;
    /** 资源所属的内容类型，如成果、需求、专题*/
    private int contentType;
    /**
     * Mirrors the collect icon; refreshCollectButton must be called after every change so the icon
     * and this flag agree.
     */
    private boolean collected = false;
    /**
     * Guards queryCollectList against running twice, once from the detail callback and once from
     * the login result.
     */
    private boolean hasLoadedCollect = false;
    /**
     * Read from the "from" extra, defaulting to false.
     */
    private boolean fromChannel = false;
    private AchievementInfo achievementInfo;
    /**
     * achievementInfo is set only for type 0 and demandInfo for every other type, so exactly one
     * of them comes from the extras.
     */
    private DemandInfo demandInfo;
    /** 资源所属的来源类型，如成果、需求等*/
    private int sourceType;
    private Button talkButton;
    /**
     * These values must match the "type" extra sent by the caller; any other value makes
     * loadDetail fetch nothing.
     */
    private final int typeAchievement = 0, typeDemand = 1, typeSpecial = 2;

    /**
     * Created during activity construction, so it runs on the main thread and is the only place
     * the worker threads' results touch the UI state.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Message 0 is the save result, with a Boolean in obj that is true when the insert
                // returned a row above zero.
                case 0:
                    collected = (boolean) msg.obj;
                    if (collected) {
                        sendRefreshCollectBroadcast();
                        sendRefreshCollectListBroadcast();
                        // Re-querying refills collectList with the new row, so a following
                        // deleteCollect has an item to remove.
                        queryCollectList();
                        ToastUtil.showToast(
                                ResultsAndDemandsDetailActivity.this,
                                ResultsAndDemandsDetailActivity.this
                                        .getString(R.string.tribe_collect_success));
                    } else {
                        ToastUtil.showToast(
                                ResultsAndDemandsDetailActivity.this,
                                ResultsAndDemandsDetailActivity.this
                                        .getString(R.string.collect_fail));
                    }
                    refreshCollectButton();
                    break;
                // 查询收藏是否包括本条数据
                case 1:
                    // Message 1 carries the query result; an empty list means this item is not
                    // collected, and any number of rows means it is.
                    collectList.clear();
                    List<CollectItem> list = (List) msg.obj;
                    if (list.size() > 0) {
                        collected = true;
                    } else {
                        collected = false;
                    }
                    collectList.addAll(list);
                    refreshCollectButton();
                    break;
                // Message 2 arrives only after a row was deleted; the flag is cleared here rather
                // than re-queried, even if other matching rows remain.
                case 2:
                    sendRefreshCollectBroadcast();
                    sendRefreshCollectListBroadcast();
                    collected = false;
                    refreshCollectButton();
                    ToastUtil.showToast(ResultsAndDemandsDetailActivity.this,
                            getString(R.string.tribe_cancel_collect_success));
                    break;
            }
            // Returning false lets Handler.handleMessage also run, which does nothing in a plain
            // Handler.
            return false;
        }
    });

    /**
     * Fetches the profile of the item's publisher, passing that user id as "userName"; on code 1
     * with data it stores the result for openChat, otherwise onException handles the error.
     */
    private void loadUserInfo(String id) {
        HashMap<String, String> params = new HashMap<>();

        final CommonProtocol protocol = new CommonProtocol();
        params.put("userName", id);
        protocol.setParams(params);
        protocol.setResponseClass(GetUserInfoResponse.class);
        protocol.setUrl(ApiUrls.getInstance().userInfoUrl);
        TaskUtil.TaskThread taskThread = TaskUtil.startTask(
                protocol, new TaskUtil.OnCompleteListener() {

                    @Override
                    public void onComplete(int code,
                                           final KyException e, Bundle bundle) {
                        if (code == 1) {
                            GetUserInfoResponse response =
                                    (GetUserInfoResponse) protocol.getResponse();
                            if (response != null && response.data != null) {
                                userInfo = response.data;
                            }
                        } else {
                            onException(code, e);
                        }
                    }
                });
        registerThread(taskThread);
    }

    /**
     * Sets up the WebView and the bottom bar whose talk button either opens chat or, when logged
     * out, the login screen.
     */
    private void initViews() {
        webView = (WebView) findViewById(R.id.wv_com_webview);
        // Returning true consumes long presses, so the WebView shows no default long-press
        // behavior.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // With a network the page is always fetched fresh; without one the default mode lets
        // cached content be shown.
        if (NetworkUtil.isNetworkAvailable(this)) {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        webSettings.setBuiltInZoomControls(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setSupportZoom(true);
        //设置在js中调用window.open并且无效果时的解决办法
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // setMixedContentMode exists only from Lollipop, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时取消加载
                handler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        LinearLayout bottomBar = (LinearLayout) findViewById(R.id.ll_bottom);
        bottomBar.setVisibility(View.VISIBLE);
        talkButton = (Button) findViewById(R.id.talkBtn);
        talkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserSession.isLoggedIn()) {
                    openChat();
                } else {
                    openLogin();
                }
            }
        });
    }

    /**
     * Request code 1 is what onActivityResult checks to re-query collect state after a successful
     * login.
     */
    private void openLogin() {
        Intent login = new Intent(this, LoginActivity.class);
        startActivityForResult(login, 1);
    }

    /**
     * Does nothing until loadUserInfo has filled userInfo. The chat target id comes from
     * resultDetail for achievements and from demandsDetail otherwise, while the name and photo
     * come from the fetched profile.
     */
    private void openChat() {
        if (userInfo != null) {
            Intent intent = new Intent(this, ChatActivity.class);
            String userId;
            if (contentType == typeAchievement) {
                userId = resultDetail.userId;
            } else {
                userId = demandsDetail.userId;
            }
            intent.putExtra("userId", userId);
            intent.putExtra("showName", userInfo.showName);
            intent.putExtra("facePhoto", userInfo.facePhoto);
            startActivity(intent);
        }

    }

    /**
     * Demand and special items share the demands endpoint; a type outside 0 to 2 matches no case
     * and the page stays empty.
     */
    private void loadDetail() {
        switch (contentType) {
            case typeAchievement:
                loadResultDetail();
                break;
            case typeDemand:
                loadDemandsDetail();
                break;
            case typeSpecial:
                loadDemandsDetail();
                break;
        }
    }

    /**
     * 加载需求、专题的详情信息
     */
    private void loadDemandsDetail() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", itemId);
        if ("lumen".equals("orbit") && fromChannel) {
            map.put("channelId", demandInfo.channelId);
            map.put("channelUserId", demandInfo.channelUserId);
            map.put("yunId", demandInfo.yunId);
        }
        final CommonProtocol protocol = new CommonProtocol();

        protocol.setParams(map);
        protocol.setUrl(ApiUrls.getInstance().demandsDetailUrl);
        if ("lumen".equals("orbit") && fromChannel) {
            protocol.setEnabled(true);
        }
        protocol.setResponseClass(DemandsDetailResponse.class);
        TaskUtil.TaskThread taskThread = TaskUtil.startTask(
                protocol, new TaskUtil.OnCompleteListener() {

                    @Override
                    public void onComplete(int code,
                                           final KyException e, Bundle bundle) {
                        // The progress bar is closed before the result is checked, so it
                        // disappears on failure as well.
                        closeProgressBar();
                        if (code == 1) {
                            DemandsDetailResponse response =
                                    (DemandsDetailResponse) protocol.getResponse();
                            if (response != null && response.data != null) {
                                demandsDetail = response.data;
                                if (!TextUtils.isEmpty(demandsDetail.url)) {
                                    webView.loadUrl(demandsDetail.url);
                                }
                                // When logged in on the first load, the collect state is queried
                                // and the flag set; otherwise the flag is reset to false so a
                                // later login result can trigger the query.
                                if (UserSession.isLoggedIn() && !hasLoadedCollect) {
                                    queryCollectList();
                                    hasLoadedCollect = true;
                                } else {
                                    hasLoadedCollect = false;
                                }
                                // The publisher's profile is fetched only when the detail names a
                                // user id, which openChat needs.
                                if (!TextUtils.isEmpty(demandsDetail.userId)) {
                                    loadUserInfo(demandsDetail.userId);
                                }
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
     * 加载成果的详情信息
     */
    private void loadResultDetail() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", itemId);
        if ("lumen".equals("orbit") && fromChannel) {
            map.put("channelId", achievementInfo.channelId);
            map.put("channelUserId", achievementInfo.channelUserId);
            map.put("yunId", achievementInfo.yunId);
        }
        final CommonProtocol protocol = new CommonProtocol();
        protocol.setParams(map);
        protocol.setUrl(ApiUrls.getInstance().resultDetailUrl);
        if ("lumen".equals("orbit") && fromChannel) {
            protocol.setEnabled(true);
        }
        protocol.setResponseClass(ResultDetailResponse.class);
        TaskUtil.TaskThread taskThread = TaskUtil.startTask(
                protocol, new TaskUtil.OnCompleteListener() {

                    @Override
                    public void onComplete(int code,
                                           final KyException e, Bundle bundle) {
                        // Same flow as the demands callback, but the data is kept in resultDetail.
                        closeProgressBar();
                        if (code == 1) {
                            ResultDetailResponse response =
                                    (ResultDetailResponse) protocol.getResponse();
                            if (response != null && response.data != null) {
                                resultDetail = response.data;
                                if (!TextUtils.isEmpty(resultDetail.url)) {
                                    webView.loadUrl(resultDetail.url);
                                }
                                if (UserSession.isLoggedIn() && !hasLoadedCollect) {
                                    queryCollectList();
                                    hasLoadedCollect = true;
                                } else {
                                    hasLoadedCollect = false;
                                }
                                if (!TextUtils.isEmpty(resultDetail.userId)) {
                                    loadUserInfo(resultDetail.userId);
                                }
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
     * The first row is read on the main thread before the thread starts; with an empty list no
     * delete happens, no message is sent and the icon stays selected.
     */
    private void deleteCollect() {
        final CollectItem item = collectList.isEmpty() ? null : collectList.get(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                CollectDao dao = new CollectDao(ResultsAndDemandsDetailActivity.this);
                if (item != null) {
                    // Only one row is deleted by its id even if the query found several for this
                    // item.
                    dao.delete(item.id);
                    Message message = handler.obtainMessage();
                    message.what = 2;
                    message.sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Does nothing if the detail for the current type has not loaded yet.
     */
    private void share() {
        String content = "";
        String shareUrl = "";
        if (contentType == typeAchievement && resultDetail != null) {

            // Content longer than 100 characters is cut and marked, so 150 characters become the
            // first 100 plus "...", 103 in all; a null shareContent is passed on as null.
            if (resultDetail.shareContent != null && resultDetail.shareContent.length() > 100) {
                content = resultDetail.shareContent.substring(0, 100) + "...";
            } else {
                content = resultDetail.shareContent;
            }
            if (!TextUtils.isEmpty(resultDetail.shareUrl)) {
                shareUrl = resultDetail.shareUrl;
            }
            String shareImgUrl = "";
            if (!TextUtils.isEmpty(resultDetail.shareImg)) {
                // Collapses a doubled slash before "upload/", so "img//upload/a.png" becomes
                // "img/upload/a.png"; an empty image gives an empty string.
                shareImgUrl = resultDetail.shareImg.replace("//upload/", "/upload/");
            }
            ShareUtil.showShareDialog(this, resultDetail.shareTitle, content, shareUrl, shareImgUrl);
        } else if ((contentType == typeDemand || contentType == typeSpecial) && demandsDetail != null) {
            if (demandsDetail.shareContent != null && demandsDetail.shareContent.length() > 100) {
                content = demandsDetail.shareContent.substring(0, 100) + "...";
            } else {
                content = demandsDetail.shareContent;
            }
            if (!TextUtils.isEmpty(demandsDetail.shareUrl)) {
                shareUrl = demandsDetail.shareUrl;
            }
            String shareImgUrl = "";
            if (!TextUtils.isEmpty(demandsDetail.shareImg)) {
                shareImgUrl = demandsDetail.shareImg.replace("//upload/", "/upload/");
            }
            ShareUtil.showShareDialog(this, demandsDetail.shareTitle, content, shareUrl, shareImgUrl);
        }
    }

    /**
     * Saves a collect record on a worker thread and reports the result through the handler as
     * message 0. When both achievementInfo and demandInfo are null it does nothing, so no message
     * is sent and no toast appears. The record's content is the JSON of the item passed in the
     * "com.fentavik.content" extra.
     */
    private void saveCollect() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                if (achievementInfo != null || demandInfo != null) {
                    String description;
                    if (contentType == typeAchievement && "lumen".equals("orbit")) {
                        achievementInfo.channelUserId = UserSession.getChannelUserId();
                        achievementInfo.channelId = UserSession.getChannelIdOrDefault();
                        achievementInfo.yunId = UserSession.getYunId();
                        description = gson.toJson(achievementInfo);
                    } else if (contentType == typeAchievement) {
                        description = gson.toJson(achievementInfo);
                    } else if (contentType == typeDemand && "lumen".equals("orbit")) {
                        demandInfo.channelUserId = UserSession.getChannelUserId();
                        demandInfo.channelId = UserSession.getChannelIdOrDefault();
                        demandInfo.yunId = UserSession.getYunId();
                        description = gson.toJson(demandInfo);
                    } else {
                        description = gson.toJson(demandInfo);
                    }
                    CollectDao dao = new CollectDao(ResultsAndDemandsDetailActivity.this);
                    CollectItem item = new CollectItem();
                    // The row is keyed by type, channel id, user id and item id, the same columns
                    // queryCollectList filters on.
                    item.type = sourceType;
                    item.channelId = UserSession.getChannelId();
                    item.userId = UserSession.getUserId();
                    item.content = description;
                    // Appending "" turns a null itemId into the text "null" instead of failing.
                    item.typeId = itemId + "";
                    long row = dao.insert(item);
                    Message message = handler.obtainMessage();
                    message.what = 0;
                    if (row > 0) {
                        message.obj = true;
                    } else {
                        message.obj = false;
                    }
                    message.sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Looks up this item's collect rows for the current user and posts them as message 1. The type
     * code is 0 for achievements, 12 for special items and 3 for everything else, so a type 1
     * demand maps to 3.
     */
    private void queryCollectList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int type;
                if (contentType == typeAchievement) {
                    type = 0;
                } else if (contentType == typeSpecial) {
                    type = 12;
                } else {
                    type = 3;
                }
                CollectDao dao = new CollectDao(ResultsAndDemandsDetailActivity.this);
                List list;
                if ("lumen".equals("lumen")) {
                    // The query matches channel id, type, user id and item id together, in that
                    // argument order.
                    list = dao.query(null, "channelId=? and type=? " +
                                    "and userId =? and typeId=?",
                            new String[]{UserSession.getChannelId(),
                                    type + "", UserSession.getUserId(), itemId + ""},
                            null, null, null, null);
                } else {
                    list = dao.query(null, "type=? and userId =? and typeId=?",
                            new String[]{type + "", UserSession.getUserId(), itemId + ""},
                            null, null, null, null);
                }

                Message message = handler.obtainMessage();
                message.what = 1;
                message.obj = list;
                message.sendToTarget();
            }
        }).start();
    }

    /**
     * Swaps the first right button between the selected and plain collect icons according to
     * collected.
     */
    private void refreshCollectButton() {
        if (collected) {
            setRightBtn1(R.drawable.collection_selected);
        } else {
            setRightBtn1(R.drawable.collection);
        }
    }

    /**
     * Both refresh broadcasts are sent after every successful save or delete.
     */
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

    /**
     * After login returns RESULT_OK for request code 1, the collect state is queried unless the
     * detail callback already did so.
     */
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if (resultCode == RESULT_OK) {
                    if (!hasLoadedCollect) {
                        queryCollectList();
                        hasLoadedCollect = true;
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras the activity finishes and builds no views.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
        } else {
            itemId = bundle.getString("id");
            // A missing "type" reads as 0, which is treated as an achievement.
            contentType = bundle.getInt("type");
            fromChannel = bundle.getBoolean("from", false);
            // The "com.fentavik.content" extra is an AchievementInfo for type 0 and a DemandInfo
            // for every other type.
            if (contentType == typeAchievement) {
                achievementInfo = (AchievementInfo) bundle.getSerializable("com.fentavik.content");
            } else {
                demandInfo = (DemandInfo) bundle.getSerializable("com.fentavik.content");
            }
            // Maps the content type to the collect-table code used when saving; 2 becomes 12, 0
            // stays 0 and any other value becomes 3.
            if (contentType == typeAchievement) {
                sourceType = 0;
            } else if (contentType == typeSpecial) {
                sourceType = 12;
            } else {
                sourceType = 3;
            }
            applyContentView(
                    new ContentView.ContentViewBuilder().hasBackBtn(true).setlayout(R.layout.single_webview_layout)
                            .setFirstDrawableId(R.drawable.collection)
                            .setSecondDrawableId(R.drawable.share).build());
            // Views must exist before loadDetail, because its callback loads the url into the
            // WebView.
            initViews();
            loadDetail();
        }
    }

    /**
     * Without a network the tap does nothing and shows no message. A logged-out user is sent to
     * login; otherwise the current collected flag decides between delete and save.
     */
    @Override
    protected void onRightBtn1Pressed() {
        super.onRightBtn1Pressed();
        if (NetworkUtil.isNetworkAvailable(this)) {
            if (!UserSession.isLoggedIn()) {
                openLogin();
            } else {
                if (collected) {
                    deleteCollect();
                } else {
                    saveCollect();
                }
            }
        }
    }

    @Override
    protected void onRightBtn2Pressed() {
        super.onRightBtn2Pressed();
        share();
    }
}
