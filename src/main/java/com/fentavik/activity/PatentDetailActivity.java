/*
 * Shows one patent's detail page. The numeric id from the launching intent drives a network
 * request, and the response supplies the page URL loaded into a WebView along with the share and
 * chat data. A collect toggle stores or deletes a local record of type 6 for the current user,
 * channel and patent on background threads. Those threads post their results to the main-thread
 * handler, which updates the collected flag, the button icon and the list of matching records.
 * Collecting, chatting and reloading collect state after login all depend on the user session, and
 * an invalid id closes the screen before any view is built.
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
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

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
import com.fentavik.myInterface.JsWebViewInterface;
import com.fentavik.protocol.data.PatentDetailResponse;
import com.fentavik.protocol.data.mode.PatentDetail;
import com.fentavik.utils.UserSession;
import com.fentavik.view.ContentView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PatentDetailActivity extends SideTransitionBaseActivity {

    /**
     * Filled only when requestDetail succeeds; share, openChat, addCollect and loadDetailUrl do
     * nothing while it is null.
     */
    private PatentDetail patentDetail;
    /**
     * Mirrors whether a matching collect record exists; it picks the icon and decides whether
     * pressing the first right button adds or removes.
     */
    private boolean collected;
    /**
     * Holds -1 when the intent lacks the extra, which onCreate treats as invalid.
     */
    private int patentId;
    /**
     * The worker threads set these message codes so the handler can tell an insert result, a query
     * result and a delete apart.
     */
    private final int collectResultMsg = 0;
    private final int loadListMsg = 1;
    private final int cancelCollectMsg = 2;
    /**
     * Holds the records last returned by loadCollections; cancelCollect deletes only the first of
     * them.
     */
    private List<CollectItem> collectionList = new ArrayList<>();
    private TextView talkView;
    private WebView webView;

    /**
     * Built during construction on the main thread, so worker threads reach UI state only through
     * messages handled here.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case collectResultMsg:
                    // The obj is the boolean addCollect sets, true when the insert returned a
                    // positive row id.
                    collected = (boolean) msg.obj;
                    if (collected) {
                        sendRefreshBroadcast();
                        // Reloads the records so collectionList holds the new one, giving a later
                        // cancel an id to delete.
                        loadCollections();
                        ToastUtil.showToast(PatentDetailActivity.this, getString(R.string.tribe_collect_success));
                    } else {
                        ToastUtil.showToast(PatentDetailActivity.this, getString(R.string.collect_fail));
                    }
                    updateCollectButton();
                    break;
                case loadListMsg:
                    collectionList.clear();
                    // A non-empty result, for example one saved record, marks the patent as
                    // collected; an empty one clears the flag.
                    List<CollectItem> list = (List<CollectItem>) msg.obj;
                    if (list.size() > 0) {
                        collected = true;
                    } else {
                        collected = false;
                    }
                    collectionList.addAll(list);
                    updateCollectButton();
                    break;
                case cancelCollectMsg:
                    sendRefreshBroadcast();
                    collected = false;
                    updateCollectButton();
                    ToastUtil.showToast(PatentDetailActivity.this, getString(R.string.tribe_cancel_collect_success));
                    break;
            }
            // Returning false lets the Handler fall through to its own handleMessage, which this
            // anonymous Handler does not override.
            return false;
        }
    });

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        patentId = getIntent().getIntExtra("com.fentavik.int", -1);
        // With no valid id there is nothing to request, so the screen closes before any layout is
        // applied.
        if (-1 == patentId) {
            finish();
            return;
        }
        // The first drawable becomes right button 1, the collect toggle, and the second becomes
        // right button 2, share.
        applyContentView(new ContentView.ContentViewBuilder().hasBackBtn(true).setlayout(R.layout.patent_detail_layout)
                .setFirstDrawableId(R.drawable.collection).setSecondDrawableId(R.drawable.share).build());

        talkView = (TextView) findViewById(R.id.tv_talk);
        webView = (WebView) findViewById(R.id.wv_com_webview);
        // consume long presses so the web view shows no context menu
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        talkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chat needs a session; without one the user is sent to login instead.
                if (UserSession.isLoggedIn()) {
                    openChat();
                } else {
                    goToLogin();
                }
            }
        });

        // The WebView is set up before the request starts, so the URL loaded on success gets these
        // settings and the script bridge.
        initWebView();
        requestDetail();
        // Collect state is queried only for a logged-in user; otherwise onActivityResult loads it
        // after a successful login.
        if (UserSession.isLoggedIn()) {
            loadCollections();
        }
    }

    private void cancelCollect() {
        // The item is read on the main thread before the worker starts, so the thread uses only
        // this one record.
        final CollectItem item = collectionList.isEmpty() ? null : collectionList.get(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                CollectDao collectDao = new CollectDao(PatentDetailActivity.this);
                // With no stored record, nothing is deleted and no message is sent, so the flag
                // and icon stay as they were.
                if (item != null) {
                    collectDao.delete(item.id);
                    Message msg = handler.obtainMessage();
                    msg.what = cancelCollectMsg;
                    msg.sendToTarget();
                }
            }
        }).start();
    }

    private void addCollect() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                // If the detail has not loaded yet, no record is written and no message is sent,
                // so the press has no visible effect.
                if (patentDetail != null) {
                    String content = gson.toJson(patentDetail);
                    CollectDao collectDao = new CollectDao(PatentDetailActivity.this);
                    CollectItem collectItem = new CollectItem();
                    // Type 6 is the value loadCollections filters on, so changing one means
                    // changing the other.
                    collectItem.type = 6;
                    collectItem.channelId = UserSession.getChannelId();
                    collectItem.userId = UserSession.getUserId();
                    collectItem.content = content;
                    // The patent id is stored as a string, matching the query argument built from
                    // the same id.
                    collectItem.typeId = "" + patentId;
                    long id = collectDao.insert(collectItem);
                    Message msg = handler.obtainMessage();
                    msg.what = collectResultMsg;
                    // A positive row id counts as success; zero or a negative value reports
                    // failure to the handler.
                    if (id > 0) {
                        msg.obj = true;
                    } else {
                        msg.obj = false;
                    }
                    msg.sendToTarget();
                }
            }
        }).start();
    }

    private void loadCollections() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CollectDao collectDao = new CollectDao(PatentDetailActivity.this);
                List<CollectItem> itemList = null;
                // The condition compares two equal literals, so the query filtering by channel,
                // type, user and patent id is the one that runs.
                if ("ketao".equals("ketao")) {
                    itemList = collectDao.query(null, "channelId=? and type=? and userId =? and typeId=?",
                            new String[]{UserSession.getChannelId(), "6", UserSession.getUserId(), "" + patentId}, null, null, null, null);
                } else {
                    itemList = collectDao.query(null, "type=? and userId =? and typeId=?",
                            new String[]{"6", UserSession.getUserId(), "" + patentId}, null, null, null, null);
                }

                // The message is sent even when no rows match, so the handler can reset collected
                // to false.
                Message msg = handler.obtainMessage();
                msg.what = loadListMsg;
                msg.obj = itemList;
                msg.sendToTarget();
            }
        }).start();
    }

    @Override
    protected void onRightBtn1Pressed() {
        // Both adding and removing a collect record need a session.
        if (!UserSession.isLoggedIn()) {
            goToLogin();
        } else {
            if (collected) {
                cancelCollect();
            } else {
                addCollect();
            }
        }
    }

    private void updateCollectButton() {
        if (collected) {
            setRightBtn1(R.drawable.collection_selected);
        } else {
            setRightBtn1(R.drawable.collection);
        }
    }

    /**
     * Sends two broadcasts, one for each action, each a bare intent with no extras.
     */
    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        sendBroadcast(new Intent("action.refresh.collect"));
        intent.setAction("action.refresh.collect.list");
        sendBroadcast(intent);
    }

    private void goToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Request code 1 is what onActivityResult checks before reloading the collect state.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After logging in, load the collect state as the sibling detail screens do.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            loadCollections();
        }
    }

    @Override
    protected void onRightBtn2Pressed() {
        share();
    }

    private void share() {
        if (patentDetail != null) {
            String title = patentDetail.shareTitle;
            String content = patentDetail.shareContent;
            // Caps the share text; for example, a 150-character content becomes its first 100
            // characters plus "...", 103 in all.
            if (content != null && content.length() > 100) {
                content = content.substring(0, 100) + "...";
            }
            // A missing link or image is passed as an empty string rather than null.
            String url = "";
            if (!TextUtils.isEmpty(patentDetail.shareUrl)) {
                url = patentDetail.shareUrl;
            }
            String imageUrl = "";
            if (!TextUtils.isEmpty(patentDetail.shareImg)) {
                // Collapses a doubled slash before the upload path, for example
                // ".../x//upload/a.png" becomes ".../x/upload/a.png".
                imageUrl = patentDetail.shareImg.replace("//upload/", "/upload/");
            }
            ShareUtil.showShareDialog(this, title, content, url, imageUrl);
        }
    }

    private void openChat() {
        if (null != patentDetail) {
            Intent intent = new Intent(this, ChatActivity.class);
            // Opens chat type 1 with the detail's userId as the peer and the patent name as the
            // shown name.
            intent.putExtra("chatType", 1);
            intent.putExtra("userId", patentDetail.userId);
            intent.putExtra("showName", patentDetail.patentName);
            startActivity(intent);
        }
    }

    private void initWebView() {

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // 设置缓存
        if (NetworkUtil.isNetworkAvailable(this)) {
            // Online, LOAD_NO_CACHE always fetches the page from the network.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            // Offline, LOAD_DEFAULT is used instead.
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }

        settings.setBuiltInZoomControls(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setSupportZoom(false);
        // Lets page script open windows without a user gesture.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed-content setting exists only from API 21, so older devices skip it.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // Any certificate error cancels that load without a prompt, so such a page is not
                // shown.
                handler.cancel();
            }
        });

        // Exposed to page script under the name keyiJs; from API 17, only methods marked
        // @JavascriptInterface are callable.
        webView.addJavascriptInterface(new JsWebViewInterface() {
            @Override
            @JavascriptInterface
            public void setTitle(final String title) {
                // Page script calls keyiJs.setTitle(...) on the WebView's thread; the title is set on
                // the main thread, straight through the superclass setTitle.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PatentDetailActivity.super.setTitle(title);
                    }
                });
            }
        }, "keyiJs");

        webView.setWebChromeClient(new WebChromeClient());
    }

    private void requestDetail() {
        HashMap<String, String> map = new HashMap<>();
        // The id goes out as a string parameter named "id".
        map.put("id", patentId + "");
        final CommonProtocol protocol = new CommonProtocol();
        protocol.setUrl(ApiUrls
                .getInstance().patentDetailUrl);
        protocol.setParams(map);
        protocol.setResponseClass(PatentDetailResponse.class);
        TaskUtil.TaskThread taskThread = TaskUtil.startTask(protocol, new TaskUtil.OnCompleteListener() {
            @Override
            public void onComplete(int status, KyException e, Bundle params) {
                // The progress bar is closed before the status is checked, so it closes on success
                // and on failure alike.
                closeProgressBar();
                // Status 1 is treated as success; any other status goes to onException with the
                // exception.
                if (status == 1) {
                    PatentDetailResponse response = (PatentDetailResponse) protocol.getResponse();
                    // An empty response or one without data leaves patentDetail null, so the page
                    // stays blank and share, chat and collect do nothing.
                    if (response != null && response.data != null) {
                        patentDetail = response.data;
                        loadDetailUrl();
                    }
                } else {
                    onException(status, e);
                }
            }
        });
        startProgressBarThread(taskThread);
        registerThread(taskThread);
    }

    private void loadDetailUrl() {
        if (null != patentDetail) {
            // Loads whatever url the detail carried; the page's own script may then rename the
            // screen through the keyiJs bridge.
            webView.loadUrl(patentDetail.url);
        }
    }

}
