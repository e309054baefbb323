/*
 * Shows the member list of a scheduled multi-video meeting, identified by an id from the intent,
 * and drives the screen from the meeting state in the first page of that list. Before the start
 * time, a Timer ticks once a second on its own thread, lowers the remaining time and posts to a
 * Handler that renders the countdown. At zero the Handler refreshes the list so the state is
 * fetched again. The creator can add members by phone number and start the conference once the
 * state is 2; other users can only send a join request. Each network call runs as a task thread
 * registered with the base activity, with a progress bar shown.
 */
package com.velmetia.multivideo.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chatuidemo.conference.ConferenceActivity;
import com.velmetia.middleplugin.activity.SideTransitionBaseActivity;
import com.velmetia.middleplugin.task.ApiUrls;
import com.velmetia.middleplugin.utils.ToastUtil;
import com.velmetia.multivideo.R;
import com.velmetia.multivideo.adapter.AppointmentUserAdapter;
import com.velmetia.multivideo.adapter.PagedRecyclerAdapter;
import com.velmetia.multivideo.dialog.AddDockerDialog;
import com.velmetia.multivideo.util.AccountUtil;
import com.velmetia.multivideo.util.PhoneValidator;
import com.velmetia.multivideo.task.data.VideoDockUserResponse;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.CommonProtocol;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.utils.Logger;
import com.ky.syntask.utils.TaskUtil;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ReservationsActivity extends SideTransitionBaseActivity implements View.OnClickListener {
    private String tag = ReservationsActivity.class.getSimpleName();

    private TextView contactNumText, contactButton, stateText;
    //列表
    private MyRefreshRecyclerView recyclerView;
    private AppointmentUserAdapter memberAdapter;
    //参会表id
    private int dockId = -1;
    // 会议状态：1-未开始，2-开始，3-结束
    private int dockState = 1;
    // 是否是创建者
    private boolean isCreator = false;
    // 剩余毫秒数
    private long remainMillis = 0;
    // 倒计时
    private Timer timer;
    /**
     * startCountdown recreates the timer and task every time and stopCountdown nulls both, so
     * neither is reused after cancellation.
     */
    private TimerTask timerTask;
    // 状态码
    private final int messageStarted = 0;
    private final int messageCounting = 1;
    // 会议开始时间:格式 yyyy-MM-dd HH:mm:ss
    private String dockBeginTime = "";
    // 会议成员
    private ArrayList<String> joinedMembers = new ArrayList<>();
    /**
     * When this equals "ConferenceActivity", the creator's start button returns the checked
     * members as a result instead of launching a new conference.
     */
    private String fromSource = "";

    private AddDockerDialog inputDialog;

    // 增加参会人员
    private void showInputDialog() {
        // The dialog and its submit listener are created once and reused each time the right-hand
        // title text is pressed.
        if (inputDialog == null) {
            inputDialog = new AddDockerDialog(this);
            inputDialog.setSubmitListener(new AddDockerDialog.SubmitListener() {
                @Override
                public void onSubmit(Bundle data) {
                    String mobile = data.getString("string");
                    // An invalid number leaves the dialog open and sends nothing.
                    if (PhoneValidator.isValidPhone(mobile)) {
                        inputDialog.dismiss();
                        submitMobile(mobile);
                    }
                }
            });
        }
        inputDialog.show();
    }

    // 创建者，添加参与人
    private void submitMobile(String mobile) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("dockId", String.valueOf(dockId));
        map.put("mobile", mobile);
        CommonProtocol protocol = new CommonProtocol();
        protocol.setUrl(ApiUrls.getInstance().addDockUserUrl);
        protocol.setParams(map);
        protocol.setResponseClass(BaseResponse.class);
        TaskUtil.TaskThread taskThread = TaskUtil.startTask(protocol, new TaskUtil.OnCompleteListener() {
            @Override
            public void onComplete(int result, KyException e, Bundle bundle) {
                closeProgressBar();
                if (result == 1) {
                    // The page index is reset before the refresh so the list reloads from its
                    // start. Only that first-page response updates the member count in the header.
                    recyclerView.setPageIndex(0);
                    recyclerView.refresh();
                } else {
                    onException(result, e);
                }
            }
        });
        startProgressBarThread(taskThread);
        // The task thread is handed both to the progress bar and to the base activity's
        // registration. onComplete closes the progress bar on either outcome.
        registerThread(taskThread);
    }

    // 开始倒计时
    private void startCountdown() {
        // 已调度的任务不能再次调度，先停止旧的计时器
        stopCountdown();
        // stopCountdown has just nulled both fields, so these checks always create a fresh task
        // and timer.
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = handler.obtainMessage();
                    // This runs on the timer thread. remainMillis is written here and read by the
                    // handler, so each message carries no value of its own.
                    remainMillis = remainMillis - 1000;
                    if (remainMillis > 0) {
                        message.what = messageCounting;
                    } else {
                        message.what = messageStarted;
                    }
                    handler.sendMessage(message);
                }
            };
        }
        if (timer == null) {
            timer = new Timer();
        }
        // A delay of 0 makes the first tick fire at once, so the first display already shows one
        // second less than the computed remainder.
        timer.schedule(timerTask, 0, 1000);
    }

    // 停止倒计时
    private void stopCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * A Handler built without a Looper binds to the thread constructing the activity. The timer
     * thread's messages are therefore handled where the views can be changed.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == messageCounting) {
                Logger.logError(tag, "remain = " + remainMillis);
                // Worked example: 90061000 ms gives day = 1, then 3661000 ms left gives hour = 1,
                // then 61000 gives minute = 1, then 1000 gives second = 1. The display reads "1天
                // 1小时1分1秒".
                int day = (int) (remainMillis / (1000 * 60 * 60 * 24));
                int hour = (int) (remainMillis - day * 1000L * 60 * 60 * 24) / (60 * 60 * 1000);
                int minute = (int) (remainMillis - day * 1000L * 60 * 60 * 24 - hour * 1000 * 60 * 60) / (60 * 1000);
                int second = (int) (remainMillis - day * 1000L * 60 * 60 * 24 - hour * 1000 * 60 * 60 - minute * 1000
                        * 60) / 1000;
                StringBuffer showTime = new StringBuffer();
                // Once a larger unit is appended the buffer is non-empty, so every smaller unit is
                // printed even when it is zero. For example, 3605000 ms prints " 1小时0分5秒". For the
                // day unit the buffer is still empty, so only day > 0 counts.
                if (day > 0 || showTime.length() > 0) {
                    showTime.append(day + "天");
                }
                if (hour > 0 || showTime.length() > 0) {
                    showTime.append(" " + hour + "小时");
                }
                if (minute > 0 || showTime.length() > 0) {
                    showTime.append(minute + "分");
                }
                if (second > 0 || showTime.length() > 0) {
                    showTime.append(second + "秒");
                }
                // 距离会议开始还有
                stateText.setText(String.format(getString(R.string.leave_time_tip), showTime.toString()));
            } else {
                // 等于0表示开始
                stopCountdown();
                // The refresh requests page 1 again. Its response sets the state, buttons and text
                // from what the server now reports.
                recyclerView.refresh();
            }
        }
    };

    private void initViews() {
        contactNumText = (TextView) findViewById(R.id.tv_contact_num);
        contactButton = (TextView) findViewById(R.id.tv_contact);
        stateText = (TextView) findViewById(R.id.tv_contact_state);
        contactButton.setOnClickListener(this);
        recyclerView = (MyRefreshRecyclerView) findViewById(R.id.rv_recyclerview);
        AnimRFLinearLayoutManager layoutManager = new AnimRFLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        memberAdapter = new AppointmentUserAdapter(this);
        memberAdapter.attach(recyclerView);
        // The adapter gets the meeting id, multi-select only for the creator, and the members
        // passed in the intent as preselected.
        memberAdapter.setDockId(dockId);
        memberAdapter.setMultiSelect(isCreator);
        memberAdapter.setSelectedUsers(joinedMembers);
        memberAdapter.setResponseListener(new PagedRecyclerAdapter.OnResponseListener() {
            @Override
            public void onResponse(BaseResponse response, int reqPage) {
                // Only first-page responses update the header and state.
                if (reqPage == 1) {
                    VideoDockUserResponse dockUserResponse = (VideoDockUserResponse) response;
                    if (dockUserResponse != null && dockUserResponse.data != null) {
                        contactNumText.setText(String.valueOf(dockUserResponse.data.count));
                        dockState = dockUserResponse.data.dockState;
                        // The "add" title text shows only for the creator of a meeting that has
                        // not ended. Pressing it reaches onRightTextPressed and the input dialog.
                        if (dockState == 3 || !isCreator) {
                            setRightText("");
                        } else {
                            setRightText(R.string.add_docker);
                        }
                        if (dockState == 1) {
                            // 获取开始时间
                            try {
                                // The pattern must match the server's begin-time text. A parse
                                // failure is caught below and leaves the button and state text
                                // unchanged.
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                dockBeginTime = dockUserResponse.data.dockBeginTime;
                                Date dateReference = format.parse(dockBeginTime);
                                // A positive remainder starts the countdown. For example, a begin
                                // time 90 s ahead gives 90000, and the first tick shows "1分29秒".
                                remainMillis = dateReference.getTime() - System.currentTimeMillis();
                                if (isCreator) {
                                    contactButton.setText(R.string.start_contact);
                                } else {
                                    contactButton.setText(R.string.request_contact);
                                }
                                // Gray marks the not-yet-started state. Clicks do nothing until
                                // the state becomes 2.
                                contactButton.setBackgroundResource(R.drawable.shape_gray_border_gray_bg);
                                if (remainMillis <= 0) {
                                    // 已经开始
                                    stateText.setText(R.string.contact_ing);
                                } else {
                                    startCountdown();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (dockState == 2) {
                            // 开始
                            if (memberAdapter != null) {
                                // The adapter's mode follows the meeting state, and the list is
                                // redrawn so existing rows pick it up.
                                memberAdapter.setMode(dockUserResponse.data.dockState);
                                recyclerView.getAnimRFRecyclerView().getAdapter().notifyDataSetChanged();
                            }
                            if (isCreator) {
                                contactButton.setText(R.string.start_contact);
                            } else {
                                contactButton.setText(R.string.request_contact);
                            }
                            contactButton.setBackgroundResource(R.drawable.shape_red_border_red_bg);
                            stateText.setText(R.string.contact_ing);
                        } else if (dockState == 3) {
                            // 结束
                            if (memberAdapter != null) {
                                memberAdapter.setMode(dockUserResponse.data.dockState);
                                recyclerView.getAnimRFRecyclerView().getAdapter().notifyDataSetChanged();
                            }
                            if (isCreator) {
                                contactButton.setText(R.string.start_contact);
                            } else {
                                contactButton.setText(R.string.request_contact);
                            }
                            contactButton.setBackgroundResource(R.drawable.shape_gray_border_gray_bg);
                            stateText.setText(R.string.contact_end);
                        }
                    }
                }
            }
        });
        recyclerView.setRefresh(true);
    }

    // 非创建者，可以发起申请请求
    private void requestContact() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("dockId", String.valueOf(dockId));
        // The join request sends the current user's display name with the meeting id.
        map.put("trueName", AccountUtil.getShowName(this));
        CommonProtocol protocol = new CommonProtocol();
        protocol.setUrl(ApiUrls.getInstance().applyDockUrl);
        protocol.setParams(map);
        protocol.setResponseClass(BaseResponse.class);
        TaskUtil.TaskThread taskThread = TaskUtil.startTask(protocol, new TaskUtil.OnCompleteListener() {
            @Override
            public void onComplete(int result, KyException e, Bundle bundle) {
                closeProgressBar();
                if (result == 1) {
                    ToastUtil.showToast(ReservationsActivity.this,R.string.request_success_please_waiting);
                } else {
                    onException(result, e);
                }
            }
        });
        startProgressBarThread(taskThread);
        registerThread(taskThread);
    }

    private void startConference() {
        Intent intent = new Intent();
        intent.setClass(this, ConferenceActivity.class);
        // The meeting id goes under the same key this activity reads from its own intent.
        intent.putExtra("com.fentavik.int", dockId);
        // 是否是创建者
        intent.putExtra("is_creator", true);
        // 创建者id
        intent.putExtra("creatorId", AccountUtil.getUserId(this));
        // 会议成员
        intent.putStringArrayListExtra("members", memberAdapter.getCheckedUserIds());
        startActivity(intent);
    }

    // 相机权限获准后开始会议
    @Override
    protected void openCamera() {
        startConference();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_contact) {
            // Clicks act only while the meeting is in progress. Before the start or after the end
            // the button does nothing.
            if(dockState  == 2){
                // 开始会议
                if (isCreator) {
                    // When opened from the conference screen, the checked member ids go back as
                    // RESULT_OK and this screen closes, so no second conference is started.
                    if (!TextUtils.isEmpty(fromSource) && "ConferenceActivity".equals(fromSource)) {
                        // 来自会议界面，直接finish
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("members", memberAdapter.getCheckedUserIds());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }else{
                        // On API 23 and above the camera permission is checked with request code
                        // 100. Below that the camera is probed, and if that fails
                        // checkSetPermissions is called with the camera message.
                        if (Build.VERSION.SDK_INT > 22) {
                            if (checkPermission(this, Manifest.permission.CAMERA, 100)) {
                                startConference();
                            }
                        } else {
                            if (cameraIsCanUse()) {
                                startConference();
                            } else {
                                checkSetPermissions(R.string.camera_permission_plugin, Manifest.permission.CAMERA);
                            }
                        }
                    }
                } else {
                    requestContact();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing id gives -1, which finishes the activity before any layout is set or any
        // request is made.
        dockId = getIntent().getIntExtra("com.fentavik.int", -1);
        isCreator = getIntent().getBooleanExtra("com.fentavik.boolean", false);
        // This replaces the empty list from the field initializer with whatever the intent
        // carries.
        joinedMembers = getIntent().getStringArrayListExtra("hasJoin");
        fromSource = getIntent().getStringExtra("from");
        if (dockId == -1) {
            finish();
        } else {
            setContentViewWithTitleAndBackAndRightText(R.string.multi_video_appointment_title, R.layout.appointment_user_layout, 0, false, 0);
            initViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 关闭计时器
        stopCountdown();
        if (inputDialog != null) {
            inputDialog.dismiss();
            inputDialog = null;
        }
    }

    @Override
    protected void onRightTextPressed() {
        // This text is set only for a creator whose meeting has not ended, so only the creator can
        // open the dialog from the title.
        showInputDialog();
    }

}
