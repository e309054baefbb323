/*
 * Shows one news or policy item in a WebView, with toolbar buttons to collect the item (for the
 * policy type) and to share it. The page can also download attached files through a JavaScript
 * bridge. onCreate reads the id, the type and, for policies, a PolicyInfor object, sets up the
 * WebView, then calls loadDetail, which fetches the detail and loads its url into the page.
 * Collection state lives in a local database: worker threads query, insert or delete rows and
 * report back through handler, whose callback updates collected, collectList and the toolbar icon.
 * File downloads also report through handler, which dismisses the loading dialog.
 */
package com.fentavik.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.database.collect.CollectItem;
import com.database.collect.dao.CollectDao;
import com.google.gson.Gson;
import com.hyphenate.util.FileUtils;
import com.velmetia.middleplugin.task.ApiUrls;
import com.velmetia.middleplugin.utils.ShareUtil;
import com.velmetia.middleplugin.utils.ToastUtil;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.CommonProtocol;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;
import com.fentavik.R;
import com.fentavik.activity.login.LoginActivity;
import com.velmetia.middleplugin.dialog.LoadingDialog;
import com.fentavik.myInterface.ArticleDetailH5Interface;
import com.fentavik.protocol.data.InformationDetailResponse;
import com.fentavik.protocol.data.mode.PolicyInfor;
import com.fentavik.utils.AppPaths;
import com.fentavik.utils.ClickUtil;
import com.fentavik.utils.UserSession;
import com.fentavik.view.ContentView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 资讯详情
 */
public class InformationDetailActivity extends SideTransitionBaseActivity {
    /**
     * Item id from the "id" extra. It is sent to the server and stored as the collected row's
     * typeId, both in string form.
     */
    private int infoId;
    /**
     * Item type from the "type" extra. Only "policy" gets the collect icon and the collection
     * lookup after loading.
     */
    private String type;
    private String logTag = InformationDetailActivity.class.getSimpleName();

    private InformationDetailResponse.InformationDetailInfor detail;

    private WebView webView;
    /**
     * What codes for handler. Worker threads and download callbacks post these instead of touching
     * views directly.
     */
    final private int MSG_COLLECT_RESULT = 0;
    final private int MSG_LOAD_COLLECTIONS = 1;
    final private int MSG_CANCEL_COLLECT = 2;
    final private int MSG_DOWNLOAD_PROGRESS = 3;
    final private int MSG_DOWNLOAD_ERROR = 4;
    final private int MSG_DOWNLOAD_DONE = 5;


    /**
     * Rows found by the last queryLocalCollect; removeCollect deletes only the first one.
     */
    private List<CollectItem> collectList = new ArrayList<>();
    /**
     * Decides which icon updateCollectButton shows and whether button 1 removes or adds a
     * collection.
     */
    private boolean collected;
    private int collectIconRes;
    /**
     * Policy data passed in through the intent. addCollect serializes it as the row's content, so
     * when it is null, adding writes nothing.
     */
    private PolicyInfor policy;
    private Boolean fromChannel = false;
    /**
     * Set once a collection query has been started after a load or a login, so the same lookup is
     * not repeated.
     */
    private boolean collectLoaded;

    /**
     * Built while the activity is constructed on the main thread, so this callback runs on the
     * main looper and can update views and fields posted from worker threads.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_COLLECT_RESULT:
                    // obj is the Boolean that addCollect derives from the insert result.
                    collected = (Boolean) msg.obj;
                    if (collected) {
                        sendCollectRefreshBroadcast();
                        sendCollectListRefreshBroadcast();
                        // Re-queries so collectList holds the new row with its id, which
                        // removeCollect needs in order to delete it.
                        queryLocalCollect();
                        ToastUtil.showToast(InformationDetailActivity.this, getString(R.string.tribe_collect_success));
                    } else {
                        ToastUtil.showToast(InformationDetailActivity.this, getString(R.string.collect_fail));
                    }
                    updateCollectButton();
                    break;
                case MSG_LOAD_COLLECTIONS:
                    collectList.clear();
                    // The DAO result list; any row at all marks the item as collected.
                    List<CollectItem> collectListTemp = (List<CollectItem>) msg.obj;
                    int size = collectListTemp.size();
                    if (size > 0) {
                        collected = true;
                    } else {
                        collected = false;
                    }
                    collectList.addAll(collectListTemp);
                    updateCollectButton();
                    break;
                case MSG_CANCEL_COLLECT:
                    //移除收藏的通知
                    sendCollectRefreshBroadcast();
                    sendCollectListRefreshBroadcast();
                    collected = false;
                    updateCollectButton();
                    ToastUtil.showToast(InformationDetailActivity.this, getString(R.string.tribe_cancel_collect_success));
                    break;
                case MSG_DOWNLOAD_PROGRESS://下载进度
                    int progress = (int) msg.obj;
                    if (progressDialog != null) {
                    }
                    break;
                case MSG_DOWNLOAD_ERROR:
                    // Any download failure closes the dialog and shows a fixed message.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    ToastUtil.showToast(InformationDetailActivity.this, "文档链接有问题");
                    break;
                case MSG_DOWNLOAD_DONE:
                    // The file is not opened here; a later getFile call for the same name finds it
                    // on disk and opens it.
                    ToastUtil.showToast(InformationDetailActivity.this, R.string.download_successfully);

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
            }
            return false;
        }
    });

    private void openFile(File file) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "com.fentavik.ketao.provider", file);
        } else {
            uri = Uri.fromFile(file);
        }

        // The MIME type from the file lets the system pick a viewer. If startActivity fails, for
        // example when no app handles that type, the exception is caught and only logged.
        String type = FileUtils.getMIMEType(file);
        intent.setDataAndType(uri, type);
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on the first download and reused by later ones.
     */
    private LoadingDialog progressDialog = null;


