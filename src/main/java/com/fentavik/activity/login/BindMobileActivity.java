/*
 * Lets the user bind a mobile number (type 3) or change it (type 4) after verifying it with an SMS
 * code. onCreate reads the type from the intent extras and picks the title and right-text label,
 * and initViews shows the password row only for type 4. Tapping the code link sends the number to
 * the check-code endpoint and, on success, runs a 60-second countdown on that view. The right-text
 * button validates the form, copies the fields into members and posts to the bind or change
 * endpoint, finishing with RESULT_OK on success.
 */
package com.fentavik.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmetia.middleplugin.task.ApiUrls;
import com.velmetia.middleplugin.utils.ToastUtil;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.CommonProtocol;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.utils.TaskUtil;
import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.protocol.data.ThirdBindMobileFirstResponse;
import com.fentavik.utils.CommonUtils;
import com.fentavik.utils.UserSession;

import java.util.HashMap;

public class BindMobileActivity extends SideTransitionBaseActivity implements View.OnClickListener {

    /**
     * Seconds left before another code may be requested; 0 when no countdown is running.
     */
    private int countdown = 0;

    private EditText mobileEdit, checkCodeEdit, passwordEdit;

    private TextView getCheckCodeView;

    // 3: bind a mobile number, 4: change the mobile number
    private int type = 0;

    private LinearLayout passwordLayout;

    /**
     * Snapshot of the submitted form, taken in onRightTextPressed after validation, so the success
     * callback stores the number that was actually sent, not whatever the field holds by then.
     */
    private String mobile = "", captcha = "", password = "";

    private void requestCheckCode() {
        // Nothing is sent unless CommonUtils.isValidPhone accepts the trimmed number. The
        // serviceType sent is the screen's type, so the server gets 3 when binding and 4 when
        // changing.
        if (CommonUtils.isValidPhone(mobileEdit.getText().toString().trim())) {
            HashMap<String, String> params = new HashMap<>();
            params.put("mobile", mobileEdit.getText().toString().trim());
            params.put("serviceType", type + "");
            params.put("useras", UserSession.getUserAs());

            CommonProtocol protocol = new CommonProtocol();
            protocol.setParams(params);
            protocol.setResponseClass(BaseResponse.class);
            protocol.setUrl(ApiUrls.getInstance().sendCheckCodeUrl);
            TaskUtil.TaskThread taskThread = TaskUtil.startTask(protocol, new TaskUtil.OnCompleteListener() {

                @Override
                public void onComplete(int code, KyException exception, Bundle data) {
                    closeProgressBar();
                    // Code 1 is success. On any other code the link is made tappable again and the
                    // countdown cleared, so the user can retry at once.
                    if (code == 1) {
                        startCountdown();
                    } else {
                        getCheckCodeView.setClickable(true);
                        countdown = 0;
                        onException(code, exception);
                    }
                }
            });
            // The completion listener closes the progress bar started here, on both success and
            // failure.
            startProgressBarThread(taskThread);
            registerThread(taskThread);
        }
    }
    
    private void startCountdown() {
        getCheckCodeView.setClickable(false);
        // The text shows 60 immediately. Each tick one second later decrements first, so the view
        // shows 59, 58 and so on down to 1, and the tick that reaches 0 restores the request label
        // and clickability, 60 seconds after the start.
        countdown = 60;
        getCheckCodeView.setText(String.format(BindMobileActivity.this.getString(R.string.timer_count),
                String.valueOf(countdown)));
        getCheckCodeView.postDelayed(new Runnable() {

            @Override
            public void run() {
                countdown--;
                if (countdown > 0) {
                    // The runnable reposts itself only while the count is above zero, so the chain
                    // ends by itself.
                    getCheckCodeView.postDelayed(this, 1000);
                    getCheckCodeView.setText(String.format(BindMobileActivity.this.getString(R.string.timer_count),
                            String.valueOf(countdown)));
                } else {
                    getCheckCodeView.setText(R.string.timer_request_code);
                    getCheckCodeView.setClickable(true);
                }
            }
        }, 1000);
    }

