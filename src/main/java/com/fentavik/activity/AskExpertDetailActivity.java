/*
 * Shows an expert's detail page and lets a logged-in user collect, uncollect or share that expert.
 * onCreate reads the expert type, id and a serialized summary from the intent, builds the views
 * and an empty-state overlay, then requests the detail. On success it binds the name, unit, two
 * images and three introduction sections, and for a logged-in user it queries the local collect
 * state. Collect, uncollect and state queries run on background threads against CollectDao and
 * report back through handler. On the main thread, handler updates collected, collectList, the
 * icon, the broadcasts and the toasts.
 */
package com.fentavik.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velmetia.middleplugin.task.ApiUrls;
import com.velmetia.middleplugin.utils.ShareUtil;
import com.velmetia.middleplugin.utils.ToastUtil;
import com.ky.keyiimageview.CircleImageView;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.CommonProtocol;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;
import com.fentavik.R;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.protocol.data.ExpertDetailResponse;
import com.fentavik.protocol.data.mode.ExpertDetailInfor;
import com.fentavik.protocol.data.mode.ResExpertInfo;
import com.fentavik.utils.ClickUtil;
import com.fentavik.utils.DisplayUtils;
import com.fentavik.utils.UserSession;
import com.database.collect.CollectItem;
import com.database.collect.dao.CollectDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 问专家详情
 *
 */
public class AskExpertDetailActivity extends SideTransitionBaseActivity implements View.OnClickListener {

    private RelativeLayout rootLayout;
    private ImageView backgroundView;
    private ImageView backButton;
    private ImageView collectionButton;
    private ImageView shareButton;
    private CircleImageView avatarView;
    private TextView nameView;
    private TextView unitView;
    private LinearLayout introContainer;

    /**
     * Filled from the intent extras "type", "id" and "com.fentavik.content". expertInfo is what
     * gets stored as JSON when the expert is collected.
     */
    private int expertType;
    private String expertId;
    private ExpertDetailInfor expertDetail;
    private ResExpertInfo expertInfo;
    /**
     * Whether the current user has collected this expert; it picks the icon and decides whether a
     * tap adds or removes.
     */
    private boolean collected;

    /**
     * what codes for handler messages: the results of addCollect, loadCollectState and
     * cancelCollect, in that order.
     */
    private static final int MSG_COLLECT = 0;
    private static final int MSG_LOAD_COLLECTS = 1;
    private static final int MSG_CANCEL_COLLECT = 2;
    /**
     * Overlay shown when the detail request fails; its retry button calls loadDetail again.
     */
    private View emptyView;
    private ImageButton emptyRetryButton;
    private TextView emptyTextView;
    /**
     * Tracks whether the collect-state query was started. loadDetail starts the query only when
     * the user is logged in and this is false, and otherwise sets it back to false.
     * onActivityResult starts the query after a login when this is false.
     */
    private boolean collectLoaded;
    /**
     * Rows that match this expert for the current user, replaced on each MSG_LOAD_COLLECTS;
     * cancelCollect deletes only the first.
     */
    private List<CollectItem> collectList = new ArrayList<CollectItem>();

    /**
     * Requests the detail by expertUserId and expertType while the upload progress bar shows. Code
     * 1 with data stores the detail, binds the views and hides the empty overlay; a code-1
     * response without data leaves the screen as it is. Any other code puts the exception message
     * in the overlay and then passes the error to onException.
     */
    private void loadDetail() {
        HashMap<String, String> params = new HashMap<String, String>();
        CommonProtocol protocol = new CommonProtocol();
        params.put("expertUserId", expertId);
        params.put("expertType", String.valueOf(expertType));
        protocol.setUrl(ApiUrls.getInstance().expertDetailUrl);
        protocol.setResponseClass(ExpertDetailResponse.class);
        protocol.setParams(params);
        showUploadImageProBar();
        TaskUtil.TaskThread thread = TaskUtil.startTask(protocol, new TaskUtil.OnCompleteListener() {

            @Override
            public void onComplete(int code, KyException exception, Bundle args) {
                closeUploadImageProBar();
                if (code == 1) {
                    ExpertDetailResponse response = (ExpertDetailResponse) protocol.getResponse();
                    if (response != null) {
                        if (response.data != null) {
                            expertDetail = response.data;
                            bindExpertInfo();
                            emptyView.setVisibility(View.GONE);
                            if (UserSession.isLoggedIn() && !collectLoaded) {
                                loadCollectState();
                                collectLoaded = true;
                            } else {
                                collectLoaded = false;
                            }
                        }
                    }
                } else {
                    String emptyMsg = exception.getMessage();
                    showEmpty(emptyMsg);
                    onException(code, exception);
                }
            }
        });
        registerThread(thread);
    }

