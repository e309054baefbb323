/*
 * Shows one live event whose id arrives as a string intent extra. It first fetches the event
 * detail through a background CommonProtocol task, then points the WebView at the cover URL and
 * configures the action button. The collect state lives in a local CollectDao table. Each database
 * read or write runs on a new thread and posts a Message to `handler`, which updates
 * `isCollected`, `collectList` and the title-bar icon on the main thread. The action button opens
 * a player or recorder activity by class name, and the recorder only after camera and audio
 * checks. A nested WebChromeClient moves HTML5 fullscreen content into a separate container in
 * landscape.
 */
package com.fentavik.activity.live;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velmetia.middleplugin.task.ApiUrls;
import com.velmetia.middleplugin.utils.ShareUtil;
import com.velmetia.middleplugin.utils.ToastUtil;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.CommonProtocol;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;
import com.fentavik.R;
import com.fentavik.activity.BaseActivity;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.myInterface.JsWebViewInterface;
import com.fentavik.protocol.data.LiveDetailInfoResponse;
import com.fentavik.protocol.data.mode.LiveDetailInfo;
import com.fentavik.utils.ClickUtil;
import com.fentavik.utils.UserSession;
import com.fentavik.view.ContentView;
import com.database.collect.CollectItem;
import com.database.collect.dao.CollectDao;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Detail page for one live event, keyed by the "com.fentavik.int" extra. The page body is a
 * WebView; title-bar button 1 toggles collect, and button 2 shares.
 */
public class LiveDetailActivity extends BaseActivity {
    private WebView webView;
    /**
     * Visible only when actionState is 2; its label and what a click opens both depend on canLive.
     */
    private TextView liveOptButton;
    /**
     * Raw extra string; reused as the actionId request parameter, as typeId in collect rows, and
     * parsed to int for the recorder.
     */
    private String liveId;
    /**
     * Null until loadDetail succeeds; while null, share shows nothing and addCollect inserts
     * nothing.
     */
    private LiveDetailInfo detailInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or empty extra finishes the activity at once, without building the layout.
        liveId = getIntent().getStringExtra("com.fentavik.int");

