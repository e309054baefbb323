/*
 * Registration screen that collects phone, SMS code, password and user type, plus a unit name and
 * contact for user type 2. The SMS button posts to the send-SMS URL and, on success, runs a
 * 60-second countdown held in the static countdownSeconds. initViews resumes showing that
 * countdown if it is still positive when the screen is built, and onDestroy resets it. The
 * register button runs checkInput, then posts to the register URL. On success the screen saves the
 * returned login, registers a push tag, sets RESULT_OK for LoginActivity, stores phone, password
 * and type, and opens MainActivity. Every click first goes through ClickUtil.isFastClick, and both
 * the SMS request and registration need a chosen user type.
 */
package com.fentavik.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmetia.middleplugin.task.ApiUrls;
import com.velmetia.middleplugin.utils.ToastUtil;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.CommonProtocol;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.LoginResponse;
import com.ky.syntask.utils.SpUtil;
import com.ky.syntask.utils.TaskUtil;
import com.fentavik.R;
import com.fentavik.activity.MainActivity;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.dialog.ListPickerDialog;
import com.fentavik.utils.AppLog;
import com.fentavik.utils.AppPaths;
import com.fentavik.utils.ClickUtil;
import com.fentavik.utils.CommonUtils;
import com.fentavik.utils.JPushHelper;
import com.fentavik.utils.UserSession;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

public class RegistActivity extends SideTransitionBaseActivity implements View.OnClickListener {

    private String tag = RegistActivity.class.getSimpleName();

    // 倒计时
    private Button sendSmsButton;
    private EditText phoneInput;
    private EditText checkCodeInput;
    private EditText passwordInput;
    private Button registButton;
    private TextView userTypeView;
    private LinearLayout moreLayout;
    private EditText unitInput;
    private EditText contactInput;

    private String mobile;
    private String password;
    /**
     * 0 means no type chosen; the dialog sets 1 for its first entry and 2 otherwise, and only type
     * 2 requires a unit and a contact.
     */
    private int userType = 0;

    private ListPickerDialog userTypeDialog;
    private String[] userTypes = new String[2];
    /**
     * Static, so the remaining seconds are shared by every instance of this screen and outlive any
     * one of them until onDestroy sets the value to 0. Only the runnable started in sendSms
     * decrements it.
     */
    public static int countdownSeconds = 0;

