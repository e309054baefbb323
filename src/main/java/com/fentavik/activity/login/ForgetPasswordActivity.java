/*
 * Resets a forgotten password by SMS code: the user picks a user type, requests a code for a phone
 * number, then submits the code and a new password to the reset endpoint. The countdown lives in a
 * static field that a static Handler ticker decrements, while startCountdown only polls that field
 * once a second to update the button and re-enable it at zero. sendCheckCode must set countdown
 * before starting the ticker, and onCreate zeroes it for each new instance.
 */
package com.fentavik.activity.login;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velmetia.middleplugin.task.ApiUrls;
import com.velmetia.middleplugin.utils.ToastUtil;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.CommonProtocol;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.utils.TaskUtil;
import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.dialog.ListPickerDialog;
import com.fentavik.utils.CommonUtils;

import java.util.HashMap;

public class ForgetPasswordActivity extends SideTransitionBaseActivity implements View.OnClickListener {

    /**
     * Seconds before another code can be requested. Static, so every instance of the activity
     * shares it and it outlives any one of them; only the ticker decrements it.
     */
    public static int countdown = 0;

    private EditText phoneEdit, checkCodeEdit, passwordEdit;

    private TextView userTypeView;

    /**
     * 0 means no type has been chosen yet and blocks both sending and submitting. The dialog sets
     * 1 for the first item and 2 for any other, and the value is sent as "useras".
     */
    private int userType = 0;

    private String[] userTypes = new String[2];