        if (TextUtils.isEmpty(liveId)) {
            finish();
        } else {
            // Title bar gets a back button, the collect icon as right button 1 and the share icon
            // as right button 2.
            applyContentView(new ContentView.ContentViewBuilder().hasBackBtn(true).setlayout(R.layout.live_detail_activity).setFirstDrawableId(R.drawable.collection).setSecondDrawableId(R.drawable.share).build());
            // Must run before loadDetail, because refreshViews in the completion callback uses
            // webView and liveOptButton.
            initViews();
            loadDetail();
        }
    }

    private void loadDetail() {
        HashMap<String, String> mParamsMap = new HashMap<String, String>();
        mParamsMap.put("actionId", liveId);

        final CommonProtocol protocol = new CommonProtocol();

        protocol.setParams(mParamsMap);
        protocol.setResponseClass(LiveDetailInfoResponse.class);
        protocol.setUrl(ApiUrls.getInstance().liveDetailUrl);
        TaskUtil.TaskThread task = TaskUtil.startTask(protocol, new TaskUtil.OnCompleteListener() {
            @Override
            public void onComplete(int status, KyException e, Bundle result) {
                closeProgressBar();
                // Status 1 is the success case; a null response or null data leaves the page
                // untouched, and any other status goes to onException.
                if (status == 1) {
                    LiveDetailInfoResponse response = (LiveDetailInfoResponse) protocol.getResponse();
                    if (response != null && response.data != null) {
                        detailInfo = response.data;
                        refreshViews();
                    }
                } else {
                    onException(status, e);
                }
            }
        });
        // The progress bar closes in the callback whatever the status.
        startProgressBarThread(task);
        registerThread(task);
    }

    private void refreshViews() {
        if (detailInfo != null) {
            webView.loadUrl(detailInfo.liveCoverUrl);
            // For example, actionState 2 with canLive true shows the button labelled push_stream;
            // any other state hides it whatever the label.
            if (detailInfo.actionState == 2) {
                liveOptButton.setVisibility(View.VISIBLE);
            } else {
                liveOptButton.setVisibility(View.GONE);
            }

            if (detailInfo.canLive) {
                liveOptButton.setText(R.string.push_stream);
            } else {
                liveOptButton.setText(R.string.play_video);
            }

            // Collect state is read only after the detail loads, so the collect icon keeps its
            // default drawable until then.
            loadCollectList();
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initViews() {
        fullscreenContainer = (FrameLayout) findViewById(R.id.fl_webview_full);
        webView = (WebView) findViewById(R.id.wv_live_detail);
        // Returning true consumes the long press, so the WebView's own long-press handling never
        // runs.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        liveOptButton = (TextView) findViewById(R.id.tv_live_opt);

        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);

        // When online, pages always come from the network; when offline, the default mode lets
        // cached copies be used.
        if (NetworkUtil.isNetworkAvailable(this)) {
            ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        ws.setSupportZoom(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);

        // Pages that declare no charset are decoded as GB2312.
        ws.setDefaultTextEncodingName("gb2312");// 设置默认编码
        ws.setJavaScriptCanOpenWindowsAutomatically(true);

        ws.setPluginState(WebSettings.PluginState.ON);// 设置插件是否加载，即可以用flash

        // zoom
        ws.setBuiltInZoomControls(true);

        // The mixed-content setting exists only from API 21, so older versions keep their default.
        if (Build.VERSION.SDK_INT >= 21) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            // Any certificate error cancels the load instead of proceeding, so that page stays
            // blank.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

        });


        chromeClient = new FullscreenChromeClient();
        webView.setWebChromeClient(chromeClient);
        // Page scripts reach this object as keyiJs and can set the activity title through it.
        webView.addJavascriptInterface(new JsWebViewInterface() {
            @Override
            @JavascriptInterface
            public void setTitle(final String title) {
                // 在主线程改标题
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // JavaScript-interface calls arrive off the main thread, so the title
                        // change is posted to the UI thread and goes to BaseActivity's setTitle.
                        LiveDetailActivity.super.setTitle(title);
                    }
                });
            }
        }, "keyiJs");// 添加js交互接口类，并起别名

        liveOptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests and users without live rights watch; only a logged-in user with canLive
                // goes on to record.
                if (!UserSession.isLoggedIn() || !detailInfo.canLive) {
                    startPlayActivity();
                } else {
                    // API 23 and above use runtime permissions.
                    if (Build.VERSION.SDK_INT > 22) { // 6.0才用动态权限
                        // The && short-circuits: audio is checked only once the camera check
                        // passes, each with its own request code.
                        if (checkPermission(LiveDetailActivity.this, Manifest.permission.CAMERA, 100) && checkPermission(LiveDetailActivity.this, Manifest.permission.RECORD_AUDIO, 106)) {
                            startRecordActivity();
                        }
                    } else {
                        // Below API 23 the camera is probed directly; on failure a permission
                        // prompt with the camera message is shown instead of recording.
                        if (cameraIsCanUse()) {
                            startRecordActivity();
                        } else {
                            checkSetPermissions(R.string.camera_permission_plugin, Manifest.permission.CAMERA);
                        }
                    }
                }

            }
        });

    }

    /**
     * The player is named by class string; it reads the live id under "intent.key.user.actId".
     */
    private void startPlayActivity() {
        // The player gets the user's identity from UserSession plus the stream URL and event
        // fields from detailInfo.
        Intent intent = new Intent();
        intent.putExtra("intent.key.user.id", UserSession.getUserId());
        intent.putExtra("intent.key.user.name", UserSession.getShowName());
        intent.putExtra("intent.key.user.facephoto", UserSession.getFacePhoto());
        intent.putExtra("intent.key.user.roomid", detailInfo.roomId);
        intent.putExtra("intent.key.user.finalPlayRtmpUrl", detailInfo.finalPlayRtmpUrl);
        intent.putExtra("intent.key.user.title", detailInfo.actionTitle);
        intent.putExtra("intent.key.user.content", detailInfo.actionContent);
        intent.putExtra("intent.key.user.date", detailInfo.actionDate);
        intent.putExtra("intent.key.user.time", detailInfo.actionTime);
        intent.putExtra("intent.key.user.actId", liveId);

        // Explicit component by class name in this package; startActivity throws
        // ActivityNotFoundException if no such activity is declared.
        intent.setComponent(new ComponentName(getPackageName(), "com.fentavik.livemodule.PlayActivity"));
        startActivity(intent);
    }

    /**
     * The recorder reads the live id as an int under "com.fentavik.int".
     */
    private void startRecordActivity() {
        Intent intent = new Intent();
        intent.putExtra("url", detailInfo.finalPublishUrl);
        // parseInt throws NumberFormatException when liveId is not all digits, such as "12a".
        intent.putExtra("com.fentavik.int", Integer.parseInt(liveId));
        intent.setComponent(new ComponentName(getPackageName(), "com.fentavik.livemodule.RecordActivity"));
        startActivity(intent);
    }

    private void share() {
        String shareTitle;
        String shareText = "";
        String imgUrl = "";
        String url = "";
        if (detailInfo != null) {
            // Content longer than 100 characters is cut, so 150 characters become the first 100
            // plus "...", 103 in total.
            if (detailInfo.shareContent != null && detailInfo.shareContent.length() > 100) {
                shareText = detailInfo.shareContent.substring(0, 100) + "...";
            } else {
                shareText = detailInfo.shareContent;
            }
            shareTitle = detailInfo.shareTitle;
            if (!TextUtils.isEmpty(detailInfo.shareUrl)) {
                url = detailInfo.shareUrl;
            }
            if (!TextUtils.isEmpty(detailInfo.shareImg)) {
                // Collapses a doubled slash before upload, so "a//upload/x.jpg" becomes
                // "a/upload/x.jpg".
                imgUrl = detailInfo.shareImg.replace("//upload/", "/upload/");
            }
            ShareUtil.showShareDialog(this, shareTitle, shareText, url, imgUrl);
        }
    }

    /**
     * Message codes sent to handler: insert result, query result, delete done.
     */
    private static final int msgCollectResult = 0;
    private static final int msgCollectList = 1;
    private static final int msgCancelCollect = 2;

    /**
     * Mirrors whether the database holds a matching collect row; drives the collect icon and
     * whether button 1 adds or removes.
     */
    private boolean isCollected;// 动态是否被收藏
    /**
     * Rows matching this user and live id, refilled by each query; removeCollect deletes the first
     * one.
     */
    private List<CollectItem> collectList = new ArrayList<CollectItem>(); // 存储收藏回来的数据

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the login from startLogin; after a successful login the collect state
        // is re-read for the now-known user.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (resultCode == Activity.RESULT_OK) {
                        loadCollectList();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 从数据库中加载收藏数据
     */
    private void loadCollectList() {
        // The query runs off the main thread and its list is handed to handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CollectDao collectDao = new CollectDao(LiveDetailActivity.this);
                List<CollectItem> result;
                // ketao
                if ("ketao".equals("ketao")) {
                    // Matches rows of type 10 for the current channel, the current user and this
                    // live id.
                    result = collectDao.query(null, "channelId=? and type=? and userId =? and typeId=?", new String[]{UserSession.getChannelId(), "10", UserSession.getUserId(), "" + liveId}, null, null, null, null);
                } else {
                    result = collectDao.query(null, "type=? and userId =? and typeId=?", new String[]{"10", UserSession.getUserId(), "" + liveId}, null, null, null, null);
                }
                // obtainMessage binds the message to handler, so handleMessage runs on handler's
                // looper, not this worker thread.
                Message msg = handler.obtainMessage();
                msg.what = msgCollectList;
                msg.obj = result;
                msg.sendToTarget();
            }
        }).start();
    }

    /**
     * Created while the activity is constructed on the main thread, so every case below runs there
     * and may touch views and fields.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case msgCollectResult:
                    isCollected = (Boolean) message.obj;
                    if (isCollected) {
                        sendCollectBroadcast();
                        // 获取新插入的收藏数据，用于以后取消收藏
                        loadCollectList();
                        ToastUtil.showToast(LiveDetailActivity.this, getString(R.string.tribe_collect_success));
                    } else {
                        ToastUtil.showToast(LiveDetailActivity.this, getString(R.string.collect_fail));
                    }
                    updateCollectButton();
                    break;
                case msgCollectList:
                    // Replaces the list with the query result; a non-empty result means the event
                    // is collected.
                    collectList.clear();
                    List<CollectItem> list = (List<CollectItem>) message.obj;
                    if (list.size() > 0) {
                        isCollected = true;
                    } else {
                        isCollected = false;
                    }
                    collectList.addAll(list);
                    updateCollectButton();
                    break;
                case msgCancelCollect:
                    sendCollectBroadcast();
                    isCollected = false;
                    updateCollectButton();
                    ToastUtil.showToast(LiveDetailActivity.this, getString(R.string.tribe_cancel_collect_success));
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * 更新收藏和取消收藏按钮
     */
    private void updateCollectButton() {

        if (isCollected) {
            setRightBtn1(R.drawable.collection_selected);
        } else {
            setRightBtn1(R.drawable.collection);
        }
    }

    /**
     * Sends two broadcasts, one per action, for listeners of either collect refresh.
     */
    private void sendCollectBroadcast() {
        Intent intent = new Intent();
        sendBroadcast(new Intent("action.refresh.collect"));
        intent.setAction("action.refresh.collect.list");
        sendBroadcast(intent);
    }

    /**
     * 收藏
     */
    private void addCollect() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();

                if (detailInfo != null) {
                    // The whole detail object is stored as JSON in the row's content.
                    String content = gson.toJson(detailInfo);
                    CollectDao collectDao = new CollectDao(LiveDetailActivity.this);
                    CollectItem collectInfo = new CollectItem();
                    // Type 10 is the same value loadCollectList filters on, so the new row is
                    // found by the next query.
                    collectInfo.type = 10;
                    collectInfo.channelId = UserSession.getChannelId();
                    collectInfo.userId = UserSession.getUserId();
                    collectInfo.content = content;
                    collectInfo.typeId = liveId + "";
                    long id = collectDao.insert(collectInfo);
                    Message msg = handler.obtainMessage();
                    msg.what = msgCollectResult;
                    // insert returns the new row id; a value above zero means success, and
                    // anything else shows the failure toast.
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

    /**
     * 取消收藏
     */
    private void removeCollect() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CollectDao collectDao = new CollectDao(LiveDetailActivity.this);
                // Only the first matching row is deleted; with no rows, no message is sent and no
                // toast appears.
                if (collectList.size() > 0 && collectList != null) {
                    collectDao.delete(collectList.get(0).id);
                    Message msg = handler.obtainMessage();
                    msg.what = msgCancelCollect;
                    msg.sendToTarget();
                }
            }
        }).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        if (webView != null) {
            webView.reload();
        }
        super.onPause();
        if (webView != null) {
            try {
                // onPause is looked up by name at runtime; any lookup or call failure is printed
                // and ignored, and pausing carries on.
                webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 恢复 onPause 里暂停的 WebView
        if (webView != null) {
            // Resumes the WebView paused in onPause.
            webView.onResume();
        }
    }

    @Override
    protected void onRightBtn1Pressed() {
        super.onRightBtn1Pressed();
        // Rapid repeat taps are dropped by the fast-click check.
        if (!ClickUtil.isFastClick()) {
            if (!UserSession.isLoggedIn()) {
                startLogin();
            } else {
                // Toggles: a collected event is removed, otherwise added; the icon changes only
                // when handler gets the result.
                if (isCollected) {
                    removeCollect();
                } else {
                    addCollect();
                }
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

    private void startLogin() {
        // 进入登录界面
        Intent loginIntent = new Intent(LiveDetailActivity.this, LoginActivity.class);
        // Request code 1 matches the case in onActivityResult.
        startActivityForResult(loginIntent, 1);
    }


    private FullscreenChromeClient chromeClient;
    private FrameLayout fullscreenContainer;
    /**
     * Non-null exactly while a fullscreen view sits in fullscreenContainer.
     */
    private View customView;

    // fullscreen
    private class FullscreenChromeClient extends WebChromeClient {

        /**
         * Kept so onHideCustomView can tell the WebView its fullscreen view is gone.
         */
        private CustomViewCallback customViewCallback = null;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // 先隐藏,等退出全屏时在显示
            webView.setVisibility(View.INVISIBLE);
            // A second request while one view is already shown is dismissed at once through its
            // own callback.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            fullscreenContainer.addView(view);
            customView = view;
            customViewCallback = callback;
            fullscreenContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHideCustomView() {

            // Nothing to undo when no fullscreen view is shown.
            if (customView == null) {
                return;
            }

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            customView.setVisibility(View.GONE);
            fullscreenContainer.removeView(customView);
            customView = null;
            fullscreenContainer.setVisibility(View.GONE);
            // Tells the WebView the fullscreen view is gone before the page is shown again.
            customViewCallback.onCustomViewHidden();
            webView.setVisibility(View.VISIBLE);
        }
    }

}
