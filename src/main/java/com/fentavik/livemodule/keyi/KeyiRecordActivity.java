/*
 * Runs the broadcaster screen of a live session: it starts a camera preview through LivePublisher,
 * fetches the session detail by an activity id from the intent, and then opens a Socket.IO
 * connection and loads chat history. Socket listeners run off the main thread, so they post
 * Messages to messageHandler, which updates the chat list, viewer count and join tip. Publisher
 * events reach toastHandler through onEventCallback; events 2001 and 2004 are what set and clear
 * the publishing flag that the record, mic and camera buttons check. A Timer started on socket
 * connect asks for the viewer count every five seconds. onDestroy releases the publisher, the
 * timer and the socket.
 */
package com.fentavik.livemodule.keyi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.nodemedia.LivePublisher;
import cn.nodemedia.LivePublisherDelegate;

import com.velmetia.middleplugin.activity.SideTransitionBaseActivity;
import com.velmetia.middleplugin.dialog.PromptDialog;
import com.velmetia.middleplugin.listener.DialogActionListener;
import com.velmetia.middleplugin.task.ApiUrls;
import com.velmetia.middleplugin.utils.ApiConstants;
import com.velmetia.middleplugin.utils.AppPrefs;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.CommonProtocol;
import com.ky.syntask.utils.TaskUtil;
import com.fentavik.livemodule.LogInfo;
import com.fentavik.livemodule.LogResponse;
import com.fentavik.livemodule.R;
import com.fentavik.livemodule.adapter.ChatListAdapter;
import com.fentavik.livemodule.keyi.bean.ItemInfo;
import com.fentavik.livemodule.task.KeyiLiveDetailResponse;
import com.fentavik.livemodule.task.mode.KeyiLiveDetail;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.namee.permissiongen.PermissionGen;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyiRecordActivity extends SideTransitionBaseActivity implements View.OnClickListener,
        LivePublisherDelegate {
    /**
     * Log tag used for the socket connection traces.
     */
    private String tag = KeyiRecordActivity.class.getSimpleName();
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private ChatListAdapter adapter;

    private PromptDialog closeDialog;

    /**
     * Set to true only by toastHandler on publisher event 2001 and to false on event 2004 or in
     * initPublisher, so it follows what the publisher reports rather than what the user pressed.
     */
    private boolean publishing = false;
    private boolean micOn = true;
    private boolean camOn = true;
    /**
     * Starts true although the flash has not been switched on yet; a camera switch or the flash
     * button's returned state brings it in line with the hardware.
     */
    private boolean flashOn = true;
    /**
     * Stays empty until onLiveDetailLoaded copies the URL from the fetched detail, so pressing
     * record before then starts publishing to an empty URL.
     */
    private String publishUrl = "";
    private Timer viewerTimer;
    private TimerTask viewerTimerTask;

    private GLSurfaceView previewView;
    private Button micButton;
    private Button switchCameraButton;
    private Button videoButton;
    private Button flashButton;
    private Button camButton;
    private SeekBar levelSeekBar;

    private TextView joinTipText;
    private TextView chatTipText;
    private TextView joinNumText;
    private ImageView closeButton;

    private Socket socket;

    /**
     * Null until loadLiveDetail succeeds; loadChatHistory does nothing while it is null, and the
     * connect handler reads roomId from it.
     */
    private KeyiLiveDetail liveDetail;

    /**
     * Lets onDestroy tell whether LivePublisher was initialised, because onCreate can finish
     * before initPublisher runs.
     */
    private boolean previewStarted = false;

    /**
     * -1 means the intent carried no activity id, which makes onCreate close the screen at once.
     */
    private int actId = -1;

    /**
     * Needs setContentView to have run first, because every view here is looked up by id.
     */
    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.iv_close);
        joinNumText = (TextView) findViewById(R.id.tv_join_num);
        joinTipText = (TextView) findViewById(R.id.tv_join_tip);
        chatTipText = (TextView) findViewById(R.id.tv_chat_tip);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sr_refresh_layout);
        listView = (ListView) findViewById(R.id.lv_live);
        adapter = new ChatListAdapter(this);
        listView.setAdapter(adapter);
        // Pulling down the list loads the next older page of chat, using the adapter's first id as
        // the paging cursor.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadChatHistory();
            }
        });
        closeButton.setOnClickListener(this);
    }

    /**
     * Maps each history entry to an ItemInfo and hands the whole batch to the adapter at once; a
     * null or empty list returns early and leaves the list and the empty tip as they are.
     */
    private void showChatHistory(ArrayList<LogInfo> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        int dataSize = data.size();
        ArrayList<ItemInfo> infos = new ArrayList<ItemInfo>();
        for (int i = 0; i < dataSize; i++) {
            LogInfo logInfo = data.get(i);
            ItemInfo itemInfo = new ItemInfo();
            itemInfo.title = logInfo.msgContent;
            itemInfo.imageUrl = logInfo.facePhoto;
            itemInfo.content = logInfo.userName;
            itemInfo.author = logInfo.userId;
            // Appends three zeros to the timestamp, so a ts of 1700 becomes the date string
            // "1700000", which multiplies it by 1000 as text.
            itemInfo.date = logInfo.ts + "000";
            // Storing ts as the item id is what lets adapter.getFirstId supply the ts cursor for
            // the next older page.
            itemInfo.itemId = logInfo.ts;
            infos.add(itemInfo);
        }
        adapter.prependMessages(infos);
        adapter.notifyDataSetChanged();

        if (dataSize > 0) {
            chatTipText.setVisibility(View.GONE);
            // With a batch of 10 entries the list jumps to position 9, the last item of the batch
            // just added.
            listView.setSelection(dataSize - 1);
        } else {
            chatTipText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Emits only when a socket exists; it is called from the connect handler, so the room is
     * joined again after each reconnect.
     */
    private void sendJoinRoom(JSONObject joinInfo) {
        if (socket != null) {
            socket.emit("joinRoom", joinInfo);
        }
    }

    /**
     * Requests one page of up to 10 messages for the current room, older than the adapter's first
     * id, and passes the result to showChatHistory on completion.
     */
    private void loadChatHistory() {
        if (liveDetail != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("roomId", liveDetail.roomId);
            params.put("pageSize", "10");
            params.put("ts", String.valueOf(adapter.getFirstId()));

            final CommonProtocol protocol = new CommonProtocol();
            protocol.setUrl(ApiConstants.CHAT_LOG_URL);
            protocol.setParams(params);
            protocol.setResponseClass(LogResponse.class);
            TaskUtil.TaskThread thread = TaskUtil.startTask(protocol, new TaskUtil.OnCompleteListener() {
                @Override
                public void onComplete(int result, KyException e, Bundle bundle) {
                    // The refresh spinner is cleared whether the request succeeds or fails, so a
                    // failed pull does not leave it spinning.
                    closeProgressBar();
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    // A result of 1 is the success case; any other value, together with the
                    // exception, goes to the base class's onException.
                    if (result == 1) {
                        LogResponse response = (LogResponse) protocol.getResponse();
                        if (response != null && response.data != null) {
                            showChatHistory(response.data);
                        }
                    } else {
                        onException(result, e);
                    }
                }
            });
            startProgressBarThread(thread);
            registerThread(thread);
        }
    }

    /**
     * Fetches the session detail for actId; only a successful response with data stores liveDetail
     * and goes on to the socket and chat setup.
     */
    private void loadLiveDetail() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("actId", String.valueOf(actId));

        final CommonProtocol protocol = new CommonProtocol();
        protocol.setUrl(ApiUrls.getInstance().liveDetailUrl);
        protocol.setParams(params);
        protocol.setResponseClass(KeyiLiveDetailResponse.class);
        TaskUtil.TaskThread thread = TaskUtil.startTask(protocol, new TaskUtil.OnCompleteListener() {
            @Override
            public void onComplete(int result, KyException e, Bundle bundle) {
                closeProgressBar();
                if (result == 1) {
                    KeyiLiveDetailResponse response = (KeyiLiveDetailResponse) protocol.getResponse();
                    if (response != null && response.data != null) {
                        liveDetail = response.data;
                        onLiveDetailLoaded();
                    }
                } else {
                    onException(result, e);
                }
            }
        });
        startProgressBarThread(thread);
        registerThread(thread);
    }

    /**
     * Runs after liveDetail has been set, which both connectSocket's join message and
     * loadChatHistory's roomId need.
     */
    private void onLiveDetailLoaded() {
        publishUrl = liveDetail.publishUrl;
        connectSocket();
        loadChatHistory();
    }

    /**
     * The task counts one-second runs and posts messageTick on every fifth, so with a start delay
     * of 0 the first request goes out on run five, about 4 seconds in, and then every 5 seconds.
     */
    private void startViewerTimer() {
        // The task and the timer are each created only while null, so calling this again on a
        // later connect neither adds a second task nor schedules twice.
        if (viewerTimerTask == null) {
            viewerTimerTask = new TimerTask() {

                @Override
                public void run() {
                    viewerTickCount++;
                    if (viewerTickCount == 5) {
                        viewerTickCount = 0;
                        Message message = messageHandler.obtainMessage();
                        message.what = messageTick;
                        messageHandler.sendMessage(message);
                    }
                }
            };
        }
        if (viewerTimer == null) {
            viewerTimer = new Timer();
            // schedule only once; the connect event fires again after a reconnect
            viewerTimer.schedule(viewerTimerTask, 0, 1000);
        }
    }

    /**
     * Cancels the timer and the task and nulls both, so a later startViewerTimer would build and
     * schedule them again.
     */
    private void stopViewerTimer() {
        if (viewerTimer != null) {
            viewerTimer.cancel();
            viewerTimer = null;
        }
        if (viewerTimerTask != null) {
            viewerTimerTask.cancel();
            viewerTimerTask = null;
        }
    }


    /**
     * Creates the socket, registers all event listeners and only then calls connect, so no event
     * can arrive before its listener is in place.
     */
    private void connectSocket() {
        try {
            socket = IO.socket(ApiConstants.SOCKET_URL);
        } catch (URISyntaxException e) {
            Toast.makeText(this, "网络有问题，请检查网络", Toast.LENGTH_SHORT).show();
        }
        // Listeners run on the socket library's thread, so each one only packs its payload into a
        // Message; all view work happens in messageHandler.
        socket.on("connect", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.e(tag, "connect success");
                Message message = messageHandler.obtainMessage();
                message.what = messageConnect;
                messageHandler.sendMessage(message);
            }
        });
        socket.on("sys", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // Each listener takes the first argument only, cast to the type its event sends: a
                // String for sys and zan, a JSONObject for message, an Integer for joinNumLive.
                if (args != null && args[0] != null) {
                    String sysMsg = (String) args[0];
                    Message message = messageHandler.obtainMessage();
                    message.what = messageSystem;
                    message.obj = sysMsg;
                    messageHandler.sendMessage(message);
                }
            }
        });
        socket.on("message", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (args != null && args[0] != null) {
                    JSONObject msg = (JSONObject) args[0];
                    Message message = messageHandler.obtainMessage();
                    message.what = messageChat;
                    message.obj = msg;
                    messageHandler.sendMessage(message);
                }
            }
        });
        socket.on("joinNumLive", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (args != null && args[0] != null) {
                    int joinNum = (Integer) args[0];
                    Message message = messageHandler.obtainMessage();
                    message.what = messageJoinNum;
                    message.obj = joinNum;
                    messageHandler.sendMessage(message);
                }
            }
        });

        socket.on("zan", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (args != null && args[0] != null) {
                    String zanInfo = (String) args[0];
                    Message message = messageHandler.obtainMessage();
                    message.what = messageZan;
                    message.obj = zanInfo;
                    messageHandler.sendMessage(message);
                }
            }
        });
        socket.connect();
        Log.e(tag, "connect");
    }

    /**
     * Binds the publisher controls, then initialises LivePublisher and starts the preview; it runs
     * before initViews and before the detail request, so the preview shows while data loads.
     */
    private void initPublisher() {
        publishing = false;

        previewView = (GLSurfaceView) findViewById(R.id.camera_preview);
        micButton = (Button) findViewById(R.id.button_mic);
        switchCameraButton = (Button) findViewById(R.id.button_sw);
        videoButton = (Button) findViewById(R.id.button_video);
        flashButton = (Button) findViewById(R.id.button_flash);
        camButton = (Button) findViewById(R.id.button_cam);
        levelSeekBar = (SeekBar) findViewById(R.id.pub_level_seekBar);

        micButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        camButton.setOnClickListener(this);
        // A maximum of 5 matches the smoothing range 0 to 5 in the comment below, and each seek
        // position is passed straight to setSmoothSkinLevel.
        levelSeekBar.setMax(5);
        levelSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                LivePublisher.setSmoothSkinLevel(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        LivePublisher.init(this);
        // Set right after init so onDestroy knows it must stop the preview and the publish.
        previewStarted = true;
        LivePublisher.setDelegate(this);
        LivePublisher.setAudioParam(32000, 1);
        LivePublisher.setVideoParam(640, 360, 20, 900 * 1024, 2);
        LivePublisher.setDenoiseEnable(true);   //设置是否开启噪声抑制
        LivePublisher.setSmoothSkinLevel(0);  //设置磨皮等级,0-5,0不磨皮
        LivePublisher.startPreview(previewView, 1, true);
    }

    /**
     * Builds the confirm dialog once and reuses it; confirming stops the preview and the publish
     * before finishing the activity, while cancelling only dismisses.
     */
    private void showCloseDialog() {
        if (closeDialog == null) {
            closeDialog = new PromptDialog(this, getString(R.string.tip), getString(R.string.live_close_tip), getString(R.string.cancel)
                    , getString(R.string.confirm));
            closeDialog.setListener(new DialogActionListener() {
                @Override
                public void onCancel() {
                    closeDialog.dismiss();
                }

                @Override
                public void onConfirm(Bundle bundle) {
                    LivePublisher.stopPreview();
                    LivePublisher.stopPublish();
                    finish();
                }
            });
        }
        closeDialog.show();
    }

    @Override
    public void onClick(View view) {
        // The mic and camera toggles act only while publishing; their icon and toast are changed
        // by toastHandler through codes 3100 to 3103 rather than directly here.
        if (view.getId() == R.id.button_mic) {
            if (publishing) {
                micOn = !micOn;
                LivePublisher.setMicEnable(micOn);
                if (micOn) {
                    toastHandler.sendEmptyMessage(3101);
                } else {
                    toastHandler.sendEmptyMessage(3100);
                }
            }
        } else if (view.getId() == R.id.button_sw) {
            // Switching cameras forces the flash off and resets the flag and icon to match.
            LivePublisher.switchCamera();
            LivePublisher.setFlashEnable(false);
            flashOn = false;
            flashButton.setBackgroundResource(R.drawable.ic_flash_off);
        } else if (view.getId() == R.id.button_video) {
            // Stopping does not clear publishing here; the flag drops when the publisher reports
            // event 2004.
            if (publishing) {
                LivePublisher.stopPublish();
            } else {
                //关闭屏幕旋转功能后，播放端/录制端如何适应其它方向
                switch (getWindowManager().getDefaultDisplay().getRotation()) {
                    case Surface.ROTATION_0:
                        LivePublisher.setVideoOrientation(0);
                        break;
                    case Surface.ROTATION_90:
                        LivePublisher.setVideoOrientation(1);
                        break;
                    case Surface.ROTATION_270:
                        LivePublisher.setVideoOrientation(3);
                        break;
                    case Surface.ROTATION_180:
                        LivePublisher.setVideoOrientation(2);
                        break;
                }
                LivePublisher.startPublish(publishUrl);
            }
        } else if (view.getId() == R.id.button_flash) {
            // The icon and flag follow the state that setFlashEnable returns, not the one
            // requested: -1 changes nothing, 0 means off and any other value means on.
            int flashState;
            if (flashOn) {
                flashState = LivePublisher.setFlashEnable(false);
            } else {
                flashState = LivePublisher.setFlashEnable(true);
            }
            if (flashState != -1) {
                if (flashState == 0) {
                    flashButton.setBackgroundResource(R.drawable.ic_flash_off);
                    flashOn = false;
                } else {
                    flashButton.setBackgroundResource(R.drawable.ic_flash_on);
                    flashOn = true;
                }
            }
        } else if (view.getId() == R.id.button_cam) {
            if (publishing) {
                camOn = !camOn;
                LivePublisher.setCamEnable(camOn);
                if (camOn) {
                    toastHandler.sendEmptyMessage(3103);
                } else {
                    toastHandler.sendEmptyMessage(3102);
                }
            }
        } else if (view.getId() == R.id.iv_close) {
            showCloseDialog();
        }
    }

    /**
     * Runs on rotation changes the activity handles itself, giving the camera the raw display
     * rotation and the video the same 0 to 3 mapping used when publishing starts.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LivePublisher.setCameraOrientation(getWindowManager().getDefaultDisplay().getRotation());

        //关闭屏幕旋转功能后，播放端/录制端如何适应其它方向
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                LivePublisher.setVideoOrientation(0);
                break;
            case Surface.ROTATION_90:
                LivePublisher.setVideoOrientation(1);
                break;
            case Surface.ROTATION_270:
                LivePublisher.setVideoOrientation(3);
                break;
            case Surface.ROTATION_180:
                LivePublisher.setVideoOrientation(2);
                break;
        }
    }

    /**
     * These are the what codes for messageHandler; each socket listener and the viewer timer posts
     * one of them.
     */
    private final int messageChat = 0;
    private final int messageSystem = 1;
    private final int messageWhat2 = 2;
    private final int messageZan = 3;
    private final int messageConnect = 4;
    private final int messageWhat5 = 5;
    private final int messageRefresh = 6;
    private final int messageJoinNum = 7;
    private final int messageTick = 8;

    /**
     * Created on the main thread, so this Handler processes socket and timer messages on the main
     * looper, where touching views is allowed.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case messageJoinNum:
                    int joinNum = (Integer) msg.obj;
                    joinNumText.setText(joinNum + "人观看");
                    break;
                case messageChat:
                    // A key missing from the chat JSON is only logged, so the item is still added
                    // with whatever fields were read before the failure; live items get id 0,
                    // unlike history items.
                    JSONObject chatMsg = (JSONObject) msg.obj;
                    ItemInfo itemInfo = new ItemInfo();
                    try {
                        itemInfo.title = chatMsg.getString("msgContent");
                        itemInfo.imageUrl = chatMsg.getString("facePhoto");
                        itemInfo.content = chatMsg.getString("userName");
                        itemInfo.author = chatMsg.getString("userId");
                        itemInfo.date = chatMsg.getString("msgTime");
                        itemInfo.itemId = 0;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A live message is appended at the end, the list scrolls to the newest item,
                    // and the empty chat tip is hidden.
                    adapter.addMessage(itemInfo);
                    adapter.notifyDataSetChanged();
                    listView.setSelection(adapter.getCount() - 1);
                    chatTipText.setVisibility(View.GONE);
                    break;
                case messageSystem:
                    String sysMsg = (String) msg.obj;
                    // The system text fills the join tip, which then hides itself after three
                    // one-second steps: the countdown goes from 3 to 2 and 1 with a repost each
                    // time, and at 0 the text is cleared.
                    joinTipText.setText(String.format(getString(R.string.live_join_tip), sysMsg));
                    joinTipCountdown = 3;
                    joinTipText.setVisibility(View.VISIBLE);
                    joinTipText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            joinTipCountdown--;
                            if (joinTipCountdown <= 0) {
                                joinTipText.setText("");
                                joinTipText.setVisibility(View.GONE);
                            } else {
                                joinTipText.postDelayed(this, 1000);
                            }
                        }
                    }, 1000);
                    break;
                case messageZan:

                    break;
                case messageConnect:
                    // Each connect, the first one and any after a reconnect, starts the viewer
                    // timer and sends a joinRoom with the user's id, photo, room id and
                    // URL-encoded UTF-8 display name.
                    startViewerTimer();
                    JSONObject joinInfo = new JSONObject();
                    try {
                        joinInfo.put("userId", AppPrefs.getLoginInfo(KeyiRecordActivity.this).userId);
                        joinInfo.put("userName", URLEncoder.encode(new String(AppPrefs.getLoginInfo(KeyiRecordActivity.this).showName.getBytes("UTF-8")), "UTF-8"));
                        joinInfo.put("facePhoto", AppPrefs.getLoginInfo(KeyiRecordActivity.this).facePhoto);
                        joinInfo.put("roomId", liveDetail.roomId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sendJoinRoom(joinInfo);
                    break;
                case messageTick:
                    // The viewer count itself comes back on the joinNumLive event and is shown
                    // through messageJoinNum.
                    socket.emit("joinNumLive");
                    break;
                case messageRefresh:
                    // Only clears a running pull-to-refresh indicator.
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Set to 3 by each system message and counted down once per second by the join tip's runnable.
     */
    private int joinTipCountdown = 0;
    /**
     * Touched only by the timer task, which resets it to 0 each time it reaches 5.
     */
    private int viewerTickCount = 0;

    /**
     * The order matters: the id check comes first so an intent without one finishes before any
     * publisher or network work, and setContentView must come before initPublisher and initViews,
     * which look views up by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actId = getIntent().getIntExtra("com.fentavik.int", -1);
        if (actId == -1) {
            finish();
            return;
        }
        // Requests camera, audio, storage and internet permissions under request code 100; the
        // preview is started right after without waiting for the result.
        PermissionGen.with(this).addRequestCode(100)
                .permissions(Manifest.permission.INTERNET, Manifest.permission.CAMERA
                        , Manifest.permission.RECORD_AUDIO
                        , Manifest.permission.WRITE_EXTERNAL_STORAGE).request();
        setStatusBar(false);
        setContentView(R.layout.keyi_record_activity);
        initPublisher();
        initViews();
        loadLiveDetail();
        // Hides the system UI chrome over the live view.
        findViewById(R.id.rl_base).setSystemUiVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped when onCreate finished early, because the publisher was never initialised then.
        if (previewStarted) {
            LivePublisher.stopPreview();
            LivePublisher.stopPublish();
        }
        stopViewerTimer();
        if (socket != null) {
            // Removing all listeners before disconnecting stops any further socket events from
            // posting to the handlers while the activity is going away.
            socket.off();
            socket.disconnect();
        }
    }

    /**
     * Called by LivePublisher with its event code; forwarding the code as the message's what moves
     * the toast and button updates onto toastHandler's thread.
     */
    @Override
    public void onEventCallback(int event, String msg) {
        toastHandler.sendEmptyMessage(event);
    }

    @SuppressLint("HandlerLeak")
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2000:
                    Toast.makeText(KeyiRecordActivity.this, "正在发布视频", Toast.LENGTH_SHORT).show();
                    break;
                case 2001:
                    Toast.makeText(KeyiRecordActivity.this, "视频发布成功", Toast.LENGTH_SHORT).show();
                    // Event 2001 is the only place publishing becomes true, which unlocks the mic
                    // and camera toggles and makes the record button stop instead of start.
                    videoButton.setBackgroundResource(R.drawable.ic_video_start);
                    publishing = true;
                    break;
                case 2002:
                    Toast.makeText(KeyiRecordActivity.this, "视频发布失败", Toast.LENGTH_SHORT).show();
                    break;
                case 2004:
                    Toast.makeText(KeyiRecordActivity.this, "视频发布结束", Toast.LENGTH_SHORT).show();
                    // Event 2004 restores the record icon and clears publishing, so the next
                    // record tap starts a new publish.
                    videoButton.setBackgroundResource(R.drawable.ic_video_stop);
                    publishing = false;
                    break;
                case 2005:
                    Toast.makeText(KeyiRecordActivity.this, "网络异常,发布中断", Toast.LENGTH_SHORT).show();
                    break;
                case 2100:
                    Toast.makeText(KeyiRecordActivity.this, "网络阻塞，发布卡顿", Toast.LENGTH_SHORT).show();
                    break;
                case 2101:
                    Toast.makeText(KeyiRecordActivity.this, "网络恢复，发布流畅", Toast.LENGTH_SHORT).show();
                    break;
                case 2102:
                    Toast.makeText(KeyiRecordActivity.this, "截图保存成功", Toast.LENGTH_SHORT).show();
                    break;
                case 2103:
                    Toast.makeText(KeyiRecordActivity.this, "截图保存失败", Toast.LENGTH_SHORT).show();
                    break;
                case 3100:
                    micButton.setBackgroundResource(R.drawable.ic_mic_off);
                    Toast.makeText(KeyiRecordActivity.this, "麦克风静音", Toast.LENGTH_SHORT).show();
                    break;
                case 3101:
                    micButton.setBackgroundResource(R.drawable.ic_mic_on);
                    Toast.makeText(KeyiRecordActivity.this, "麦克风恢复", Toast.LENGTH_SHORT).show();
                    break;
                case 3102:
                    camButton.setBackgroundResource(R.drawable.ic_cam_off);
                    Toast.makeText(KeyiRecordActivity.this, "摄像头传输关闭", Toast.LENGTH_SHORT).show();
                    break;
                case 3103:
                    camButton.setBackgroundResource(R.drawable.ic_cam_on);
                    Toast.makeText(KeyiRecordActivity.this, "摄像头传输打开", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

}