    private void sendCheckCode(final View view) {
        final Button button = (Button) view;
        // The button stays unclickable during the request. Failure re-enables it, and success
        // leaves it disabled until the countdown reaches zero.
        button.setClickable(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", phoneEdit.getText().toString().trim());
        params.put("serviceType", "2");
        params.put("useras", String.valueOf(userType));

        final CommonProtocol protocol = new CommonProtocol();
        protocol.setParams(params);
        protocol.setResponseClass(BaseResponse.class);
        protocol.setUrl(ApiUrls.getInstance().sendCheckCodeUrl);
        registerThread(TaskUtil.startTask(protocol, new TaskUtil.OnCompleteListener() {

            @Override
            public void onComplete(int result, KyException exception, Bundle data) {
                if (result == 1) {
                    // Must be set before the ticker starts, because startCountdownTicker does nothing
                    // while countdown is 0.
                    countdown = 60;

                    // Start the static ticker that decrements the countdown
                    ForgetPasswordActivity.startCountdownTicker();

                    startCountdown(button);
                } else {
                    button.setClickable(true);
                    onException(result, exception);
                }
            }

        }));
    }

    /**
     * Only reads countdown and never decrements it, so the display advances only while the static
     * ticker runs. With countdown at 60 the button shows 60, then shows the current value each
     * second, and the first poll that sees 0 restores the label and clickability.
     */
    private void startCountdown(final Button button) {
        button.setText(String.format(ForgetPasswordActivity.this.getString(R.string.timer_count), "" + countdown));
        button.postDelayed(new Runnable() {
            public void run() {
                if (countdown > 0) {
                    button.postDelayed(this, 1000);
                    button.setText(String.format(ForgetPasswordActivity.this.getString(R.string.timer_count),
                            "" + countdown));
                } else {
                    button.setText(R.string.timer_request_code);
                    button.setClickable(true);
                }
            }
        }, 1000);
    }

    // Decrements the static countdown once a second, independent of the activity's views
    private static Handler countdownHandler;

    public static void startCountdownTicker() {
        // The null check keeps a single ticker chain running. A second call while one is active
        // does nothing, and so does a call with countdown at 0.
        if (countdown > 0 && countdownHandler == null) {
            countdownHandler = new Handler();
            countdownHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Pre-decrement: from 60 the tick values are 59 down to 0, and on reaching 0
                    // the handler is cleared so the next successful send can start a new chain. If
                    // countdown was reset to 0 meanwhile, --countdown gives -1 and the chain stops
                    // the same way.
                    if (--countdown > 0) {
                        countdownHandler.postDelayed(this, 1000);
                    } else {
                        countdownHandler = null;
                    }
                }
            }, 1000);
        }
    }

    private ListPickerDialog userTypeDialog;

    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.et_forget_phone);
        checkCodeEdit = (EditText) findViewById(R.id.et_forget_check_code);
        passwordEdit = (EditText) findViewById(R.id.et_forget_password);
        userTypeView = (TextView) findViewById(R.id.tv_user_type);

        userTypes = getResources().getStringArray(R.array.user_type_array);

        if (countdown > 0) {
            Button button = (Button) findViewById(R.id.bt_forget_send_sms);
            button.setClickable(false);
            startCountdown(button);
        }
        userTypeView.setOnClickListener(this);
        findViewById(R.id.bt_forget_send_sms).setOnClickListener(this);
        findViewById(R.id.bt_forget_submit).setOnClickListener(this);
    }
    
    private void showUserTypeDialog() {
        // The dialog is built once and reused, so its items and listener come from the first call.
        if (userTypeDialog == null) {
            userTypeDialog = new ListPickerDialog(this);
            userTypeDialog.setTitle(getString(R.string.user_type));
            userTypeDialog.setItems(userTypes);
            userTypeDialog.setOnUserTypeSelectedListener(new ListPickerDialog.OnUserTypeSelectedListener() {

                @Override
                public void onUserTypeSelected(int which, String value) {
                    if (which == 0) {
                        userTypeView.setText(value);
                        userTypeView.setTextColor(ContextCompat.getColor(ForgetPasswordActivity.this, R.color.domain_word_color));
                        userType = 1;
                    } else {
                        userTypeView.setText(value);
                        userTypeView.setTextColor(ContextCompat.getColor(ForgetPasswordActivity.this, R.color.domain_word_color));
                        userType = 2;
                    }
                }
            });
        }
        userTypeDialog.show();
    }

    private void resetPassword() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", phoneEdit.getText().toString().trim());
        params.put("captcha", checkCodeEdit.getText().toString().trim());
        params.put("newPwd", passwordEdit.getText().toString());
        params.put("useras", String.valueOf(userType));

        final CommonProtocol protocol = new CommonProtocol();
        protocol.setParams(params);
        protocol.setResponseClass(BaseResponse.class);
        protocol.setUrl(ApiUrls.getInstance().resetPasswordUrl);
        TaskUtil.TaskThread taskThread = TaskUtil.startTask(protocol, new TaskUtil.OnCompleteListener() {

            @Override
            public void onComplete(int code, KyException exception, Bundle data) {
                closeProgressBar();
                if (code == 1) {
                    ToastUtil.showToast(ForgetPasswordActivity.this, getString(R.string.modify_successfully));
                    finish();
                } else {
                    onException(code, exception);
                }
            }
        });
        startProgressBarThread(taskThread);
        registerThread(taskThread);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_forget_send_sms:
                // Both actions require a chosen user type and a number accepted by
                // CommonUtils.isValidPhone before anything else is checked.
                if (userType == 0) {
                    ToastUtil.showToast(this, R.string.user_type_tip);
                } else {
                    if (CommonUtils.isValidPhone(phoneEdit.getText().toString().trim())) {
                        sendCheckCode(v);
                    }
                }
                break;
            case R.id.bt_forget_submit:
                if (userType == 0) {
                    ToastUtil.showToast(this, R.string.user_type_tip);
                } else {
                    if (CommonUtils.isValidPhone(phoneEdit.getText().toString().trim())) {
                        // Then the code must be non-empty, the untrimmed password 6 to 16
                        // characters inclusive, and the password different from the trimmed phone
                        // number. For example, an 11-digit number typed again as the password is
                        // rejected.
                        if (checkCodeEdit.getText().toString().trim().length() == 0) {
                            ToastUtil.showToast(this, getString(R.string.please_input_check_code));
                        } else if (passwordEdit.getText().toString().length() < 6
                                || passwordEdit.getText().toString().length() > 16) {
                            ToastUtil.showToast(this, getString(R.string.psw_lenght));
                        } else if (passwordEdit.getText().toString().equals(phoneEdit.getText().toString().trim())){
                            ToastUtil.showToast(this, R.string.psw_equal);
                        } else {
                            resetPassword();
                        }
                    }
                }
                break;
            case R.id.tv_user_type:
                showUserTypeDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitleAndBack(getString(R.string.forget_password), R.layout.forget_password_activity, true,
                R.id.topic_view);
        // Zeroing here, before initViews, means initViews skips the countdown display, and a
        // ticker left running by an earlier instance stops on its next tick.
        countdown = 0;
        initViews();
    }
}
