/*
 * Shows a live event: it loads the event's detail over HTTP, plays its RTMP stream into a
 * SurfaceView, and joins a socket.io room for chat, likes, viewer counts and image-text posts.
 * onCreate binds views, initializes the player and starts the detail request. Only when that
 * request succeeds are the two pager fragments built, the socket connected and playback started,
 * so roomId and the fragments exist before any socket event arrives. Socket listeners and player
 * callbacks only post Messages to one Handler, which updates views and forwards events to the room
 * and chat fragments. The full-screen button, the close icon and the back key switch between a
 * portrait 16:9 video box and a full-screen mode with an overlaid chat bar, fitting the surface to
 * the reported video aspect ratio.
 */
package com.fentavik.livemodule.keyi;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.nodemedia.LivePlayer;
import cn.nodemedia.LivePlayerDelegate;

import com.velmetia.middleplugin.activity.SideTransitionBaseActivity;
import com.velmetia.middleplugin.task.ApiUrls;
import com.velmetia.middleplugin.utils.ApiConstants;
import com.velmetia.middleplugin.utils.AppPrefs;
import com.velmetia.middleplugin.utils.ShareUtil;
import com.ky.indicator.CommonNavigator;
import com.ky.indicator.IndicatorAdapter;
import com.ky.indicator.IndicatorHelper;
import com.ky.indicator.LinePagerIndicator;
import com.ky.indicator.MagicIndicator;
import com.ky.indicator.PagerIndicator;
import com.ky.indicator.PagerTitle;
import com.ky.indicator.ScaleTransitionPagerTitleView;
import com.ky.indicator.SimplePagerTitleView;
import com.ky.kyanimation.ZanAnimation;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.CommonProtocol;
import com.ky.syntask.utils.TaskUtil;
import com.fentavik.livemodule.LogInfo;
import com.fentavik.livemodule.LogResponse;
import com.fentavik.livemodule.R;
import com.fentavik.livemodule.adapter.LivePlayChatAdapter;
import com.fentavik.livemodule.adapter.FragmentListPagerAdapter;
import com.fentavik.livemodule.callback.TextCallback;
import com.fentavik.livemodule.fragment.keyi.LiveChatFragment;
import com.fentavik.livemodule.fragment.keyi.LiveRoomFragment;
import com.fentavik.livemodule.task.KeyiLiveDetailResponse;
import com.fentavik.livemodule.task.mode.KeyiLiveDetail;
import com.fentavik.livemodule.util.DisplayUtils;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LivePlayActivity extends SideTransitionBaseActivity implements View.OnClickListener, TextCallback {
    private String logTag = LivePlayActivity.class.getSimpleName();

    private ImageView closeIcon;
    private TextView joinNumView;

    /**
     * Chat bar shown only in full-screen mode; its visibility also decides which of the two like
     * animations the handler plays.
     */
    private LinearLayout chatBottomLayout;
    /**
     * inputLayout and commentLayout are shown alternately: the comment button opens the input row,
     * and back in full screen restores the comment row.
     */
    private LinearLayout inputLayout;
    private LinearLayout commentLayout;
    private TextView commentButton;
    private TextView zanButton;
    private TextView shareButton;
    private TextView sendButton;
    private EditText contentEdit;

    private SwipeRefreshLayout refreshLayout;
    private ListView chatListView;

    /**
     * Backs the full-screen chat list; live messages are appended at the end and history pages are
     * prepended above.
     */
    private LivePlayChatAdapter chatAdapter;
    /**
     * Null until the detail request succeeds; loadChatHistory, initViewPager and the join payload
     * all read roomId from it.
     */
    private KeyiLiveDetail liveDetail;

    private RelativeLayout rootLayout;
    private SurfaceView surfaceView;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private LinearLayout playViewBottom;
    private ImageView fullScreenButton;
    private ImageView zanImageView;

    /**
     * chatZanAnimation floats at the lower right with an 80dp bottom margin, centerZanAnimation at
     * the bottom center; both are anchored in rootLayout.
     */
    private ZanAnimation chatZanAnimation;
    private ZanAnimation centerZanAnimation;
    /**
     * Six frames shared by both like animations.
     */
    private int[] zanIcons = {R.drawable.ic_zan_animation_1, R.drawable.ic_zan_animation_2,
            R.drawable.ic_zan_animation_3, R.drawable.ic_zan_animation_4, R.drawable.ic_zan_animation_5,
            R.drawable.ic_zan_animation_6};

    /**
     * Video size in pixels, defaulting to a 360x640 portrait ratio until the player reports the
     * real resolution through event 1104; only the ratio of the two values affects layout.
     */
    private float videoWidth = 360;
    private float videoHeight = 640;
    /**
     * Set once LivePlayer.init has run, so onDestroy only stops a player that was set up.
     */
    private boolean playerInitialized = false;
    /**
     * True between enterFullScreen and exitFullScreen; onKeyDown reads it to turn the back key
     * into leaving full screen.
     */
    private boolean fullScreen = false;

    private String[] titles;
    private List<String> titleList;

    private Socket socket;

    private LiveRoomFragment roomFragment;
    private LiveChatFragment chatFragment;

    /**
     * Local message codes for socket events; they share messageHandler with raw LivePlayer event
     * codes such as 1001 and 1104, so any new code has to stay clear of the player's values.
     */
    private final int messageChat = 0;
    private final int messageSystem = 1;
    private final int messageScroll = 2;
    private final int messageZan = 3;
    private final int messageConnect = 4;
    private final int codeFive = 5;
    private final int codeSix = 6;
    private final int messageAddImageText = 7;
    private final int messageDeleteImageText = 8;
    private final int messageJoinNum = 9;

    /**
     * Event id taken from the launching Intent, sent with the detail request and passed to the
     * room fragment.
     */
    private String actId = "";
    /**
     * Paging cursor for chat history: the ts of the first row of the last page loaded, 0 before
     * any page, sent as ts in the next request.
     */
    private int lastMessageTs = 0;

    /**
     * Created during construction on the UI thread, so handleMessage runs there; socket and player
     * callbacks only post to it and never touch views themselves.
     */
    private Handler messageHandler = new android.os.Handler() {

        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case messageChat: {  //收到消息
                    if (chatFragment != null) {
                        chatFragment.dispatchMessage(0, message);
                    }
                    // A chat message goes both to the chat fragment and, via handleMessageType, to
                    // the full-screen chat list, so both views show it.
                    handleMessageType(0, message);
                    break;
                }
                case messageSystem: {    //系统广播
                    if (chatFragment != null) {
                        chatFragment.dispatchMessage(1, message);
                    }
                    handleMessageType(1, message);
                    break;
                }
                case messageScroll: {
                    if (chatFragment != null) {
                        chatFragment.dispatchMessage(2, message);
                    }
                    break;
                }
                case messageZan: {
                    // While the full-screen chat bar is visible the center animation plays;
                    // otherwise the lower-right one does.
                    if (chatBottomLayout.getVisibility() == View.VISIBLE) {
                        centerZanAnimation.play();
                    } else {
                        chatZanAnimation.play();
                    }
                    break;
                }
                case messageConnect: {
                    // The join payload is built and sent only once the chat fragment exists.
                    if (chatFragment != null) {
                        JSONObject object = new JSONObject();
                        try {
                            // getLoginInfo is read afresh for each check; a field is left out when
                            // login info is absent or that field is empty.
                            if (AppPrefs.getLoginInfo(LivePlayActivity.this) != null && !TextUtils.isEmpty(AppPrefs.getLoginInfo(LivePlayActivity.this).userId)) {
                                object.put("userId", AppPrefs.getLoginInfo(LivePlayActivity.this).userId);
                            }
                            if (AppPrefs.getLoginInfo(LivePlayActivity.this) != null && !TextUtils.isEmpty(AppPrefs.getLoginInfo(LivePlayActivity.this).showName)) {
                                // userName is URL-encoded as UTF-8 before sending, e.g. "a b"
                                // travels as "a+b" and non-ASCII characters as percent escapes.
                                object.put("userName", URLEncoder.encode(new String(AppPrefs.getLoginInfo(LivePlayActivity.this).showName.getBytes("UTF-8")), "UTF-8"));
                            }
                            if (AppPrefs.getLoginInfo(LivePlayActivity.this) != null && !TextUtils.isEmpty(AppPrefs.getLoginInfo(LivePlayActivity.this).facePhoto)) {
                                object.put("facePhoto", AppPrefs.getLoginInfo(LivePlayActivity.this).facePhoto);
                            }
                            // liveDetail is set here, because connectSocket only runs after a
                            // successful detail load.
                            object.put("roomId", liveDetail.roomId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sendJoinMessage(object);
                    }
                    break;
                }
                case messageAddImageText:     //图片文字
                // Image-text additions and deletions go only to the room fragment, keeping their
                // original code in what.
                case messageDeleteImageText: {   //删除图文
                    if (roomFragment != null) {
                        roomFragment.dispatchMessage(message.what, message);
                    }
                    break;
                }
                case messageJoinNum: {
                    // The payload is the Integer taken from the joinNumLive listener; the count is
                    // shown with a fixed suffix.
                    int num = (Integer) message.obj;
                    joinNumView.setText(num + "人观看");
                    break;
                }
                // Codes from 1001 up are LivePlayer events forwarded unchanged by the delegate in
                // initPlayer; the surface and full-screen button are made visible when this one
                // arrives.
                case 1001: {   //视频准备完毕,
                    surfaceView.setVisibility(View.VISIBLE);
                    fullScreenButton.setVisibility(View.VISIBLE);
                    break;
                }
                case 1002: {
                    Toast.makeText(LivePlayActivity.this, "视频连接失败", Toast.LENGTH_SHORT).show();
                    break;

                }
                case 1005: {
                    Toast.makeText(LivePlayActivity.this, "网络异常,播放中断", Toast.LENGTH_SHORT).show();
                    break;
                }
                case 1104: {   //视频分辨率有变

                    // msg has the form WIDTHxHEIGHT, e.g. "1280x720" gives videoWidth 1280 and
                    // videoHeight 720 before the layout is refit. A string without an "x" or with
                    // non-numeric parts throws here.
                    String msg = message.getData().getString("msg");
                    String[] wh = msg.split("x");
                    videoWidth = Integer.valueOf(wh[0]);
                    videoHeight = Integer.valueOf(wh[1]);
                    adjustVideoLayout();
                    break;
                }
            }
        }
    };

    private void initViews() {
        closeIcon = (ImageView) findViewById(R.id.iv_close);
        closeIcon.setOnClickListener(this);
        joinNumView = (TextView) findViewById(R.id.tv_join_num);
        chatBottomLayout = (LinearLayout) findViewById(R.id.ll_play_chat_bottom);
        // Full-screen-only controls start hidden; the input row appears only after tapping
        // comment.
        chatBottomLayout.setVisibility(View.GONE);
        commentLayout = (LinearLayout) findViewById(R.id.ll_comment);
        inputLayout = (LinearLayout) findViewById(R.id.ll_input);
        inputLayout.setVisibility(View.GONE);
        shareButton = (TextView) findViewById(R.id.tv_share);
        shareButton.setOnClickListener(this);
        zanButton = (TextView) findViewById(R.id.tv_zan);
        zanButton.setOnClickListener(this);
        commentButton = (TextView) findViewById(R.id.tv_comment);
        commentButton.setOnClickListener(this);
        sendButton = (TextView) findViewById(R.id.tv_send);
        sendButton.setOnClickListener(this);
        contentEdit = (EditText) findViewById(R.id.et_content);

        // The IME send action mirrors the send button. Text that is blank after trimming shows a
        // hint; otherwise the trimmed text is sent and the field cleared. The send action is
        // consumed either way, and other actions are passed on.
        contentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                        Toast.makeText(LivePlayActivity.this, getString(R.string.send_content_tip), Toast.LENGTH_SHORT).show();
                    } else {
                        sendChatMessage(contentEdit.getText().toString().trim());
                        contentEdit.setText("");
                    }
                    handled = true;
                }
                return handled;
            }
        });

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sr_refresh_layout);
        chatListView = (ListView) findViewById(R.id.lv_live_chat_list);
        chatAdapter = new LivePlayChatAdapter(this);
        chatListView.setAdapter(chatAdapter);

        // Pulling down loads the next page of chat history using the current cursor.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadChatHistory();
            }
        });

        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator_my_action);
        viewPager = (ViewPager) findViewById(R.id.vp_viewpager);
        playViewBottom = (LinearLayout) findViewById(R.id.ll_play_view_bottom);
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        fullScreenButton = (ImageView) findViewById(R.id.iv_full_screen);
        fullScreenButton.setOnClickListener(this);
        zanImageView = (ImageView) findViewById(R.id.iv_live_zan);
        zanImageView.setOnClickListener(this);

        //右下角点赞动画
        initRightZanAnimation();
        //中心点赞动画
        initCenterZanAnimation();

        //初始化指示器
        initIndicator();

        // Sizes the surface once with the default 360x640 ratio; it is refit when the player
        // reports the real size.
        adjustVideoLayout();
    }

    /**
     * Turns one page of history rows into common chat messages and puts them above the existing
     * list. The page's first row sets lastMessageTs, which the next loadChatHistory sends as its
     * cursor. A null or empty page changes nothing.
     */
    private void addChatHistory(ArrayList<LogInfo> logInfoArrayList) {
        if (logInfoArrayList != null && logInfoArrayList.size() != 0) {
            int count = logInfoArrayList.size();
            ArrayList<LivePlayChatAdapter.ChatMessage> messageArrayList = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                LogInfo logInfo = logInfoArrayList.get(i);
                LivePlayChatAdapter.ChatMessage message = new LivePlayChatAdapter.ChatMessage();
                if (i == 0) {
                    lastMessageTs = logInfo.ts;
                }
                message.content = logInfo.msgContent;
                message.avatarUrl = logInfo.facePhoto;
                message.name = logInfo.userName;
                message.extra = logInfo.userId;
                // Server ts is in seconds; appending "000" makes a millisecond string, e.g. 12345
                // becomes "12345000".
                message.time = logInfo.ts + "000";
                message.type = LivePlayChatAdapter.MessageType.COMMON_MESSAGE;
                messageArrayList.add(message);
            }
            chatAdapter.prependMessages(messageArrayList);
            chatAdapter.notifyDataSetChanged();

            // Selecting the last prepended row keeps the view where the newly loaded page meets
            // the rows already shown, e.g. a page of 10 selects row 9.
            chatListView.setSelection(count - 1);
        }
    }

    /**
     * Emits joinRoom; does nothing before connectSocket has created the socket.
     */
    private void sendJoinMessage(JSONObject messageObj) {
        Log.e("sendJoinSocketMessage", "=======");
        if (socket != null) {
            socket.emit("joinRoom", messageObj);
        }
    }

    /**
     * One tab per entry of the title string array; clicking a tab moves the pager to that index,
     * and the indicator line follows the pager.
     */
    private void initIndicator() {
        titles = getResources().getStringArray(R.array.keyi_live_viewpager_title);
        titleList = Arrays.asList(titles);
        final CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new IndicatorAdapter() {
            @Override
            public int getCount() {
                return titleList == null ? 0 : titleList.size();
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.2f));
                indicator.setLineHeight(DisplayUtils.dpToPx(context, 1));
                indicator.setColors(getResources().getColor(R.color.keyi_color));
                return indicator;
            }

            @Override
            public PagerTitle getTitleView(Context context, final int index) {
                // Each title scales on selection and switches between gray and the theme color.
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titleList.get(index));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.text_gray));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.keyi_color));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A ColorDrawable with no color set is transparent; its 20dp intrinsic width spaces the
        // titles apart.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return DisplayUtils.dpToPx(LivePlayActivity.this, 20);
            }
        });

        IndicatorHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Emits a message event carrying the text and the user's id; nothing is sent while socket is
     * null. If no login info is stored, the exception is caught and the event goes out with
     * msgContent only.
     */
    private void sendChatMessage(String content) {
        if (socket != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("msgContent", new String(content.getBytes("UTF-8"), "UTF-8"));
                object.put("userId", AppPrefs.getLoginInfo(this).userId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            socket.emit("message", object);
        }
    }

    /**
     * Builds two pages: the room fragment at index 0 receives actId and the detail's title,
     * content and imageTextUser, and the chat fragment at index 1 receives roomId. Must run after
     * liveDetail is set. An offscreen limit of 1 with two pages keeps both fragments alive, so
     * each can take dispatched socket events while the other is shown.
     */
    private void initViewPager() {
        ArrayList<Fragment> fragmentArrayList = new ArrayList<>();
        roomFragment = new LiveRoomFragment();
        Bundle roomBundle = new Bundle();
        roomBundle.putString("actId", actId);
        roomBundle.putString("title", liveDetail.actTitle);
        roomBundle.putString("content", liveDetail.actContent);
        roomBundle.putString("imageTextUser", liveDetail.imageTextUser);
        roomFragment.setArguments(roomBundle);
        chatFragment = new LiveChatFragment();
        Bundle chatBundle = new Bundle();
        chatBundle.putString("roomId", liveDetail.roomId);
        chatFragment.setArguments(chatBundle);
        fragmentArrayList.add(roomFragment);
        fragmentArrayList.add(chatFragment);
        FragmentListPagerAdapter pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragmentArrayList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOffscreenPageLimit(1);
    }

    /**
     * Fits the surface into a box chosen by the display rotation while keeping the video's aspect
     * ratio.
     */
    private void adjustVideoLayout() {
        float winWidth = DisplayUtils.getScreenWidth(this);
        float winHeight = DisplayUtils.getScreenHeight(this);
        // Swaps through the sum so winWidth is the shorter side whatever the reported screen size,
        // e.g. 1920x1080 becomes 1080x1920.
        if (winWidth > winHeight) {
            float temp = winWidth + winHeight;
            winHeight = temp - winHeight;
            winWidth = temp - winHeight;
        }

        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                setTitleBarVisiable(true);
                closeIcon.setVisibility(View.GONE);
                joinNumView.setVisibility(View.GONE);
                chatBottomLayout.setVisibility(View.GONE);
                zanImageView.setVisibility(View.VISIBLE);
                playViewBottom.setVisibility(View.VISIBLE);
                // Portrait: the box is the full width at 16:9, e.g. width 1080 gives height 607.5.
                // The control visibility set here matches the non-full-screen state restored by
                // the close icon.
                winHeight = winWidth * 9 / 16;

                // The full-screen button follows the surface, so it stays hidden until playback is
                // ready.
                fullScreenButton.setVisibility(surfaceView.getVisibility());
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fullScreenButton.getLayoutParams();
                // bottomMargin is screen height minus 60dp minus box height, e.g. 1920 - 180 (60dp
                // at 3x density) - 607.5 = 1132.5, truncated to 1132.
                params.bottomMargin = (int) (DisplayUtils.getScreenHeight(this) - DisplayUtils.dpToPx(this, 60) - winHeight);
                fullScreenButton.setLayoutParams(params);
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                // Landscape: swap back so the box is the whole screen with the longer side as
                // width.
                playViewBottom.setVisibility(View.GONE);
                float temp = winWidth + winHeight;
                winHeight = temp - winHeight;
                winWidth = temp - winHeight;
                fullScreenButton.setVisibility(View.GONE);
                break;
        }

        // If the video is no wider than the box ratio, height fills and width shrinks; otherwise
        // width fills. E.g. a 360x640 video (ra 0.5625) in a 1080x607.5 box (rs 1.78) gives width
        // 607.5*360/640 = 341.7 and is applied as 341x607.
        float ra = videoWidth / videoHeight;
        float rs = winWidth / winHeight;
        if (ra <= rs) {
            winWidth = winHeight * videoWidth / videoHeight;
        } else {
            winHeight = winWidth * videoHeight / videoWidth;
        }
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
        layout.width = (int) winWidth;
        layout.height = (int) winHeight;
        // CENTER_HORIZONTAL centers a surface narrower than the box.
        layout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        surfaceView.setLayoutParams(layout);
    }

    /**
     * Creates the player, routes every player event to messageHandler with the event code as what
     * and its text under "msg", and attaches the surface. Must follow initViews, which finds the
     * surface, and precede loadLiveDetail, whose success starts playback.
     */
    private void initPlayer() {
        LivePlayer.init(this);
        playerInitialized = true;
        LivePlayer.setDelegate(new LivePlayerDelegate() {
            @Override
            public void onEventCallback(int event, String msg) {
                // Forwards only; the handler does all view work for these events.
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("msg", msg);
                message.setData(bundle);
                message.what = event;
                messageHandler.sendMessage(message);
            }
        });

        LivePlayer.setUIVIew(surfaceView);
        LivePlayer.setBufferTime(100);
        LivePlayer.setMaxBufferTime(1000);
    }

    /**
     * Stretches the surface to the whole screen without keeping the video ratio, and hides the
     * portrait controls.
     */
    private void enterFullScreen() {
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
        layout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.width = DisplayUtils.getScreenWidth(this);
        layout.height = DisplayUtils.getScreenHeight(this);
        // Keeps the surface behind the window so overlays such as the chat bar and like animations
        // draw above the video.
        surfaceView.setZOrderOnTop(false);
        surfaceView.setLayoutParams(layout);
        fullScreenButton.setVisibility(View.GONE);
        playViewBottom.setVisibility(View.GONE);
        fullScreen = true;
    }

    /**
     * Returns the surface to the portrait 16:9 box fitted to the video ratio, using the same fit
     * as adjustVideoLayout; it does not look at rotation and always shows the full-screen button.
     */
    private void exitFullScreen() {
        int screenWidth = DisplayUtils.getScreenWidth(this);
        float winWidth = screenWidth;
        // 16:9 box, height rounded down to whole pixels
        float winHeight = screenWidth * 9 / 16;
        float ra = videoWidth / videoHeight;
        float rs = winWidth / winHeight;
        if (ra <= rs) {
            winWidth = winHeight * videoWidth / videoHeight;
        } else {
            winHeight = winWidth * videoHeight / videoWidth;
        }
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
        layout.width = (int) winWidth;
        layout.height = (int) winHeight;
        layout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        surfaceView.setLayoutParams(layout);
        fullScreenButton.setVisibility(View.VISIBLE);
        playViewBottom.setVisibility(View.VISIBLE);
        fullScreen = false;
    }

    /**
     * Creates the socket, registers one listener per server event, then connects. Listeners run
     * off the UI thread, so each only copies its first argument into a Message for messageHandler.
     */
    private void connectSocket() {
        try {
            socket = IO.socket(ApiConstants.SOCKET_URL);
        } catch (URISyntaxException e) {
            Toast.makeText(this, "网络有问题，请检查网络", Toast.LENGTH_SHORT).show();
        }

        socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.e(logTag, "connect success");
                Message message = messageHandler.obtainMessage();
                message.what = messageConnect;
                messageHandler.sendMessage(message);
            }
        });

        socket.on("message", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // Each listener casts its payload to the type the handler expects: JSONObject for
                // message and image-text events, String for sys and zan, Integer for joinNumLive.
                // A payload of another type throws ClassCastException here.
                if (args != null && args[0] != null) {
                    JSONObject object = (JSONObject) args[0];
                    Message message = messageHandler.obtainMessage();
                    message.what = messageChat;
                    message.obj = object;
                    messageHandler.sendMessage(message);
                }
            }
        });

        socket.on("sys", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (args != null && args[0] != null) {
                    String name = (String) args[0];
                    Message message = messageHandler.obtainMessage();
                    message.what = messageSystem;
                    message.obj = name;
                    messageHandler.sendMessage(message);
                }
            }
        });

        socket.on("zan", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (args != null && args[0] != null) {
                    String name = (String) args[0];
                    Message message = messageHandler.obtainMessage();
                    message.what = messageZan;
                    message.obj = name;
                    messageHandler.sendMessage(message);
                }
            }
        });

        socket.on("addImageText", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (args != null && args[0] != null) {
                    JSONObject object = (JSONObject) args[0];
                    Message message = messageHandler.obtainMessage();
                    message.what = messageAddImageText;
                    message.obj = object;
                    messageHandler.sendMessage(message);
                }
            }
        });

        socket.on("deleteImageText", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (args != null && args[0] != null) {
                    JSONObject object = (JSONObject) args[0];
                    Message message = messageHandler.obtainMessage();
                    message.what = messageDeleteImageText;
                    message.obj = object;
                    messageHandler.sendMessage(message);
                }
            }
        });

        socket.on("joinNumLive", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (args != null && args[0] != null) {
                    int num = (Integer) args[0];
                    Message message = messageHandler.obtainMessage();
                    message.what = messageJoinNum;
                    message.obj = num;
                    messageHandler.sendMessage(message);
                }
            }
        });

        // Connecting last means every listener is registered before any event can arrive.
        socket.connect();
    }

    /**
     * Requests the event detail for actId. On success with data it stores liveDetail, builds the
     * pager, connects the socket and starts playback if a stream URL is present. A successful
     * result without data does nothing further.
     */
    private void loadLiveDetail() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("actId", String.valueOf(actId));

        final CommonProtocol protocol = new CommonProtocol();
        protocol.setUrl(ApiUrls.getInstance().keyiLiveDetailUrl);
        protocol.setParams(params);
        protocol.setResponseClass(KeyiLiveDetailResponse.class);
        TaskUtil.TaskThread taskThread = TaskUtil.startTask(protocol, new TaskUtil.OnCompleteListener() {
            @Override
            public void onComplete(int result, KyException exception, Bundle taskParams) {
                closeProgressBar();
                // A result of 1 is success; any other value goes to the shared error
                // handling.
                if (result == 1) {
                    KeyiLiveDetailResponse response = (KeyiLiveDetailResponse) protocol.getResponse();
                    if (response != null && response.data != null) {
                        liveDetail = response.data;

                        // Order matters: the fragments must exist before the socket's connect
                        // event builds the join message.
                        initViewPager();
                        connectSocket();
                        if (!TextUtils.isEmpty(liveDetail.playRtmpUrl)) {
                            LivePlayer.startPlay(liveDetail.playRtmpUrl);
                        }
                    }
                } else {
                    onException(result, exception);
                }
            }
        });

        startProgressBarThread(taskThread);
        registerThread(taskThread);
    }

    /**
     * Lower-right like animation: 25dp icons, 10dp from the right and 80dp from the bottom of
     * rootLayout; played while the full-screen chat bar is hidden.
     */
    private void initRightZanAnimation() {
        chatZanAnimation = new ZanAnimation(this, rootLayout);
        RelativeLayout.LayoutParams mainLayout_params = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(this, 25), DisplayUtils.dpToPx(this, 25));
        mainLayout_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mainLayout_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mainLayout_params.rightMargin = DisplayUtils.dpToPx(this, 10);
        mainLayout_params.bottomMargin = DisplayUtils.dpToPx(this, 80);
        chatZanAnimation.setIconLayoutParams(mainLayout_params);
        chatZanAnimation.setIconResources(zanIcons);
        chatZanAnimation.prepare();
    }

    /**
     * Emits zan with the user id, only when login info exists and the socket was created. No
     * animation plays here; it plays only when the socket delivers a zan event.
     */
    private void sendZan() {
        if (AppPrefs.getLoginInfo(this) != null && socket != null) {
            try {
                JSONObject object = new JSONObject();
                object.put("userId", AppPrefs.getLoginInfo(this).userId);
                socket.emit("zan", object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests 10 chat rows for liveDetail's room with lastMessageTs as the ts cursor (0 on the
     * first call), so liveDetail must already be set.
     */
    private void loadChatHistory() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("roomId", liveDetail.roomId);
        params.put("pageSize", "10");
        params.put("ts", "" + lastMessageTs);

        final CommonProtocol protocol = new CommonProtocol();
        protocol.setUrl(ApiConstants.CHAT_LOG_URL);
        protocol.setParams(params);
        protocol.setResponseClass(LogResponse.class);
        TaskUtil.TaskThread taskThread = TaskUtil.startTask(protocol, new TaskUtil.OnCompleteListener() {
            @Override
            public void onComplete(int result, KyException exception, Bundle taskParams) {
                closeProgressBar();
                // Stops the swipe spinner whatever the outcome, since this request can come from a
                // pull or from entering full screen.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if (result == 1) {
                    LogResponse response = (LogResponse) protocol.getResponse();
                    if (response != null && response.data != null) {
                        addChatHistory(response.data);
                    }
                } else {
                    onException(result, exception);
                }
            }
        });

        startProgressBarThread(taskThread);
        registerThread(taskThread);
    }

    /**
     * Bottom-center like animation, 25dp icons 20dp above the bottom; played while the full-screen
     * chat bar is visible.
     */
    private void initCenterZanAnimation() {
        centerZanAnimation = new ZanAnimation(this, rootLayout);
        RelativeLayout.LayoutParams mainLayout_params = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(this, 25), DisplayUtils.dpToPx(this, 25));
        mainLayout_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mainLayout_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mainLayout_params.rightMargin = DisplayUtils.dpToPx(this, 10);
        mainLayout_params.bottomMargin = DisplayUtils.dpToPx(this, 20);
        centerZanAnimation.setIconLayoutParams(mainLayout_params);
        centerZanAnimation.setIconResources(zanIcons);
        centerZanAnimation.prepare();
    }

    /**
     * Adds a live event to the full-screen chat list. Type 0 parses a chat JSONObject, type 1 adds
     * a join notice carrying only the name, and other types are ignored. After adding, the list
     * jumps to the newest row.
     */
    public void handleMessageType(int type, Message message) {
        switch (type) {
            case 0: {  //收到消息
                JSONObject object = (JSONObject) message.obj;
                LivePlayChatAdapter.ChatMessage chatMessage = new LivePlayChatAdapter.ChatMessage();
                // A missing field stops parsing at that field, yet the message is still added with
                // the later fields left null; e.g. no facePhoto leaves name, extra and time unset.
                try {
                    chatMessage.content = object.getString("msgContent"); //NON-NLS
                    chatMessage.avatarUrl = object.getString("facePhoto"); //NON-NLS
                    chatMessage.name = object.getString("userName"); //NON-NLS
                    chatMessage.extra = object.getString("userId"); //NON-NLS
                    chatMessage.time = object.getString("msgTime"); //NON-NLS
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                chatMessage.type = LivePlayChatAdapter.MessageType.COMMON_MESSAGE;
                chatAdapter.addMessage(chatMessage);
                chatAdapter.notifyDataSetChanged();
                chatListView.setSelection(chatAdapter.getCount() - 1);
                break;
            }
            case 1: {    //系统广播
                String name = (String) message.obj;
                LivePlayChatAdapter.ChatMessage chatMessage = new LivePlayChatAdapter.ChatMessage();
                chatMessage.name = name;
                chatMessage.type = LivePlayChatAdapter.MessageType.JOIN_MESSAGE;
                chatAdapter.addMessage(chatMessage);
                chatAdapter.notifyDataSetChanged();
                chatListView.setSelection(chatAdapter.getCount() - 1);
                break;
            }
        }
    }

    /**
     * Sends text passed through the TextCallback interface as-is, without the blank check done by
     * the send button and the IME action.
     */
    @Override
    public void onText(String content) {
        sendChatMessage(content);
    }

    @Override
    public void onClick(View v) {
        // Entering full screen loads history the first time the chat list is empty, then swaps to
        // the overlay controls.
        if (v.getId() == R.id.iv_full_screen) {
            if (chatAdapter.getCount() <= 0) {
                loadChatHistory();
            }
            setTitleBarVisiable(false);
            closeIcon.setVisibility(View.VISIBLE);
            joinNumView.setVisibility(View.VISIBLE);
            chatBottomLayout.setVisibility(View.VISIBLE);
            zanImageView.setVisibility(View.GONE);
            enterFullScreen();
        } else if (v.getId() == R.id.iv_live_zan) {
            sendZan();
        } else if (v.getId() == R.id.tv_comment) {
            // The comment button swaps the comment row for the input row; back in full screen
            // swaps them back.
            commentLayout.setVisibility(View.GONE);
            inputLayout.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.tv_send) {
            if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                Toast.makeText(this, getString(R.string.send_content_tip), Toast.LENGTH_SHORT).show();
            } else {
                sendChatMessage(contentEdit.getText().toString().trim());
                contentEdit.setText("");
            }
        } else if (v.getId() == R.id.tv_zan) {
            sendZan();
        } else if (v.getId() == R.id.tv_share) {
            if (liveDetail != null) {
                ShareUtil.showShareDialog(this, liveDetail.shareTitle, liveDetail.shareContent, liveDetail.shareUrl, liveDetail.shareImg);
            }
        } else if (v.getId() == R.id.iv_close) {
            closeIcon.setVisibility(View.GONE);
            joinNumView.setVisibility(View.GONE);
            chatBottomLayout.setVisibility(View.GONE);
            zanImageView.setVisibility(View.VISIBLE);

            setTitleBarVisiable(true);
            exitFullScreen();
        }
    }

    /**
     * Reads actId before the detail request needs it. initViews runs first, because initPlayer
     * attaches the surface and the detail callback uses the pager and views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actId = getIntent().getStringExtra("intent.key.user.actId");
        setContentViewWithTitleAndBack(R.string.live_detail_title, R.layout.live_play_activity, false, 0);
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        initViews();
        initPlayer();
        loadLiveDetail();
    }

    /**
     * Stops the player only if it was initialized; off() removes every socket listener before
     * disconnecting, so no further event posts to the handler.
     */
    @Override
    protected void onDestroy() {
        if (playerInitialized) {
            LivePlayer.stopPlay();
        }
        if (socket != null) {
            socket.off();
            socket.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in full screen is consumed: with the input row closed it leaves full screen,
        // otherwise it only closes the input row. Outside full screen the default handling
        // applies.
        boolean result = true;
        int screenOrientation = getResources().getConfiguration().orientation;
        if (keyCode == KeyEvent.KEYCODE_BACK && fullScreen) {
            if (inputLayout.getVisibility() == View.GONE) {
                closeIcon.setVisibility(View.GONE);
                joinNumView.setVisibility(View.GONE);
                chatBottomLayout.setVisibility(View.GONE);
                zanImageView.setVisibility(View.VISIBLE);

                setTitleBarVisiable(true);
                exitFullScreen();
            } else {
                inputLayout.setVisibility(View.GONE);
                commentLayout.setVisibility(View.VISIBLE);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