    private void sendSms(View v) {
        final Button sendSmsBtn = (Button) v;
        // An invalid phone returns before the button is disabled, so nothing changes.
        if (!CommonUtils.isValidPhone(phoneInput.getText().toString().trim())) {
            return;
        }
        AppLog.log(tag, "postSendSms");
        // Disabled before the request so a second one cannot start while this one is pending. It
        // is enabled again on failure or when the countdown ends.
        sendSmsBtn.setClickable(false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", phoneInput.getText().toString().trim());
        params.put("serviceType", "1");
        // serviceType is fixed at 1, and useras carries the selected type, which onClick requires
        // to be non-zero before calling this.
        params.put("useras", userType + "");

        final CommonProtocol protocol = new CommonProtocol();
        protocol.setParams(params);
        protocol.setResponseClass(BaseResponse.class);
        protocol.setUrl(ApiUrls.getInstance().sendSmsUrl);
        TaskUtil.TaskThread thread = TaskUtil.startTask(protocol, new TaskUtil.OnCompleteListener() {
            @Override
            public void onComplete(int status, KyException e, Bundle data) {
                closeProgressBar();
                if (status == 1) {
                    // Worked run: 60 shows at once, and each tick one second later decrements, so
                    // the label goes 59, 58 … 1. On the tick that reaches 0, sixty seconds after
                    // success, the request-code text returns.
                    countdownSeconds = 60;
                    sendSmsBtn.setText(String.format(getString(R.string.timer_count), countdownSeconds + ""));
                    sendSmsBtn.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            countdownSeconds--;
                            if (countdownSeconds > 0) {
                                sendSmsBtn.postDelayed(this, 1000);
                                sendSmsBtn.setText(String.format(getString(R.string.timer_count), countdownSeconds + ""));
                            } else {
                                sendSmsBtn.setText(getString(R.string.timer_request_code));
                                // The button becomes clickable again only when the phone field
                                // holds 11 or more characters; otherwise it stays disabled after
                                // the countdown.
                                if (phoneInput.getEditableText().length() > 10) {
                                    sendSmsBtn.setClickable(true);
                                }
                            }
                        }
                    }, 1000);
                } else {
                    sendSmsBtn.setClickable(true);
                    // Resetting to 0 keeps a later initViews from resuming a countdown for a
                    // request that failed.
                    countdownSeconds = 0;
                    onException(status, e);
                }
            }
        });
        startProgressBarThread(thread);
        registerThread(thread);
    }

    /**
     * Same steps as in LoginActivity: store the login in preferences and UserSession and clear the
     * AppPaths busy flag. Then increment the shared JPushHelper.sequence and send an add-tag
     * action with the user id as its only tag.
     */
    private void saveLoginInfo(LoginResponse.LoginInfo loginInfo) {
        SpUtil.saveLoginInfo(loginInfo);
        UserSession.setLoginInfo(loginInfo);
        AppPaths.setBusy(false);
        Set<String> tags = new LinkedHashSet<String>();
        tags.add(UserSession.getUserId());
        JPushHelper.TagAliasAction config = new JPushHelper.TagAliasAction();
        config.actionType = JPushHelper.ACTION_ADD;
        JPushHelper.sequence++;
        config.tags = tags;
        config.isAlias = false;
        JPushHelper.getInstance().sendAction(this.getApplicationContext(), JPushHelper.sequence, config);
    }

    private void initViews() {
        moreLayout = (LinearLayout) findViewById(R.id.ll_regist_more);
        userTypeView = (TextView) findViewById(R.id.tv_user_type);
        registButton = (Button) findViewById(R.id.bt_regist);
        userTypeView.setOnClickListener(this);
        // Loaded here, before the user type dialog can be built from it.
        userTypes = getResources().getStringArray(R.array.user_type_array);

        unitInput = (EditText)findViewById(R.id.et_regist_company);
        contactInput = (EditText)findViewById(R.id.et_regist_contact);
        phoneInput = (EditText) findViewById(R.id.et_regist_phone);
        checkCodeInput = (EditText) findViewById(R.id.et_regist_check_code);
        passwordInput = (EditText) findViewById(R.id.et_regist_password);
        sendSmsButton = (Button) findViewById(R.id.bt_send_sms);
        findViewById(R.id.tv_regist_agreement).setOnClickListener(this);
        findViewById(R.id.tv_service_agreement).setOnClickListener(this);
        if (!"keyi".equals("ketao")) {
            // 服务协议只在指定版本显示
            findViewById(R.id.ll_service_agreement).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_service_agreement).setVisibility(View.VISIBLE);
        }
        sendSmsButton.setOnClickListener(this);
        registButton.setOnClickListener(this);
        sendSmsButton.setClickable(true);
        // userType is 0 on a fresh screen, so the unit and contact section starts hidden until
        // type 2 is picked.
        if (userType == 0) {
            moreLayout.setVisibility(View.GONE);
        }

        // Covers a countdown still running from another instance. This runnable does not
        // decrement; it only redraws the shared value each second and stops rescheduling once the
        // value is 0.
        if (countdownSeconds > 0) {
            sendSmsButton.setClickable(false);
            sendSmsButton.setText(String.format(getString(R.string.timer_count), countdownSeconds + ""));
            sendSmsButton.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (countdownSeconds > 0) {
                        sendSmsButton.postDelayed(this, 1000);
                        sendSmsButton.setText(String.format(getString(R.string.timer_count), countdownSeconds + ""));
                        sendSmsButton.setClickable(false);
                    } else {
                        sendSmsButton.setText(getString(R.string.timer_request_code));
                        if (phoneInput.getEditableText().length() > 10) {
                            sendSmsButton.setClickable(true);
                        }
                    }
                }
            }, 1000);
        }
    }

    private void showUserTypeDialog() {
        if (userTypeDialog == null) {
            userTypeDialog = new ListPickerDialog(RegistActivity.this);
            userTypeDialog.setTitle(getString(R.string.user_type));
            userTypeDialog.setItems(userTypes);
            userTypeDialog.setOnUserTypeSelectedListener(new ListPickerDialog.OnUserTypeSelectedListener() {

                @Override
                public void onUserTypeSelected(int which, String type) {
                    if (which == 0) {
                        userType = 1;
                        userTypeView.setText(type);
                        userTypeView.setTextColor(ContextCompat.getColor(RegistActivity.this, R.color.domain_word_color));
                        // 该用户类型不需要填写单位和联系人
                        moreLayout.setVisibility(View.GONE);
                    } else {
                        userTypeView.setText(type);
                        userType = 2;
                        userTypeView.setTextColor(ContextCompat.getColor(RegistActivity.this, R.color.domain_word_color));
                        // 该用户类型需要填写单位名称和联系人
                        moreLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        userTypeDialog.show();
    }

    private void regist() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The password is sent untrimmed while phone, captcha, unit and contact are trimmed; unit
        // and contact are sent only for type 2.
        params.put("mobile", phoneInput.getText().toString().trim());
        params.put("captcha", checkCodeInput.getText().toString().trim());
        params.put("password", passwordInput.getText().toString());

        // 用户类型为 2 时提交单位名称和联系人
        if (2 == userType) {
            params.put("unit", unitInput.getText().toString().trim());
            params.put("contactName", contactInput.getText().toString().trim());
        }
        params.put("useras", userType + "");
        final CommonProtocol protocol = new CommonProtocol();
        protocol.setParams(params);
        protocol.setResponseClass(LoginResponse.class);
        protocol.setUrl(ApiUrls.getInstance().registerUrl);
        TaskUtil.TaskThread thread = TaskUtil.startTask(protocol, new TaskUtil.OnCompleteListener() {
            @Override
            public void onComplete(int status, KyException e, Bundle data) {
                closeProgressBar();
                if (status == 1) {
                    LoginResponse response = (LoginResponse)protocol.getResponse();
                    // The success toast is shown before the data check, so it appears even when
                    // the response carries no login and the screen then stays open.
                    ToastUtil.showToast(RegistActivity.this, getString(R.string.register_succefully));
                    if (response == null || response.data == null) {
                        return;
                    }
                    saveLoginInfo(response.data);
                    // Set before gotoMain and finish, so LoginActivity's onActivityResult sees
                    // RESULT_OK and closes too.
                    setResult(RESULT_OK);
                    gotoMain();
                    finish();
                } else {
                    onException(status, e);
                }
            }
        });
        startProgressBarThread(thread);
        registerThread(thread);
    }

    /**
     * The first failing check shows its toast and the method returns false. The password must be 6
     * to 16 characters. For type 2 the unit name must be 4 to 20 characters and the contact 2 to
     * 8, counted untrimmed, so a 3-character unit such as "ABC" is rejected.
     */
    private boolean checkInput() {
        boolean isVerify = false;
        String phoneNumber = phoneInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (userType == 0) {
            ToastUtil.showToast(this, R.string.user_type_tip);
        } else if (!CommonUtils.isValidPhone(phoneNumber)) {
            // 手机号无效，不继续校验
        } else if (TextUtils.isEmpty(checkCodeInput.getText().toString())) {
            ToastUtil.showToast(this, R.string.please_input_check_code);
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(this, R.string.please_input_password);
        } else if (password.length() < 6 || password.length() > 16) {
            ToastUtil.showToast(this, R.string.psw_lenght);
        }
        else {

            if (2 == userType) {
                // 该用户类型需要单位的名称和联系人
                if (TextUtils.isEmpty(unitInput.getText().toString())) {
                    ToastUtil.showToast(this, R.string.unit_name_null_tip);
                } else if (unitInput.getText().toString().length() < 4 ||
                        unitInput.getText().toString().length() > 20) {
                    ToastUtil.showToast(this, R.string.unit_name_length_tip);
                } else if (TextUtils.isEmpty(contactInput.getText().toString())) {
                    ToastUtil.showToast(this, R.string.contact_null_tip);
                } else if (contactInput.getText().toString().length() < 2 ||
                        contactInput.getText().toString().length() > 8) {
                    ToastUtil.showToast(this, R.string.contact_length_tip);
                } else {
                    isVerify = true;
                }
            } else {
                isVerify = true;
            }
        }
        return isVerify;
    }

    private void gotoMain() {
        Intent intent = new Intent();
        // Saves the type, the phone and the trimmed password, so LoginActivity can restore the
        // type and prefill the phone next time.
        mobile = phoneInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        SpUtil.saveUserType(userType);
        SpUtil.saveLastAccountPhone(mobile);
        SpUtil.savePassword(password);
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // When ClickUtil.isFastClick returns true, the tap is ignored before any branch runs.
        if (ClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.bt_regist:
                if (checkInput()) {
                    regist();
                }
                break;
            case R.id.bt_send_sms:
                // The SMS request sends useras, so a type must be picked first.
                if (userType == 0) {
                    ToastUtil.showToast(this, R.string.user_type_tip);
                } else {
                    sendSms(v);
                }
                break;
            case R.id.tv_user_type:
                showUserTypeDialog();
                break;
            case R.id.tv_regist_agreement:
                Intent intent = new Intent(RegistActivity.this, AgreementActivity.class);
                // index and type are 1 for the member agreement and 2 for the service agreement,
                // and each is passed as an extra along with the title.
                intent.putExtra("index",1);
                intent.putExtra("type",1);
                intent.putExtra("title",getString(R.string.protocol_member));
                startActivity(intent);
                break;
            case R.id.tv_service_agreement:
                Intent intent1 = new Intent(RegistActivity.this, AgreementActivity.class);
                intent1.putExtra("index",2);
                intent1.putExtra("title",getString(R.string.protocol_service));
                intent1.putExtra("type",2);
                startActivity(intent1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitleAndBack(getString(R.string.register), R.layout.regist_activity, true,
                R.id.topic_view);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared countdown, so a later registration screen starts with the SMS button
        // enabled and no timer.
        countdownSeconds = 0;
    }

}
