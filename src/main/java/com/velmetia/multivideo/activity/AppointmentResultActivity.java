/*
 * Shows a booked video dock passed in through the intent and counts down to its start time.
 * onCreate reads the MultiVideoDetail before initViews, because initViews ends in showDetail,
 * which fills the labels, parses the begin time and starts a java.util.Timer. Each second the
 * timer task subtracts 1000 ms from remainingMillis and posts a tick or end message to
 * tickHandler. On a tick the handler writes the remaining time into the tip label; on the end
 * message it stops the timer and shows the started text. The start button opens
 * ReservationsActivity for the same dock.
 */
package com.velmetia.multivideo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.velmetia.middleplugin.activity.SideTransitionBaseActivity;
import com.velmetia.multivideo.R;
import com.velmetia.multivideo.task.data.mode.MultiVideoDetail;
import com.ky.syntask.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 预约成功界面。
 */
public class AppointmentResultActivity extends SideTransitionBaseActivity {
    private String TAG = AppointmentResultActivity.class.getSimpleName();
    private TextView dockTitleView;
    private TextView dockTimeView;
    private TextView dockTypeView;
    private TextView startContactView;
    private TextView contactTipView;

    /**
     * 视频详情数据。
     */
    private MultiVideoDetail dockDetail;
    /**
     * Milliseconds left until the begin time; the timer task decrements it on the timer thread and
     * tickHandler reads it to build the label.
     */
    private long remainingMillis = 0L;
    private Timer countdownTimer;
    private TimerTask countdownTask;

    private void initViews() {
        dockTitleView = (TextView) findViewById(R.id.tv_dock_title);
        dockTimeView = (TextView) findViewById(R.id.tv_dock_time);
        dockTypeView = (TextView) findViewById(R.id.tv_dock_type);

        startContactView = (TextView) findViewById(R.id.tv_start_contact);
        contactTipView = (TextView) findViewById(R.id.tv_start_contact_tip);
        startContactView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReservations();
            }
        });

        showDetail();
    }

    /**
     * Does nothing when no detail came with the intent; otherwise passes the dock id and a false
     * flag under the int and boolean extra keys.
     */
    private void openReservations() {
        if (dockDetail != null) {
            Intent i = new Intent();
            i.setClass(this, ReservationsActivity.class);
            i.putExtra("com.fentavik.int", dockDetail.dockId);
            i.putExtra("com.fentavik.boolean", false);
            startActivity(i);
        }
    }

    private void showDetail() {
        if (dockDetail != null) {
            dockTitleView.setText(dockDetail.dockTitle);
            dockTimeView.setText(dockDetail.dockBeginTime);
            dockTypeView.setText(dockDetail.dockTypeDesc);

            try {
                // The begin time must match yyyy-MM-dd HH:mm:ss; a parse failure is caught and
                // printed, so no countdown starts and the tip text stays as laid out.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date beginDate = sdf.parse(dockDetail.dockBeginTime);
                // A begin time already past gives a negative value, so the very first tick sends
                // the end message.
                remainingMillis = beginDate.getTime() - System.currentTimeMillis();
                startCountdown();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // dockDetail must be assigned before initViews runs, since initViews calls showDetail,
        // which reads it.
        dockDetail = (MultiVideoDetail) getIntent().getSerializableExtra("com.fentavik.object");
        setContentViewWithTitleAndBack(R.string.join_contact, R.layout.appointment_result_layout, false, 0);
        initViews();
    }

    /**
     * 開始倒计时。
     */
    private void startCountdown() {
        // Task and timer are created only while null; stopCountdown nulls both because a cancelled
        // Timer or TimerTask cannot be scheduled again.
        if (countdownTask == null) {
            countdownTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = tickHandler.obtainMessage();
                    // The decrement comes before the check, so the first message, sent with no
                    // delay, already shows one second less than the parsed difference.
                    remainingMillis -= 1000;
                    if (remainingMillis > 0) {
                        msg.what = messageTick;
                    } else {
                        msg.what = messageEnd;
                    }
                    tickHandler.sendMessage(msg);
                }
            };
        }

        if (countdownTimer == null) {
            countdownTimer = new Timer();
        }
        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    /**
     * 停止倒计时。
     */
    private void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
    }

    private final int messageEnd = 0;
    private final int messageTick = 1;
    @SuppressLint("HandlerLeak")
    private Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == messageTick) {
                // Each smaller unit is taken from what is left after subtracting the whole larger
                // units, e.g. 3,725,000 ms gives 0 days, 1 hour, 2 minutes and 5 seconds.
                int days = (int) (remainingMillis / (1000 * 60 * 60 * 24));
                int hours = (int) (remainingMillis - days * 1000L * 60 * 60 * 24) / (1000 * 60 * 60);
                int minutes = (int) (remainingMillis - days * 1000L * 60 * 60 * 24 - hours * 1000 * 60 * 60)/ (1000 * 60);
                int seconds = (int) (remainingMillis - days * 1000L * 60 * 60 * 24 - hours * 1000 * 60 * 60 - minutes * 1000 * 60) / 1000;

                StringBuffer sb = new StringBuffer();
                // The sb.length() test makes every smaller unit appear once a larger one has, even
                // at zero, so the example above becomes " 1小时2分5秒", with the space that hours
                // always prepend.
                if (days > 0 || sb.length() > 0) {
                    sb.append(days + "天");
                }
                if (hours > 0 || sb.length() > 0) {
                    sb.append(" " + hours + "小时");
                }
                if (minutes > 0 || sb.length() > 0) {
                    sb.append(minutes + "分");
                }
                if (seconds > 0 || sb.length() > 0) {
                    sb.append(seconds + "秒");
                }

                Logger.logError(TAG, "sb.toString() = " +sb.toString());
                contactTipView.setText(String.format(getString(R.string.leave_time_tip), sb.toString()));
            } else {
                // The end message cancels the timer before the final text is set, so no further
                // ticks overwrite it.
                stopCountdown();
                contactTipView.setText(R.string.contact_has_started);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer with the activity so no more messages reach tickHandler afterwards.
        stopCountdown();
    }
}