    /**
     * Builds the failure overlay, hidden until showEmpty, and adds it over the whole root layout,
     * so it must run after initViews has set rootLayout. Its content is pushed down by a sixth of
     * the screen height: a 1920-pixel screen gives a 320-pixel top margin.
     */
    private void initEmptyView() {
        emptyView = getLayoutInflater().inflate(R.layout.pull_to_refresh_empty, null, false);

        RelativeLayout noDataContent = (RelativeLayout) emptyView.findViewById(R.id.rl_no_data);
        emptyRetryButton = (ImageButton) emptyView.findViewById(R.id.imageButton1);
        int screenHeight = DisplayUtils.getScreenHeight(this);
        screenHeight = screenHeight / 6;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) noDataContent.getLayoutParams();
        layoutParams.setMargins(0, screenHeight, 0, 0);
        noDataContent.setLayoutParams(layoutParams);
        emptyTextView = (TextView) emptyView.findViewById(R.id.no_data);
        emptyView.setVisibility(View.GONE);
        emptyRetryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadDetail();
            }
        });
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.addView(emptyView, params);
    }

    /**
     * Needs expertDetail to be set. It loads the background from sysPubPhoto and the round avatar
     * from facePhoto through ImageLoader.
     */
    private void bindExpertInfo() {
        nameView.setText(expertDetail.showName);
        unitView.setText(expertDetail.unit);
        ImageLoader.getInstance().display(expertDetail.sysPubPhoto, backgroundView);
        ImageLoader.getInstance().display(expertDetail.facePhoto, avatarView);
        fillIntroduction();
    }

    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.ask_expert_detail_activity);
        backgroundView = (ImageView) findViewById(R.id.rl_ask_expert_detail_bg);
        // The background spans the screen width at a 3:1 ratio, so a 1080-pixel width gives a
        // 360-pixel height.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backgroundView.getLayoutParams();
        layoutParams.width = DisplayUtils.getScreenWidth(this);
        layoutParams.height = DisplayUtils.getScreenWidth(this) / 3;
        backgroundView.setLayoutParams(layoutParams);
        backButton = (ImageView) findViewById(R.id.iv_ask_expert_detail_titlebar_back);
        collectionButton = (ImageView) findViewById(R.id.iv_ask_expert_detail_titlebar_collection);
        shareButton = (ImageView) findViewById(R.id.iv_ask_expert_detail_titlebar_share);
        avatarView = (CircleImageView) findViewById(R.id.cv_ask_expert_detail_fhoto);
        nameView = (TextView) findViewById(R.id.tv_ask_expert_detail_name);
        unitView = (TextView) findViewById(R.id.tv_ask_expert_detail_unit);
        introContainer = (LinearLayout) findViewById(R.id.ll_ask_expert_detail_introduction);
        bindClickListeners();
    }

    /**
     * Rebuilds the introduction as exactly three rows: research areas from subject, business
     * experience from cases, and achievements from achievement. Each field is rendered as HTML. An
     * empty field still adds its row, with the title only. Clearing first stops the rows from
     * doubling when the detail is bound again after a retry.
     */
    private void fillIntroduction() {
        introContainer.removeAllViews();
        for (int i = 0; i < 3; ++i) {
            View view = getLayoutInflater().inflate(R.layout.ask_expert_introduction_item, null, false);
            TextView titleView = (TextView) view.findViewById(R.id.tv_ask_expert_introduction_title);
            TextView contentView = (TextView) view.findViewById(R.id.tv_ask_expert_introduction_content);
            switch (i) {
            case 0:
                titleView.setText(getString(R.string.research_areas));
                if (!TextUtils.isEmpty(expertDetail.subject)) {
                    contentView.setText(Html.fromHtml(expertDetail.subject));
                }
                break;
            case 1:
                titleView.setText(getString(R.string.business_experience));
                if (!TextUtils.isEmpty(expertDetail.cases)) {
                    contentView.setText(Html.fromHtml(expertDetail.cases));
                }
                break;
            case 2:
                titleView.setText(getString(R.string.major_achievements));
                if (!TextUtils.isEmpty(expertDetail.achievement)) {
                    contentView.setText(Html.fromHtml(expertDetail.achievement));
                }
                break;
            default:
                break;
            }
            introContainer.addView(view);
        }
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        collectionButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    /**
     * Deletes the first matching collect row on a background thread, picking that row on the
     * calling thread before the thread starts. If collectList is empty, nothing is deleted and no
     * message is sent, so the icon stays as it was.
     */
    private void cancelCollect() {
        final CollectItem item = collectList.isEmpty() ? null : collectList.get(0);
        new Thread(new Runnable() {

            @Override
            public void run() {
                CollectDao dao = new CollectDao(AskExpertDetailActivity.this);
                if (item != null) {
                    dao.delete(item.id);
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_CANCEL_COLLECT;
                    msg.sendToTarget();
                }
            }
        }).start();
    }

    /**
     * 分享
     */
    private void share() {
        // Builds the share text from the loaded detail and returns at once if no detail has
        // loaded. Content over 100 characters is cut to its first 100 plus "...", so 150
        // characters become 103. A missing link or image becomes an empty string.
        String title = "";
        String imageUrl = "";
        if (expertDetail == null) {
            return;
        }
        String contentStr = expertDetail.shareContent;
        if (contentStr != null) {
            if (expertDetail.shareContent.length() > 100) {
                contentStr = expertDetail.shareContent.substring(0, 100) + "...";
            }
        }
        title = expertDetail.shareTitle;
        String linkUrl = "";
        if (!TextUtils.isEmpty(expertDetail.shareUrl)) {
            linkUrl = expertDetail.shareUrl;
        }
        if (!TextUtils.isEmpty(expertDetail.shareImg)) {
            imageUrl = expertDetail.shareImg;
        }
        // Collapses a doubled slash before upload in the image path, so "x//upload/a.png" becomes
        // "x/upload/a.png".
        imageUrl = imageUrl.replace("//upload/", "/upload/");
        ShareUtil.showShareDialog(this, title, contentStr, linkUrl, imageUrl);
    }

    /**
     * Saves expertInfo, the intent's summary rather than the loaded detail, as JSON in a new
     * collect row. The row has type 1 and the current channel and user, and it is keyed by
     * expertId. A positive insert id counts as success. If expertInfo is null, the thread sends no
     * message.
     */
    private void addCollect() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Gson gson = new Gson();
                if (expertInfo != null) {
                    String source = gson.toJson(expertInfo);
                    CollectDao dao = new CollectDao(AskExpertDetailActivity.this);
                    CollectItem item = new CollectItem();
                    item.type = 1;
                    item.channelId = UserSession.getChannelId();
                    item.userId = UserSession.getUserId();
                    item.content = source;
                    item.typeId = expertId + "";
                    long id = dao.insert(item);
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_COLLECT;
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

    private void goBack() {
        finish();
    }

    /**
     * Request code 1 is matched in onActivityResult to query the collect state after a successful
     * login.
     */
    private void goToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Built with a callback and no Looper, so it uses the looper of the thread that creates the
     * activity. Messages posted from the DAO threads are therefore handled on the UI thread.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_COLLECT:
                // On success, both refresh broadcasts go out and the state is queried again, so
                // collectList holds the new row for a later cancel.
                collected = (Boolean) msg.obj;
                if (collected) {
                    sendRefreshCollectBroadcast();
                    sendRefreshCollectListBroadcast();
                    loadCollectState();
                    ToastUtil.showToast(AskExpertDetailActivity.this, getString(R.string.tribe_collect_success));
                } else {
                    ToastUtil.showToast(AskExpertDetailActivity.this, getString(R.string.collect_fail));
                }
                updateCollectIcon();
                break;
            case MSG_LOAD_COLLECTS:
                collectList.clear();
                // Any non-empty result means collected; the list is replaced, not merged.
                List<CollectItem> tempList = (List<CollectItem>) msg.obj;
                if (tempList.size() > 0) {
                    collected = true;
                } else {
                    collected = false;
                }
                collectList.addAll(tempList);
                updateCollectIcon();
                break;
            case MSG_CANCEL_COLLECT:
                sendRefreshCollectBroadcast();
                sendRefreshCollectListBroadcast();
                collected = false;
                updateCollectIcon();
                ToastUtil.showToast(AskExpertDetailActivity.this, getString(R.string.tribe_cancel_collect_success));
                break;
            default:
                break;
            }
            return false;
        }
    });

    private void sendRefreshCollectListBroadcast() {
        Intent i = new Intent();
        i.setAction("action.refresh.collect.list");
        sendBroadcast(i);
    }

    private void updateCollectIcon() {
        if (collected) {
            collectionButton.setImageResource(R.drawable.collection_selected);
        } else {
            collectionButton.setImageResource(R.drawable.collection);
        }
    }

    /**
     * Queries collect rows of type 1 for this user and expertId on a background thread, and posts
     * the list to handler as MSG_LOAD_COLLECTS.
     */
    private void loadCollectState() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                CollectDao dao = new CollectDao(AskExpertDetailActivity.this);

                List<CollectItem> tempList = null;
                if ("ketao".equals("ketao")) {
                    tempList = dao.query(null, "channelId=? and type=? and userId =? and typeId=?",
                            new String[] { UserSession.getChannelId(), "1", UserSession.getUserId(), expertId + "" },
                            null, null, null, null);
                } else {
                    tempList = dao.query(null, "type=? and userId =? and typeId=?", new String[] { "1", UserSession.getUserId(), expertId + "" }, null, null, null, null);
                }

                Message msg = handler.obtainMessage();
                msg.what = MSG_LOAD_COLLECTS;
                msg.obj = tempList;
                msg.sendToTarget();
            }
        }).start();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results count; request code 1 is the login started by goToLogin.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK && !collectLoaded) {
                    loadCollectState();
                    collectLoaded = true;
                }
                break;

            default:
                break;
            }
        }
    }

    private void sendRefreshCollectBroadcast() {
        Intent i = new Intent();
        i.setAction("action.refresh.collect");
        sendBroadcast(i);
    }

    /**
     * Shows the overlay with the given text, using the no-service icon when there is no network
     * and the no-data icon otherwise.
     */
    public void showEmpty(String emptyMsg) {
        emptyView.setVisibility(View.VISIBLE);
        emptyTextView.setText(emptyMsg);
        if (!NetworkUtil.isNetworkAvailable(this)) {
            emptyRetryButton.setImageResource(R.drawable.ic_no_service);
        } else {
            emptyRetryButton.setImageResource(R.drawable.ic_no_data);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtil judges too fast after the previous one are dropped.
        if (!ClickUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.iv_ask_expert_detail_titlebar_back:
                    goBack();
                    break;
                case R.id.iv_ask_expert_detail_titlebar_collection:
                    // A logged-out user is sent to login; a logged-in user's tap toggles the state
                    // according to collected.
                    if (!UserSession.isLoggedIn()) {
                        goToLogin();
                    } else if (collected) {
                        cancelCollect();
                    } else {
                        addCollect();
                    }
                    break;
                case R.id.iv_ask_expert_detail_titlebar_share:
                    share();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(false);
        // On KitKat and later, the status bar is made translucent so the header image can draw
        // under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = this.getWindow().getAttributes();
            localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        Bundle data = getIntent().getExtras();
        // Without extras there is no expert to show, so the screen closes before any view is set.
        if (data == null) {
            finish();
        } else {
            expertType = data.getInt("type");
            expertId = data.getString("id");
            expertInfo = (ResExpertInfo) data.getSerializable("com.fentavik.content");
            setContentView(R.layout.ask_expert_detail_activity);
            // The order matters: initViews sets rootLayout, which initEmptyView adds to, and
            // loadDetail may call showEmpty on that overlay.
            initViews();
            initEmptyView();
            loadDetail();
        }
    }
}