    private void showProgressDialog(final String message) {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this, "", getString(R.string.download_precess), getString(R.string.download_backgound));
            // Not cancelable, so it stays up until the done or error message dismisses it.
            progressDialog.setCancelable(false);

        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    private void downloadFile(final String currUrl, final String filename) {
        // Shows the dialog with the URL as its message, then streams the file into
        // AppPaths.getFilesDir() under filename. The callbacks only post messages to handler.
        showProgressDialog(currUrl);
        com.zhy.http.okhttp.OkHttpUtils.get().url(currUrl)
                .build()
                .execute(new com.zhy.http.okhttp.callback.FileCallBack(AppPaths.getFilesDir(), filename) {
                    @Override
                    public void inProgress(float progress, long total) {
                        // progress is a fraction; for example, 0.42 gives 42.
                        int percent = (int) (100 * progress);
                        if (percent < 100) {
                            percent = percent % 100;
                        }
                        Message message = handler.obtainMessage();
                        message.what = MSG_DOWNLOAD_PROGRESS;
                        message.obj = percent;
                        message.sendToTarget();

                    }

                    @Override
                    public void onResponse(File file) {
                        Message message = handler.obtainMessage();
                        message.what = MSG_DOWNLOAD_DONE;
                        message.obj = filename;
                        message.sendToTarget();
                    }

                    @Override
                    public void onError(Call request, Exception e) {
                        Message message = handler.obtainMessage();
                        message.what = MSG_DOWNLOAD_ERROR;
                        message.sendToTarget();
                    }

                });
    }


    private void loadDetail() {
        //启动任务
        HashMap<String, String> params = new HashMap<>();
        params.put("id", infoId + "");
        params.put("newsType", type);
        if ("ketao".equals("keyi") && fromChannel) {
            params.put("channelId", policy.channelId);
            params.put("channelUserId", policy.channelUserId);
            params.put("yunId", policy.yunId);
        }

        final CommonProtocol protocol = new CommonProtocol();
        protocol.setUrl(ApiUrls.getInstance().informationDetailUrl);
        protocol.setParams(params);
        if ("ketao".equals("keyi") && fromChannel) {
            protocol.setEnabled(true);
        }
        protocol.setResponseClass(InformationDetailResponse.class);
        TaskUtil.TaskThread thread = TaskUtil.startTask(protocol,
                new TaskUtil.OnCompleteListener() {
                    @Override
                    public void onComplete(int err, KyException e, Bundle result) {
                        // Called first in the callback, whatever the outcome.
                        closeProgressBar();
                        // err 1 is treated as success here; any other code goes to onException
                        // together with the exception.
                        if (err == 1) {
                            InformationDetailResponse response = (InformationDetailResponse) protocol.getResponse();
                            detail = response.data;
                            // An empty url leaves the WebView blank and skips the collection
                            // lookup.
                            if (!TextUtils.isEmpty(detail.url)) {

                                webView.loadUrl(detail.url);

                                // Only the first success with a logged-in user and type "policy"
                                // queries. Any other case resets collectLoaded, so a later login
                                // result can still run the query.
                                if (UserSession.isLoggedIn() && !collectLoaded && type.equals("policy")) {

                                    queryLocalCollect();
                                    collectLoaded = true;
                                } else {
                                    collectLoaded = false;
                                }
                            }
                        } else {
                            onException(err, e);
                        }
                    }
                });
        // The task thread is handed to the base activity's progress bar and thread registration
        // methods.
        startProgressBarThread(thread);
        this.registerThread(thread);

    }

