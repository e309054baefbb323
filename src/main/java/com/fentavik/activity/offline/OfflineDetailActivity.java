/*
 * Shows the detail page of an offline event and lets the user bookmark or share it. onCreate reads
 * the event id and summary object from the intent extras, builds the layout, then calls loadDetail
 * to fetch the detail over the network and, when logged in, loadCollectList to read saved
 * bookmarks from the local database. Database reads and writes run on plain background threads and
 * post their results to handler, which updates the shared collected flag and collectList and
 * redraws the bookmark icon. The fetched reply fills detailInfo, which fillViews, showProjects and
 * share read, so sharing does nothing until the detail has loaded.
 */
package com.fentavik.activity.offline;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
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
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.dialog.ProjectDialog;
import com.fentavik.protocol.data.OfflineDetailResponse;
import com.fentavik.protocol.data.mode.FairAbsInfoNew;
import com.fentavik.protocol.data.mode.OfflineDetailInfo;
import com.fentavik.utils.ClickUtil;
import com.fentavik.utils.UserSession;
import com.fentavik.view.ContentView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 线下活动详情
 */
public class OfflineDetailActivity extends SideTransitionBaseActivity {
    // 标题
    private TextView detailTitleText;
    // 时间
    private TextView timeText;
    // 地点
    private TextView addressText;
    // 主办方
    private TextView sponsorText;
    // 承办方
    private TextView organizerText;
    // 活动简介
    private TextView descriptText;
    // 活动目标
    private TextView targetText;
    // 配套会议
    private TextView conferenceText;
    // 活动项目 - 布局
    private LinearLayout projectLayout;
    // 活动项目
    private LinearLayout projectItemLayout;
    // 活动项目 - dialog
    private ProjectDialog projectDialog;

    // 活动的数据
    private FairAbsInfoNew fairInfo;
    // 活动详情的id
    private int detailId;
    // 活动详情的数据
    private OfflineDetailInfo detailInfo;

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