    private void initViews() {
        mobileEdit = (EditText) findViewById(R.id.et_phone);
        checkCodeEdit = (EditText) findViewById(R.id.et_check_code);
        getCheckCodeView = (TextView) findViewById(R.id.tv_get_check_code);
        getCheckCodeView.setOnClickListener(this);
        passwordLayout = (LinearLayout) findViewById(R.id.ll_bind_mobile_password);
        passwordEdit = (EditText) findViewById(R.id.et_bind_mobile_password);
        // Type 3 hides the password row and type 4 shows it, since only the change request sends a
        // password.
        if (type == 3) {
            passwordLayout.setVisibility(View.GONE);
        }else if (type == 4) {
            passwordLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_check_code:
                requestCheckCode();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Without extras the screen closes at once, because the type decides the title, the label
        // and which request is sent.
        if (bundle != null) {
            type = bundle.getInt("type");
            if (type == 3) {
                setContentViewWithTitleAndBackAndRightText(R.string.bind_mobile, R.layout.bind_mobile_activity,
                        R.string.common_bind, false, 0);
            } else if (type == 4) {
                setContentViewWithTitleAndBackAndRightText(R.string.change_mobile, R.layout.bind_mobile_activity,
                        R.string.common_save, false, 0);
            }
            initViews();
        } else {
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns true only when the trimmed number passes isValidPhone, the code is non-empty and,
     * for type 4, the password is 6 to 16 characters inclusive. For example, a 5-character
     * password shows the length tip and returns false. An invalid number returns false without a
     * toast from this method.
     */
    private boolean validateInput() {
        if (CommonUtils.isValidPhone(mobileEdit.getText().toString().trim())) {
            if (TextUtils.isEmpty(checkCodeEdit.getText().toString().trim())) {
                ToastUtil.showToast(this, R.string.please_input_check_code);
            } else {
                if(type == 4){
                    if (!TextUtils.isEmpty(passwordEdit.getText().toString())){
                        if (passwordEdit.getText().toString().length() >= 6 && passwordEdit.getText().toString().length() <= 16) {
                            return true;
                        }else{
                            ToastUtil.showToast(this, R.string.password_lenght_tip);
                        }
                    }else{
                        ToastUtil.showToast(this, R.string.please_input_password);
                    }
                }else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Type 3 request: sends the snapshot number, the code and the user role. On code 1 the
     * session's mobile is updated before the screen finishes with RESULT_OK.
     */
    private void bindMobile() {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("captcha", captcha);
        params.put("useras", UserSession.getUserAs());

        CommonProtocol protocol = new CommonProtocol();
        protocol.setParams(params);
        protocol.setResponseClass(ThirdBindMobileFirstResponse.class);
        protocol.setUrl(ApiUrls.getInstance().bindMobileUrl);
        TaskUtil.TaskThread taskThread = TaskUtil.startTask(protocol, new TaskUtil.OnCompleteListener() {

            @Override
            public void onComplete(int code, KyException exception, Bundle data) {
                closeProgressBar();
                if (code == 1) {
                    ToastUtil.showToast(BindMobileActivity.this, R.string.bind_success);
                    UserSession.setMobile(mobile);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    onException(code, exception);
                }
            }
        });
        startProgressBarThread(taskThread);
        registerThread(taskThread);
    }

    /**
     * Type 4 request: sends the new number, the code and the untrimmed password. Success handling
     * matches bindMobile.
     */
    private void changeMobile() {
        HashMap<String, String> params = new HashMap<>();
        params.put("newMobile", mobile);
        params.put("captcha", captcha);
        params.put("password", password);
        CommonProtocol protocol = new CommonProtocol();
        protocol.setParams(params);
        protocol.setResponseClass(ThirdBindMobileFirstResponse.class);
        protocol.setUrl(ApiUrls.getInstance().changeMobileUrl);
        TaskUtil.TaskThread taskThread = TaskUtil.startTask(protocol, new TaskUtil.OnCompleteListener() {

            @Override
            public void onComplete(int code, KyException exception, Bundle data) {
                closeProgressBar();
                if (code == 1) {
                    ToastUtil.showToast(BindMobileActivity.this, getString(R.string.change_sucess));
                    UserSession.setMobile(mobile);
                    setResult(RESULT_OK);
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
    protected void onRightTextPressed() {
        super.onRightTextPressed();
        // Fields are copied only after validation passes, so a rejected form leaves the previous
        // snapshot as it was.
        if (validateInput()) {
            mobile = mobileEdit.getText().toString().trim();
            captcha = checkCodeEdit.getText().toString().trim();
            password = passwordEdit.getText().toString();
            if (type == 3) {
                bindMobile();
            } else if (type == 4) {
                changeMobile();
            }
        }
    }
}