    //查询本地是否收藏
    private void queryLocalCollect() {
        // The database query runs off the main thread, and its result comes back as
        // MSG_LOAD_COLLECTIONS.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CollectDao collectDao = new CollectDao(InformationDetailActivity.this);
                List<CollectItem> result;
                if ("ketao".equals("ketao")) {
                    // Matches rows for the current channel, type "5", the current user and this
                    // item's id, the same values addCollect writes.
                    result = collectDao.query(null, "channelId=? and type=? and userId =? and typeId=?", new String[]{UserSession.getChannelId(), "5", UserSession.getUserId(), infoId + ""}, null, null, null, null);
                } else {
                    result = collectDao.query(null, "type=? and userId =? and typeId=?", new String[]{"5", UserSession.getUserId(), infoId + ""}, null, null, null, null);
                }
                Message msg = handler.obtainMessage();
                msg.what = MSG_LOAD_COLLECTIONS;
                msg.obj = result;
                msg.sendToTarget();
            }
        }).start();
    }

    //移除收藏
    private void removeCollect() {
        // The item is chosen on the calling thread before the worker starts. With an empty list
        // nothing is deleted and no message is posted.
        final CollectItem item = collectList.isEmpty() ? null : collectList.get(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                CollectDao collectDao = new CollectDao(InformationDetailActivity.this);
                if (item != null) {

                    collectDao.delete(item.id);
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_CANCEL_COLLECT;
                    msg.sendToTarget();
                }
            }
        }).start();
    }

    private void goToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Request code 1 is the one onActivityResult checks before querying collections.
        startActivityForResult(intent, 1);
    }

    private void sendCollectRefreshBroadcast() {
        Intent intent = new Intent();
        // Any receiver registered for this action is told to refresh; the list action below is
        // sent alongside it each time.
        intent.setAction("action.refresh.collect");
        this.sendBroadcast(intent);
    }

    private void sendCollectListRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction("action.refresh.collect.list");
        this.sendBroadcast(intent);
    }

    //更新收藏按钮状态
    private void updateCollectButton() {
        if ("ketao".equals("nxjssc")
                || "ketao".equals("wuhan")
                || "ketao".equals("tjkjcg")) {
            // Passing 0 hides the button; in every other case the icon follows collected.
            setRightBtn1(0);//隐藏收藏
        } else if (collected) {
            setRightBtn1(R.drawable.collection_selected);
        } else {
            setRightBtn1(R.drawable.collection);
        }
    }

    private void addCollect() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                // Without policy, no row is written and no result message is posted, so nothing
                // visible happens.
                if (policy != null) {
                    if ("ketao".equals("keyi")) {
                        policy.channelUserId = UserSession.getChannelUserId();
                        policy.channelId = UserSession.getChannelIdOrDefault();
                        policy.yunId = UserSession.getYunId();
                    }

                    String content = gson.toJson(policy);

                    CollectDao collectDao = new CollectDao(InformationDetailActivity.this);
                    CollectItem item = new CollectItem();
                    // type 5, the channel, the user and the item id are the same fields
                    // queryLocalCollect filters on, so this row is found again by the next query.
                    item.type = 5;
                    item.channelId = UserSession.getChannelId();
                    item.userId = UserSession.getUserId();
                    item.content = content;
                    item.typeId = infoId + "";
                    // insert returns the new row id. A positive value counts as success; anything
                    // else posts false.
                    long rowid = collectDao.insert(item);
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_COLLECT_RESULT;
                    if (rowid > 0) {
                        msg.obj = true;
                    } else {
                        msg.obj = false;
                    }
                    msg.sendToTarget();
                }
            }
        }).start();
    }

    private void share() {
        String shareContent = "";
        String shareUrl;
        String shareImageUrl = "";
        // Runs only once detail has loaded; before that, the share button does nothing.
        if (detail != null) {
            // Text over 100 characters is cut: 150 characters become the first 100 plus "...", 103
            // in all. A null shareContent passes through as null.
            if (detail.shareContent != null && detail.shareContent.length() > 100) {
                shareContent = detail.shareContent.substring(0, 100) + "...";
            } else {
                shareContent = detail.shareContent;
            }
            if (!TextUtils.isEmpty(detail.shareUrl)) {
                shareUrl = detail.shareUrl;
            } else {
                shareUrl = "";
            }

            if (!TextUtils.isEmpty(detail.shareImg)) {
                // Collapses a doubled slash before upload in the image URL; for example,
                // "host//upload/a.png" becomes "host/upload/a.png".
                shareImageUrl = detail.shareImg.replace("//upload/", "/upload/");
            }
            ShareUtil.showShareDialog(this, detail.shareTitle, shareContent, shareUrl, shareImageUrl);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = (WebView) findViewById(R.id.wv_information_detail);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // With a network, every load goes to the server. Offline, LOAD_DEFAULT lets unexpired
        // cached copies be used.
        if (NetworkUtil.isNetworkAvailable(this)) {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        webSettings.setBuiltInZoomControls(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes long presses, so the WebView's own long-press handling
                // does not start.
                return true;
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//Android 5.0以上，https 页面不加载 http 内容
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView webView,
                                           SslErrorHandler sslErrorHandler, SslError sslError) {
                // Cancelling stops the load on any certificate error instead of proceeding to the
                // page.
                sslErrorHandler.cancel();// 证书无效时不加载
            }

        });

        // Exposed to page scripts under the name keyiJs; getFile is the only bridge method defined
        // here.
        webView.addJavascriptInterface(new ArticleDetailH5Interface() {
            @JavascriptInterface
            @Override
            public void getFile(String fileurl, String filename, String filepath) {
                // Calls that ClickUtil reports as too quick after the previous one are ignored.
                if (!ClickUtil.isFastClick()) {
                    int position = Math.max(fileurl.lastIndexOf("http://"), fileurl.lastIndexOf("https://"));
                    String currUrl = fileurl.substring(position, fileurl.length());
                    int point = filename.lastIndexOf(".");
                    int pointLen = filename.length();
                    // The extension keeps its dot, so "report.pdf" gives ".pdf", and a name
                    // without a dot gets no extension.
                    String extension = point < 0 ? "" : filename.substring(point, pointLen);
                    String localName = "" + filename.hashCode() + extension; //以文件名的哈希值加扩展名作为本地文件名
                    // The same filename always maps to the same local file, so a second request
                    // opens the copy already downloaded.
                    final File file = new File(AppPaths.getFilesDir() + "/" + localName);
                    // 页面在 WebView 的线程上调用, 对话框与打开文件放到主线程; 只有本条资讯自己的页面能用
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The hosts are taken from the WebView's current URL and from
                            // detail.url; a mismatch drops the request without any message.
                            if (!TextUtils.equals(Uri.parse(webView.getUrl()).getHost(), Uri.parse(detail.url).getHost())) {
                                return;
                            }
                            if (file.exists()) {
                                openFile(file);
                            } else {
                                downloadFile(currUrl, localName);
                            }
                        }
                    });
                }
            }
        }, "keyiJs");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from goToLogin. After a successful login, the collection state is
        // loaded once if loadDetail has not already done so.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (resultCode == Activity.RESULT_OK && !collectLoaded) {
                queryLocalCollect();
                collectLoaded = true;
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            // 保护性退出
        } else {
            infoId = bundle.getInt("id");
            type = bundle.getString("type");
            fromChannel = bundle.getBoolean("from", false);
            // Only the policy type gets a collect icon and a PolicyInfor; every other type passes
            // 0 as the first icon, so no collect button is shown.
            if (type.equals("policy")) {
                if ("ketao".equals("nxjssc")
                        || "ketao".equals("wuhan")
                        || "ketao".equals("tjkjcg")) {
                    collectIconRes = 0;
                } else {
                    collectIconRes = R.drawable.collection;
                }

                policy = (PolicyInfor) bundle.getSerializable("com.fentavik.content");
            } else {
                collectIconRes = 0;
            }
            // Button 1 is the collect toggle and button 2 is share, matching onRightBtn1Pressed
            // and onRightBtn2Pressed.
            ContentView contentView = new ContentView.ContentViewBuilder()
                    .hasBackBtn(true)
                    .setlayout(R.layout.information_detail_activity)
                    .setFirstDrawableId(collectIconRes)
                    .setSecondDrawableId(R.drawable.share)
                    .build();
            // The layout must be applied before initWebView finds the WebView, and the WebView
            // must exist before loadDetail's callback loads the url into it.
            applyContentView(contentView);
            initWebView();
            loadDetail();
        }
    }

    @Override
    protected void onRightBtn1Pressed() {
        super.onRightBtn1Pressed();
        // A user who is not logged in is sent to login, with the result handled in
        // onActivityResult. Otherwise the button toggles: remove when collected, add when not.
        if (!UserSession.isLoggedIn()) {
            goToLogin();
        } else if (collected) {
            removeCollect();
        } else {
            addCollect();
        }
    }

    @Override
    protected void onRightBtn2Pressed() {
        super.onRightBtn2Pressed();
        share();
    }
}