    /**
     * handler消息处理
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The handler is created with the activity on the main thread, so the background
            // database threads report here and every flag and view update happens on the UI
            // thread.
            switch (msg.what) {
                case MSG_COLLECT_RESULT: // 收藏回调
                    // obj is the Boolean set by collect(): true when the insert returned a row id
                    // above zero.
                    collected = (Boolean) msg.obj;
                    // On success the list is reloaded so collectList holds the new row, which
                    // cancelCollect later needs in order to know which row to delete.
                    if (collected) {
                        // 通知收藏页面刷新
                        sendRefreshBroadcast();
                        // 更新收藏列表
                        loadCollectList();

                        ToastUtil.showToast(OfflineDetailActivity.this,
                                getString(R.string.tribe_collect_success));
                    } else {
                        ToastUtil.showToast(OfflineDetailActivity.this,
                                getString(R.string.collect_fail));
                    }
                    updateCollectButton();
                    break;
                case MSG_LIST_LOADED: // 收藏列表加载完
                    // Cleared first so that repeated loads, such as after login and after each
                    // collect, replace the list instead of piling up entries.
                    collectList.clear();
                    List<CollectItem> list = (List<CollectItem>) msg.obj;
                    // Any matching row, even one of several, marks the event as collected.
                    if (list.size() > 0) {
                        collected = true;
                    } else {
                        collected = false;
                    }
                    collectList.addAll(list);

                    updateCollectButton();
                    break;
                case MSG_CANCEL_RESULT: // 取消收藏回调
                    // 通知收藏页面刷新
                    sendRefreshBroadcast();

                    // Sent only by cancelCollect, after it deleted the first saved row.
                    collected = false;
                    updateCollectButton();
                    ToastUtil.showToast(OfflineDetailActivity.this,
                            getString(R.string.tribe_cancel_collect_success));
                    break;
            }
            // Returning false lets the Handler fall through to its own handleMessage, which this
            // Handler does not override.
            return false;
        }
    });

    /**
     * 显示项目实施方dialog
     */
    private void showProjectDialog(OfflineDetailInfo.ProjectInfo info) {
        // A dialog is built only when none is open; the dismiss listener clears the field, so the
        // next tap builds a new dialog for the project tapped.
        if (projectDialog == null) {
            projectDialog = new ProjectDialog(this, info);
        }
        projectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                projectDialog = null;
            }
        });
        projectDialog.show();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        detailTitleText = (TextView) findViewById(R.id.tv_offline_detail_title);
        timeText = (TextView) findViewById(R.id.tv_offline_detail_time);
        addressText = (TextView) findViewById(R.id.tv_offline_detail_address);
        sponsorText = (TextView) findViewById(R.id.tv_offline_detail_sponsor);
        organizerText = (TextView) findViewById(R.id.tv_offline_detail_organizer);
        descriptText = (TextView) findViewById(R.id.tv_offline_detail_descript);
        targetText = (TextView) findViewById(R.id.tv_offline_detail_target);
        conferenceText = (TextView) findViewById(R.id.tv_offline_detail_conference);
        projectLayout = (LinearLayout) findViewById(R.id.ll_offline_detail_project);
        // Hidden until showProjects finds at least one project in the loaded detail.
        projectLayout.setVisibility(View.GONE);
        projectItemLayout = (LinearLayout) findViewById(R.id.ll_offline_detail_project_item);
    }

    /**
     * 加载详情
     */
    private void loadDetail() {
        HashMap<String, String> params = new HashMap<String, String>();
        final CommonProtocol protocol = new CommonProtocol();
        // The event id is sent as a decimal string, e.g. 42 becomes "42".
        params.put("eId", detailId + "");
        protocol.setUrl(ApiUrls.getInstance().offlineDetailUrl);
        protocol.setResponseClass(OfflineDetailResponse.class);
        protocol.setParams(params);
        TaskUtil.TaskThread taskThread = TaskUtil.startTask(protocol, new TaskUtil.OnCompleteListener() {
            @Override
            public void onComplete(int code, KyException exception, Bundle bundle) {
                closeProgressBar();
                // Only code 1 is treated as success; any other value goes to onException.
                if (code == 1) {
                    OfflineDetailResponse response = (OfflineDetailResponse) protocol.getResponse();
                    // A success with no body or no data leaves every view at its layout default.
                    if (response != null && response.data != null) {
                        detailInfo = response.data;
                        fillViews();
                    }
                } else {
                    onException(code, exception);
                }
            }
        });
        registerThread(taskThread);
        startProgressBarThread(taskThread);
    }

    /**
     * 填充页面内容
     */
    private void fillViews() {
        // 标题
        if (!TextUtils.isEmpty(detailInfo.eName)) {
            // Each field below is set only when non-empty, so blank values keep whatever text the
            // layout gives.
            detailTitleText.setText(detailInfo.eName);
        }
        // 时间
        if (!TextUtils.isEmpty(detailInfo.eTime)) {
            timeText.setText(detailInfo.eTime);
        }
        // 地点
        if (detailInfo.ePlace != null) {
            // Shown if any part is non-empty; the parts are joined with no separator, province
            // first, and a missing part adds nothing.
            if (!TextUtils.isEmpty(detailInfo.ePlace.province) || !TextUtils.isEmpty(detailInfo.ePlace.city)
                    || !TextUtils.isEmpty(detailInfo.ePlace.area) || !TextUtils.isEmpty(detailInfo.ePlace.street)) {
                // For example province "A", city "B", a null area and street "C" give "ABC".
                addressText.setText((detailInfo.ePlace.province == null ? "" : detailInfo.ePlace.province)
                        + (detailInfo.ePlace.city == null ? "" : detailInfo.ePlace.city)
                        + (detailInfo.ePlace.area == null ? "" : detailInfo.ePlace.area)
                        + (detailInfo.ePlace.street == null ? "" : detailInfo.ePlace.street));
            }
        }
        // 主办方
        if (!TextUtils.isEmpty(detailInfo.sponsor)) {
            sponsorText.setText(detailInfo.sponsor);
        }
        // 承办方
        if (!TextUtils.isEmpty(detailInfo.organizer)) {
            organizerText.setText(detailInfo.organizer);
        }
        // 活动简介
        if (!TextUtils.isEmpty(detailInfo.descript)) {
            descriptText.setText(detailInfo.descript);
        }
        // 活动目标
        if (!TextUtils.isEmpty(detailInfo.target)) {
            targetText.setText(detailInfo.target);
        }
        // 配套会议
        if (!TextUtils.isEmpty(detailInfo.conference)) {
            conferenceText.setText(detailInfo.conference);
        }
        // 活动项目
        if (detailInfo.project != null) {
            // A non-null but empty list is passed on too; showProjects then leaves the section
            // hidden.
            showProjects();
        }
    }

    /**
     * 显示活动项目
     */
    private void showProjects() {
        // Rows are appended, never removed, so this expects to run once per loaded detail.
        if (detailInfo.project.size() > 0) {
            projectLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < detailInfo.project.size(); i++) {
                // Final so each row's click listener keeps its own project; null entries get no
                // row.
                final OfflineDetailInfo.ProjectInfo project = detailInfo.project.get(i);
                // Inflated with no parent, so the item root's layout_* attributes are dropped and
                // addView gives it the container's default parameters.
                View itemView = LayoutInflater.from(this).inflate(R.layout.offline_detail_project_item, null, false);
                TextView titleText = (TextView) itemView.findViewById(R.id.tv_offline_detail_project_item_title);
                if (project != null) {
                    if (!TextUtils.isEmpty(project.title)) {
                        titleText.setText(project.title);
                    }
                    projectItemLayout.addView(itemView);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showProjectDialog(project);
                        }
                    });
                }
            }
        }
    }

    /**
     * 分享
     */
    private void share() {
        String content = "";
        String url = "";
        String imageUrl = "";
        if (detailInfo != null) {
            // Content longer than 100 characters is cut to the first 100 plus "...", so 150
            // characters become 103; null content is passed on as null.
            if (detailInfo.shareContent != null && detailInfo.shareContent.length() > 100) {
                content = detailInfo.shareContent.substring(0, 100) + "...";
            } else {
                content = detailInfo.shareContent;
            }
            if (!TextUtils.isEmpty(detailInfo.shareUrl)) {
                url = detailInfo.shareUrl;
            }
            if (!TextUtils.isEmpty(detailInfo.shareImg)) {
                imageUrl = detailInfo.shareImg.replace("//upload/", "/upload/");
            }
            // Nothing is shown while detailInfo is null, that is before loadDetail succeeds;
            // shareTitle is passed without a check.
            ShareUtil.showShareDialog(this, detailInfo.shareTitle, content, url, imageUrl);
        }
    }

    /**
     * 登录
     */
    private void gotoLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Request code 1 is the one onActivityResult checks to reload bookmarks after a successful
        // login.
        startActivityForResult(intent, 1);
    }

    /**
     * 加载收藏列表
     */
    private void loadCollectList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread because the DAO reads the local database; the result is
                // posted to handler as MSG_LIST_LOADED.
                CollectDao collectDao = new CollectDao(OfflineDetailActivity.this);
                List<CollectItem> list = null;
                if ("ketao".equals("ketao")) {// 客套版本查询条件多了channelId
                    // Matches the rows collect() inserts: same channel, type 9, current user, and
                    // typeId set to the event id as a string.
                    list = collectDao.query(null,
                            "channelId=? and type=? and userId =? and typeId=?", new String[]{
                                    UserSession.getChannelId(), "9", UserSession.getUserId(), detailId + ""}, null, null, null,
                            null);
                } else {
                    list = collectDao.query(null,
                            "type=? and userId =? and typeId=?", new String[]{
                                    "9", UserSession.getUserId(), detailId + ""}, null, null, null,
                            null);
                }

                Message msgCollect = handler.obtainMessage();
                msgCollect.what = MSG_LIST_LOADED;
                msgCollect.obj = list;
                msgCollect.sendToTarget();
            }
        }).start();
    }

    /**
     * 更新收藏按钮显示状态
     */
    private void updateCollectButton() {
        // Called at the end of each handler case, so the first title-bar icon follows collected.
        if (collected) {
            setRightBtn1(R.drawable.collection_selected);
        } else {
            setRightBtn1(R.drawable.collection);
        }
    }

    /**
     * 广播通知收藏页面刷新
     */
    private void sendRefreshBroadcast() {
        // 通知收藏页面刷新
        Intent refreshIntent = new Intent();
        // Two actions are broadcast, one through a new Intent and one through refreshIntent, so
        // receivers of either action refresh.
        sendBroadcast(new Intent("action.refresh.collect"));
        refreshIntent.setAction("action.refresh.collect.list");
        sendBroadcast(refreshIntent);
    }

    /**
     * 收藏
     */
    private void collect() {
        // fairInfo comes from the intent extras; without it nothing is saved and no message is
        // sent, so the icon stays as it was.
        if (fairInfo != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    // The stored content is the summary object passed in, serialized to JSON, not
                    // the loaded detail.
                    String content = gson.toJson(fairInfo);

                    CollectDao collectDao = new CollectDao(OfflineDetailActivity.this);
                    CollectItem item = new CollectItem();
                    item.type = 9;
                    item.channelId = UserSession.getChannelId();
                    item.userId = UserSession.getUserId();
                    item.content = content;
                    item.typeId = detailId + "";
                    // The returned id decides success below: any id above zero counts, zero or
                    // negative is reported as failure.
                    long id = collectDao.insert(item);

                    Message msgCollect = handler.obtainMessage();
                    msgCollect.what = MSG_COLLECT_RESULT;
                    if (id > 0) {
                        msgCollect.obj = true;
                    } else {
                        msgCollect.obj = false;
                    }
                    msgCollect.sendToTarget();
                }
            }).start();
        }
    }

    /**
     * 取消收藏
     */
    private void cancelCollect() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CollectDao collectDao = new CollectDao(OfflineDetailActivity.this);
                // Only the first matching row is deleted; with an empty list nothing is deleted
                // and no message is sent.
                if (collectList != null && collectList.size() > 0) {
                    collectDao.delete(collectList.get(0).id);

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
        // Only a successful login (request code 1, RESULT_OK) triggers a bookmark reload, so the
        // icon reflects the newly logged-in user.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) { // 登录
                if (resultCode == RESULT_OK) {
                    // 更新收藏列表
                    loadCollectList();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 取出传入数据
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt returns 0 when the extra is absent, so loadDetail would then request eId 0.
            detailId = bundle.getInt("id");
            // The summary stored by collect(); it may be null, in which case collecting does
            // nothing.
            fairInfo = (FairAbsInfoNew) bundle.getSerializable("com.fentavik.object");
            // The first icon starts as the unselected bookmark drawable, the same one
            // updateCollectButton uses when not collected.
            ContentView.ContentViewBuilder builder = new ContentView.ContentViewBuilder().hasBackBtn(true).setlayout(R.layout.offline_detail_activity)
                    .setFirstDrawableId(R.drawable.collection).setSecondDrawableId(R.drawable.share);
            applyContentView(builder.build());
            initViews();
            // 加载详情
            loadDetail();
            // Bookmarks are filtered by user, so they are read only when logged in; otherwise
            // collected stays false until a login result reloads them.
            if (UserSession.isLoggedIn()) {
                // 加载收藏列表
                loadCollectList();
            }
        } else {
            // Without extras there is no id to load, so the screen closes without setting a
            // layout.
            finish();
        }
    }

    /**
     * 收藏 / 取消收藏, 未登录时先去登录
     */
    @Override
    protected void onRightBtn1Pressed() {
        super.onRightBtn1Pressed();
        // Fast repeat taps are ignored so one press cannot start two inserts or deletes before the
        // handler updates collected.
        if (!ClickUtil.isFastClick()) {
            if (!UserSession.isLoggedIn()) {
                gotoLogin();
            } else {
                // The choice rests on collected, which the handler sets only after a background
                // thread reports back.
                if (collected) { // 已收藏
                    cancelCollect();
                } else { // 尚未收藏
                    collect();
                }
            }
        }
    }

    /**
     * 分享
     */
    @Override
    protected void onRightBtn2Pressed() {
        super.onRightBtn2Pressed();
        if (!ClickUtil.isFastClick()) {
            share();
        }
    }

}
