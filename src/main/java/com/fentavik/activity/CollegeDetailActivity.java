/*
 * Shows one college's profile page. onCreate reads the extras, builds the header, the tab
 * indicator and an error overlay, then requests the college detail from the server. A successful
 * reply fills the header, installs a new four-page ViewPager of CollegeDetailFragment instances
 * and hides the overlay; for a logged-in user it also starts a lookup in the local favourites
 * table. A failed reply shows the overlay with the error text, and its retry button repeats the
 * request. Adding, removing and looking up a favourite each run CollectDao on a new thread and
 * post the result to handler, which updates collected, collectList and the title-bar icon.
 */
package com.fentavik.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.ky.indicator.SimplePagerTitleView;
import com.ky.keyiimageview.CircleImageView;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.CommonProtocol;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;
import com.fentavik.R;
import com.fentavik.adapter.FragmentListAdapter;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.fragment.CollegeDetailFragment;
import com.fentavik.protocol.data.CollegeDetailResponse;
import com.fentavik.protocol.data.mode.CollegeInfo;
import com.fentavik.utils.ClickUtil;
import com.fentavik.utils.DisplayUtils;
import com.fentavik.utils.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollegeDetailActivity extends SideTransitionBaseActivity implements View.OnClickListener {
    private RelativeLayout headerBg;
    private CircleImageView facePhotoView;
    private ImageView talkButton;
    private TextView nameView, addressView;
    private MagicIndicator indicator;
    private ViewPager viewPager;

    private ImageView backButton;
    private ImageView collectButton;
    private ImageView shareButton;

    private String[] typeNames;
    private List<String> typeList;

    /**
     * Null until the first successful detail reply. startChat and share do nothing while it is
     * null, and fillCollegeInfo and setupViewPager are only called after it is set.
     */
    private CollegeDetailResponse.CollegeDetailInfor detailInfo;

    private final int TAB_DETAIL = 0;
    private final int TAB_MEMBERS = 1;
    private final int TAB_ACHIEVEMENT = 2;

    private View emptyView;
    private TextView emptyText;
    private ImageButton retryButton;
    private RelativeLayout container;
    /**
     * Stored favourite rows for this college and the current user, replaced by each message 1.
     * removeCollect deletes only its first entry, so the list must be reloaded after an insert.
     */
    private List<CollectItem> collectList = new ArrayList<>();
    /**
     * collected picks the icon and whether a tap adds or removes the favourite. collectLoaded
     * guards the lookup started from the detail reply and from onActivityResult; the reply
     * callback sets it to true when it starts a lookup and to false otherwise.
     */
    private boolean collected, collectLoaded;
    /**
     * Page index read from the extras and selected once the pager has its adapter; a missing extra
     * gives 0.
     */
    private int initialTab = 0;

    /**
     * Starts at -1, but Bundle.getInt in onCreate returns 0 when "ID" is missing, so that value is
     * what the achievement and lab pages receive.
     */
    private int collegeId = -1;
    private String userId;

    /**
     * Copy of the college passed in the extras; it may be null. The reply overwrites its photo and
     * name and fills its empty counts, and addCollect stores it as JSON, doing nothing when it is
     * null.
     */
    private CollegeInfo collegeInfo;

    private boolean fromChannel;

    /**
     * Builds the error overlay and adds it to container, so initViews must have run first. Its
     * back icon is handled by onClick through R.id.iv_back.
     */
    private void initEmptyView() {
        emptyView = getLayoutInflater().inflate(R.layout.pull_to_refresh_empty, null, false);
        RelativeLayout noDataContent = (RelativeLayout) emptyView.findViewById(R.id.rl_no_data);
        this.retryButton = (ImageButton) emptyView.findViewById(R.id.imageButton1);
        int screenHeight = DisplayUtils.getScreenHeight(this);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) noDataContent.getLayoutParams();
        // The message block sits one sixth of the screen height from the top; on a 1920 px tall
        // screen that is a 320 px top margin.
        int paddingTop = screenHeight / 6;
        params.setMargins(0, paddingTop, 0, 0);
        noDataContent.setLayoutParams(params);
        this.emptyText = ((TextView) emptyView.findViewById(R.id.no_data));
        emptyView.findViewById(R.id.iv_back).setOnClickListener(this);
        // Hidden until showEmptyView runs after a failed request.
        this.emptyView.setVisibility(View.GONE);
        this.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                // Retry repeats the whole request, and a successful reply hides the overlay again.
                requestCollegeDetail();
            }
        });
        // The overlay matches its parent in width and height, so it covers the whole container.
        ViewGroup.LayoutParams overlayParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(emptyView, overlayParams);
    }

    /**
     * Posts collegeUserId set to userId. The channel parameters read collegeInfo, so they need it
     * to be non-null whenever that branch runs.
     */
    private void requestCollegeDetail() {
        HashMap<String, String> params = new HashMap<>();
        CommonProtocol protocol = new CommonProtocol();
        params.put("collegeUserId", userId);
        if ("ketao".equals("keyi") && fromChannel) {
            params.put("channelId", collegeInfo.channelId);
            params.put("channelUserId", collegeInfo.channelUserId);
            params.put("yunId", collegeInfo.yunId);
        }
        protocol.setUrl(ApiUrls.getInstance().collegeDetailUrl);
        protocol.setResponseClass(CollegeDetailResponse.class);
        if ("ketao".equals("keyi") && fromChannel) {
            protocol.setEnabled(true);
        }
        protocol.setParams(params);

        TaskUtil.TaskThread thread = TaskUtil.startTask(protocol, new TaskUtil.OnCompleteListener() {
            @Override
            public void onComplete(int status, KyException e, Bundle bundle) {
                // Closed before the status check so the spinner goes away on success and failure
                // alike.
                closeProgressBar();
                switch (status) {
                    case 1:
                        CollegeDetailResponse response = (CollegeDetailResponse) protocol.getResponse();
                        // When the reply or its data is null, nothing is updated and no error is
                        // shown.
                        if (response != null && response.data != null) {
                            detailInfo = response.data;

                            // Photo and name always take the server values. The three counts are
                            // filled only when the copy from the extras is empty: a tecNum of ""
                            // becomes the server's "12", while a tecNum of "5" is kept.
                            if (collegeInfo != null) {
                                collegeInfo.facePhoto = detailInfo.facePhoto;
                                collegeInfo.collegeName = detailInfo.collegeName;

                                if (TextUtils.isEmpty(collegeInfo.tecNum)) {
                                    collegeInfo.tecNum = detailInfo.tecNum;
                                }
                                if (TextUtils.isEmpty(collegeInfo.expertNum)) {
                                    collegeInfo.expertNum = detailInfo.expertNum;
                                }
                                if (TextUtils.isEmpty(collegeInfo.labNum)) {
                                    collegeInfo.labNum = detailInfo.labNum;
                                }
                            }
                            // setupViewPager passes detailInfo to the first page, so it must run
                            // after detailInfo is assigned.
                            fillCollegeInfo();
                            setupViewPager();
                            emptyView.setVisibility(View.GONE);

                            if (UserSession.isLoggedIn() && !collectLoaded) {
                                loadCollectState();
                                collectLoaded = true;
                            } else {
                                collectLoaded = false;
                            }

                        }
                        break;
                    default:
                        // On any status other than 1 the overlay shows the exception message
                        // before the generic handling in onException.
                        showEmptyView(e.getMessage());
                        onException(status, e);
                        break;
                }
            }
        });
        // Registered with the base activity, which also runs the progress bar for the thread.
        registerThread(thread);
        startProgressBarThread(thread);
    }

    /**
     * The name is replaced only when the reply has one, so earlier text stays. The address joins
     * the parts: "Hubei" and "Wuhan" give "Hubei Wuhan", one part alone is shown by itself, and
     * none clears the field.
     */
    private void fillCollegeInfo() {
        ImageLoader.getInstance().displayAvatar(detailInfo.facePhoto, facePhotoView);

        if (!TextUtils.isEmpty(detailInfo.collegeName)) {
            nameView.setText(detailInfo.collegeName);
        }

        if (!TextUtils.isEmpty(detailInfo.province) && !TextUtils.isEmpty(detailInfo.city)) {
            addressView.setText(detailInfo.province + " " + detailInfo.city);
        } else if (!TextUtils.isEmpty(detailInfo.province)) {
            addressView.setText(detailInfo.province);
        } else if (!TextUtils.isEmpty(detailInfo.city)) {
            addressView.setText(detailInfo.city);
        } else {
            addressView.setText("");
        }
    }

    /**
     * Must run after setContentView. The header spans the screen width at one third of that width
     * in height: 1080 px wide gives a 360 px tall header.
     */
    private void initViews() {
        container = (RelativeLayout) findViewById(R.id.college_detail_activity);
        headerBg = (RelativeLayout) findViewById(R.id.rl_college_detail_bg);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) headerBg.getLayoutParams();
        lp.width = DisplayUtils.getScreenWidth(this);
        lp.height = DisplayUtils.getScreenWidth(this) / 3;
        headerBg.setLayoutParams(lp);

        facePhotoView = (CircleImageView) findViewById(R.id.cv_college_detail_photo);
        talkButton = (ImageView) findViewById(R.id.iv_college_detail_talk);
        nameView = (TextView) findViewById(R.id.tv_college_detail_name);
        addressView = (TextView) findViewById(R.id.tv_college_detail_adress);
        indicator = (MagicIndicator) findViewById(R.id.magic_indicator_college_detail);
        viewPager = (ViewPager) findViewById(R.id.vp_college_detail);

        backButton = (ImageView) findViewById(R.id.iv_college_detail_titlebar_back);
        collectButton = (ImageView) findViewById(R.id.iv_college_detail_titlebar_collection);
        shareButton = (ImageView) findViewById(R.id.iv_college_detail_titlebar_share);

        bindClickListeners();
        initIndicator();
    }

    private void bindClickListeners() {
        talkButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    /**
     * Tab titles come from a string array resource. Tapping a title moves the pager to that page,
     * and IndicatorHelper.bind keeps the indicator in step while the pager scrolls.
     */
    private void initIndicator() {
        typeNames = getResources().getStringArray(R.array.college_detial_type);
        typeList = java.util.Arrays.asList(typeNames);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new IndicatorAdapter() {
            @Override
            public int getCount() {
                // Returns zero tabs while typeList is null.
                return typeList == null ? 0 : typeList.size();
            }

            @Override
            public PagerTitle getTitleView(Context context, final int position) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);

                simplePagerTitleView.setText(typeList.get(position));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.content_text_gray));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.theme_color));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(1.2f));
                // A line height of 0 dp gives the indicator line no height.
                linePagerIndicator.setLineHeight(DisplayUtils.dipToPx(context, 0));
                linePagerIndicator.setColors(getResources().getColor(R.color.content_text_gray));
                return linePagerIndicator;
            }
        });
        indicator.setNavigator(commonNavigator);

        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // ColorDrawable() is transparent by default, so the divider adds only 10 dp of empty space
        // between titles through its intrinsic width.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return DisplayUtils.dipToPx(CollegeDetailActivity.this, 10);
            }
        });

        IndicatorHelper.bind(indicator, viewPager);
    }

    /**
     * Creates four pages that differ in the "type" argument, 0 to 3. Page 0 receives detailInfo,
     * and the others receive userId; pages 2 and 3 also receive collegeId. Each reply builds a new
     * adapter and new fragments.
     */
    private void setupViewPager() {
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        CollegeDetailFragment detailFragment = new CollegeDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        bundle.putSerializable("com.fentavik.object", detailInfo);
        detailFragment.setArguments(bundle);
        fragmentList.add(detailFragment);

        CollegeDetailFragment memberFragment = new CollegeDetailFragment();
        bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putString("id", userId);
        memberFragment.setArguments(bundle);
        fragmentList.add(memberFragment);

        CollegeDetailFragment achievementFragment = new CollegeDetailFragment();
        bundle = new Bundle();
        bundle.putInt("type", 2);
        bundle.putString("id", userId);
        bundle.putInt("ID", collegeId);
        achievementFragment.setArguments(bundle);
        fragmentList.add(achievementFragment);

        CollegeDetailFragment labFragment = new CollegeDetailFragment();
        bundle = new Bundle();
        bundle.putInt("type", 3);
        bundle.putString("id", userId);
        bundle.putInt("ID", collegeId);
        labFragment.setArguments(bundle);
        fragmentList.add(labFragment);

        FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        // ViewPager clamps the index to the page range, so an initialTab of 7 opens the last page.
        viewPager.setCurrentItem(initialTab);
        // An off-screen limit of 3 around the current page keeps all four pages alive.
        viewPager.setOffscreenPageLimit(3);
    }

    private void gotoLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Request code 1 is the one onActivityResult checks before it reloads the favourite state.
        startActivityForResult(intent, 1);
    }

    private void startChat() {
        // Name and photo come from the detail response; until it has loaded there is no chat.
        if (detailInfo == null) {
            return;
        }
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("chatType", 1);
        intent.putExtra("showName", detailInfo.collegeName);
        intent.putExtra("facePhoto", detailInfo.facePhoto);
        startActivity(intent);
    }

    ////////////////////////////有关收藏的代码///////////////////////////////////////////////////////

    private void addCollect() {
        // Writes one favourite row on a worker thread: the type is 2 or 13 depending on the
        // channel check, typeId is userId as text, and content is collegeInfo as JSON. The insert
        // result goes to handler as message 0.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                if (collegeInfo != null) {
                    if ("ketao".equals("keyi")) {
                        collegeInfo.channelUserId = UserSession.getChannelUserId();
                        collegeInfo.channelId = UserSession.getChannelIdOrDefault();
                        collegeInfo.yunId = UserSession.getYunId();
                    }

                    String content = gson.toJson(collegeInfo);
                    CollectDao collectDao = new CollectDao(CollegeDetailActivity.this);
                    CollectItem item = new CollectItem();
                    if ("ketao".equals("keyi") && "xkx".equals(UserSession.getChannelId())) {
                        item.type = 13;
                    } else {
                        item.type = 2;
                    }
                    item.channelId = UserSession.getChannelId();
                    item.userId = UserSession.getUserId();
                    item.content = content;
                    // String concatenation turns a null userId into "null", the same text that
                    // loadCollectState queries with.
                    item.typeId = "" + userId;

                    long id = collectDao.insert(item);

                    Message message = handler.obtainMessage();
                    message.what = 0;
                    // The returned row id is positive only when the insert worked, so the Boolean
                    // tells handler whether it succeeded.
                    if (id > 0) {
                        message.obj = true;
                    } else {
                        message.obj = false;
                    }
                    message.sendToTarget();
                }
            }
        }).start();
    }

    private void removeCollect() {
        // The row is taken on the calling thread before the worker starts. With an empty list no
        // row is deleted and no message is sent, so the icon stays as it is.
        final CollectItem item = collectList.isEmpty() ? null : collectList.get(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                CollectDao collectDao = new CollectDao(CollegeDetailActivity.this);
                if (item != null) {
                    collectDao.delete(item.id);
                    Message message = handler.obtainMessage();
                    message.what = 2;
                    message.sendToTarget();
                }

            }
        }).start();
    }

    @SuppressWarnings("unchecked")
    private void loadCollectState() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CollectDao collectDao = new CollectDao(CollegeDetailActivity.this);
                List<CollectItem> collectList;
                if ("ketao".equals("keyi") && "xkx".equals(UserSession.getChannelId())) {
                    collectList = collectDao.query(null, "type=? and userId =? and typeId=?", new String[]{"13", UserSession.getUserId(), "" + userId}, null, null, null, null);
                } else if ("ketao".equals("ketao")) {
                    collectList = collectDao.query(null, "channelId=? and type=? and userId =? and typeId=?", new String[]{UserSession.getChannelId(), "2", UserSession.getUserId(), "" + userId}, null, null, null,
                            null);
                    Log.e("initCollect", "===" + collectList);
                } else {
                    collectList = collectDao.query(null, "type=? and userId =? and typeId=?", new String[]{"2", UserSession.getUserId(), "" + userId}, null, null, null, null);
                }

                Message message = handler.obtainMessage();
                message.what = 1;
                message.obj = collectList;
                message.sendToTarget();
            }
        }).start();
    }

    /**
     * Created while the activity is being constructed, so it uses the main thread's looper, and
     * the view updates below run there even though the DAO work ran on worker threads.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// 加入到收藏
                    // After a successful insert, the lookup reloads collectList so that it holds
                    // the new row, which a later removeCollect needs.
                    collected = (Boolean) msg.obj;
                    if (collected) {
                        sendRefreshCollectBroadcast();
                        sendRefreshCollectListBroadcast();
                        loadCollectState();
                        ToastUtil.showToast(CollegeDetailActivity.this, getString(R.string.tribe_collect_success));
                    } else {
                        ToastUtil.showToast(CollegeDetailActivity.this, getString(R.string.collect_fail));
                    }
                    updateCollectIcon();
                    break;
                case 1:// 加载当前收藏状态
                    // collected is true whenever at least one matching row exists, and the list is
                    // replaced by the query result.
                    collectList.clear();
                    List<CollectItem> list = (List<CollectItem>) msg.obj;
                    if (list.size() > 0) {
                        collected = true;
                    } else {
                        collected = false;
                    }
                    collectList.addAll(list);
                    updateCollectIcon();

                    break;
                case 2:// 移除收藏
                    // Both refresh broadcasts are sent so other screens can update their favourite
                    // data.
                    sendRefreshCollectBroadcast();
                    sendRefreshCollectListBroadcast();
                    collected = false;
                    updateCollectIcon();
                    ToastUtil.showToast(CollegeDetailActivity.this, getString(R.string.tribe_cancel_collect_success));

                    break;
            }
            return false;
        }
    });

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

    private void updateCollectIcon() {
        if (collected) {
            collectButton.setImageResource(R.drawable.collection_selected);
        } else {
            collectButton.setImageResource(R.drawable.collection);
        }
    }

    /**
     * Cuts the share text to 100 characters plus "...": a 150-character text becomes its first 100
     * characters followed by "...". Text that is null or shorter passes through unchanged, and
     * "//upload/" in the image URL is collapsed to "/upload/". Nothing happens before the detail
     * has loaded.
     */
    private void share() {
        String shareContent = "";
        String shareUrl = "";
        String shareImgUrl = "";
        if (detailInfo != null) {
            if (null != detailInfo.shareContent && detailInfo.shareContent.length() > 100) {
                shareContent = detailInfo.shareContent.substring(0, 100) + "...";
            } else {
                shareContent = detailInfo.shareContent;
            }

            if (!TextUtils.isEmpty(detailInfo.shareUrl)) {
                shareUrl = detailInfo.shareUrl;
            }

            if (!TextUtils.isEmpty(detailInfo.shareImg)) {
                shareImgUrl = detailInfo.shareImg.replace("//upload/", "/upload/");
            }

            ShareUtil.showShareDialog(this, detailInfo.shareTitle, shareContent, shareUrl, shareImgUrl);
        }
    }

    private void closeActivity() {
        finish();
    }

    /**
     * The retry icon changes with connectivity: one image when there is no network, another when
     * the network is up but the request failed.
     */
    public void showEmptyView(String msg) {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        emptyText.setText(msg);
        if (!NetworkUtil.isNetworkConnected(this)) {
            this.retryButton.setImageResource(R.drawable.ic_no_service);
        } else {
            this.retryButton.setImageResource(R.drawable.ic_no_data);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only when the login screen opened by gotoLogin returns RESULT_OK, and then loads
        // the favourite state once.
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (resultCode == RESULT_OK && !collectLoaded) {
                loadCollectState();
                collectLoaded = true;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtil reports as too fast are dropped, so a double tap cannot add and then
        // remove a favourite.
        if (ClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            // The overlay's back icon and the title-bar back button both close the page.
            case R.id.iv_back:
            case R.id.iv_college_detail_titlebar_back:
                closeActivity();
                break;
            case R.id.iv_college_detail_talk:
                if (UserSession.isLoggedIn()) {
                    startChat();
                } else {
                    gotoLogin();
                }
                break;
            case R.id.iv_college_detail_titlebar_collection:
                if (!UserSession.isLoggedIn()) {
                    gotoLogin();
                } else {
                    // The icon's current state decides the action, so a tap toggles the favourite.
                    if (collected) {
                        removeCollect();
                    } else {
                        addCollect();
                    }
                }
                break;
            case R.id.iv_college_detail_titlebar_share:
                share();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setStatusBar(false);
        // On API 19 and above the status bar is made translucent so the header can sit beneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
        Bundle bundle = getIntent().getExtras();
        // Without extras there is no college to show, so the page closes before any view is built.
        if (bundle == null) {
            finish();
            return;
        }

        this.initialTab = bundle.getInt("com.fentavik.int");
        this.collegeId = bundle.getInt("ID");
        this.userId = bundle.getString("id");
        this.collegeInfo = (CollegeInfo) bundle.getSerializable("com.fentavik.content");
        fromChannel = bundle.getBoolean("from");
        setContentView(R.layout.college_detail_activity);

        // initViews must run before initEmptyView so that container exists. Both must run before
        // the request, because its callback uses those views and emptyView.
        initViews();
        initEmptyView();
        requestCollegeDetail();

    }

}
