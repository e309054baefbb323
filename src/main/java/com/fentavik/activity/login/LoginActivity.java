/*
 * Login screen that signs a user in either with phone number, password and a chosen user type, or
 * through QQ, Weibo or WeChat authorization via ShareSDK. Third-party callbacks go through
 * sendLoginMessage into messageHandler, which calls login on the thread that created the activity.
 * The password button calls login directly, after checkInput passes. login posts to the login URL
 * in a background task; on success it stores the session, registers a push tag, broadcasts
 * action.login.success and finishes with RESULT_OK. Registration is opened for a result, and a
 * successful registration also closes this screen with RESULT_OK.
 */
package com.fentavik.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.velmetia.middleplugin.task.ApiUrls;
import com.velmetia.middleplugin.utils.ToastUtil;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.CommonProtocol;
import com.ky.syntask.protocol.data.LoginResponse;
import com.ky.syntask.utils.SpUtil;
import com.ky.syntask.utils.TaskUtil;
import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.dialog.ListPickerDialog;
import com.fentavik.utils.AppPaths;
import com.fentavik.utils.CommonUtils;
import com.fentavik.utils.JPushHelper;
import com.fentavik.utils.UserSession;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 登录界面
 */
public class LoginActivity extends SideTransitionBaseActivity implements View.OnClickListener {

    private String tag = LoginActivity.class.getSimpleName();

    private TextView userTypeView;
    private EditText userIdInput;
    private EditText passwordInput;
    private TextView loginButton;
    private ImageView qqIcon;
    private ImageView weixinIcon;
    private ImageView weiboIcon;
    private TextView registerButton;

    /**
     * Trimmed phone number captured by checkInput, which the password login sends as userName; it
     * stays null until checkInput first runs.
     */
    private String userId;
    /**
     * 0 means no type chosen yet; 1 and 2 are the dialog's first and second entries, so the label
     * for a stored type t is userTypes[t - 1].
     */
    private int userType = 0;
    private ListPickerDialog userTypeDialog;
    /**
     * Replaced in onCreate with the user_type_array resource before initViews reads it.
     */
    private String[] userTypes = new String[2];

    /**
     * Created on the main thread, so handleMessage runs there whichever thread ShareSDK reports
     * on. what 0 carries the third-party identity in its Bundle, 1 means an authorization error
     * and 2 a cancellation.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    Bundle data = msg.getData();
                    // The keys match the ones written by case 0 of sendLoginMessage.
                    login(data.getString("thirdType"), data.getString("userId"), data.getString("thirdName"));
                    break;
                case 1:
                    ToastUtil.showToast(LoginActivity.this, getString(R.string.auh_login_fail));
                    break;
                case 2:
                    ToastUtil.showToast(LoginActivity.this, getString(R.string.cancel_login));

                    break;
            }
        };
    };

    /**
     * ShareSDK.getPlatform here and the listener's constructor look up the same platform. Creating
     * the listener is what starts authorization, and its three callbacks decide the outcome.
     */
    public void qqLogin() {
        ShareSDK.getPlatform(QQ.NAME);
        new ThirdPartyAuthListener(getApplicationContext(), QQ.NAME) {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                sendLoginMessage(1, "qq", "", "");
                // Drops the platform's stored authorization after the failure.
                platform.removeAccount(true);
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                // An empty uid sends no message at all, so the screen stays as it is and shows no
                // toast.
                if (platform != null && platform.getDb() != null) {
                    String uid = platform.getDb().getUserId();
                    String userName = platform.getDb().getUserName();
                    if (!TextUtils.isEmpty(uid)) {
                        sendLoginMessage(0, "qq", uid, userName);
                    }
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                sendLoginMessage(2, "qq", "", "");
                platform.removeAccount(true);
            }
        };

    }

    private void weiboLogin() {
        ShareSDK.getPlatform(SinaWeibo.NAME);
        new ThirdPartyAuthListener(getApplicationContext(), SinaWeibo.NAME) {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                sendLoginMessage(1, "weibo", "", "");
                platform.removeAccount(true);
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                if (platform != null && platform.getDb() != null) {
                    String uid = platform.getDb().getUserId();
                    String userName = platform.getDb().getUserName();
                    if (!TextUtils.isEmpty(uid)) {
                        sendLoginMessage(0, "weibo", uid, userName);
                    }
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                sendLoginMessage(2, "weibo", "", "");
                platform.removeAccount(true);
            }
        };
    }

    private void wechatLogin() {
        ShareSDK.getPlatform(Wechat.NAME);
        new ThirdPartyAuthListener(getApplicationContext(), Wechat.NAME) {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                sendLoginMessage(1, "weixin", "", "");
                platform.removeAccount(true);
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                if (platform != null && platform.getDb() != null) {
                    // WeChat identifies the user by the unionid field of the platform database
                    // rather than getUserId, so the server receives the union id as thirdId.
                    String uid = platform.getDb().get("unionid");
                    String userName = platform.getDb().getUserName();
                    if (!TextUtils.isEmpty(uid)) {
                        sendLoginMessage(0, "weixin", uid, userName);
                    }
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                sendLoginMessage(2, "weixin", "", "");
                platform.removeAccount(true);
            }
        };

    }

    /**
     * Only case 0 copies the third-party id, type and name into the message. Cases 1 and 2 send a
     * bare what code, for which the handler only shows a toast.
     */
    private void sendLoginMessage(int status, String thirdType, String thirdId, String thirdName) {
        switch (status) {
            case 0:
                Message spMessage = messageHandler.obtainMessage();
                spMessage.what = 0;

                Bundle data = new Bundle();
                data.putString("userId", thirdId);
                data.putString("thirdType", thirdType);
                data.putString("thirdName", thirdName);
                spMessage.setData(data);
                messageHandler.sendMessage(spMessage);
                break;
            case 1:
                Message exMessage = messageHandler.obtainMessage();
                exMessage.what = 1;
                messageHandler.sendMessage(exMessage);
                break;
            case 2:
                Message scMessage = messageHandler.obtainMessage();
                scMessage.what = 2;
                messageHandler.sendMessage(scMessage);
                break;
        }
    }

    /**
     * Stores the login in preferences and in UserSession, and calls UserSession.getUserId only
     * after setLoginInfo. The shared JPushHelper.sequence is incremented before the send, so if it
     * was 4, the add-tag action goes out as 5 with the user id as its only tag.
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

    private void login(final String thirdType, final String thirdId, final String thirdName) {
        HashMap<String, String> params = new HashMap<String, String>();
        // An empty thirdType or thirdId selects the password login, as in login("", "", "") from
        // the button. Otherwise only the third-party fields are sent, and userId, the password and
        // userType are left out.
        if (TextUtils.isEmpty(thirdType) || TextUtils.isEmpty(thirdId)) {
            params.put("userName", userId);
            params.put("password", passwordInput.getText().toString());
            params.put("useras", userType + "");
        } else {
            params.put("third", thirdType);
            params.put("thirdId", thirdId);
            params.put("thirdName", thirdName);
        }

        final CommonProtocol protocol = new CommonProtocol();
        protocol.setParams(params);
        protocol.setResponseClass(LoginResponse.class);
        protocol.setUrl(ApiUrls.getInstance().loginUrl);

        TaskUtil.TaskThread thread = TaskUtil.startTask(protocol, new TaskUtil.OnCompleteListener() {
            @Override
            public void onComplete(int status, KyException e, Bundle data) {
                // 关闭进度条
                closeProgressBar();
                // Runs on success and failure alike, so a password login overwrites any saved
                // third-party id and type with empty strings.
                SpUtil.saveThirdId(thirdId);
                SpUtil.saveThirdType(thirdType);
                // Status 1 is the task's success code; any other status goes to the base
                // activity's onException with the KyException.
                if (status == 1) {
                    // userId is only set by checkInput, so after a third-party login it can be
                    // null or left from an earlier attempt; the phone is saved only when it is
                    // non-empty.
                    if (!TextUtils.isEmpty(userId)) {
                        SpUtil.saveLastAccountPhone(userId);
                    }
                    SpUtil.saveUserType(userType);
                    LoginResponse response = (LoginResponse)protocol.getResponse();
                    // A success status without a data payload returns here, leaving the screen
                    // open without broadcasting or saving anything.
                    if (response == null || response.data == null) {
                        return;
                    }
                    Intent intent = new Intent("action.login.success");
                    sendBroadcast(intent);
                    saveLoginInfo(response.data);
                    // RESULT_OK tells the activity that started this one that a login took place.
                    setResult(RESULT_OK);
                    finish();

                } else {
                    onException(status, e);
                }
            }
        });
        // The progress bar is tied to the task thread, and the callback above closes it before
        // anything else.
        startProgressBarThread(thread);
        registerThread(thread);
    }

    private void initViews() {
        // 按构建版本决定显示哪些第三方登录方式，当前版本为 ketao
        if ("nxjssc".equals("ketao")
                || "tjkjcg".equals("ketao")) {
            findViewById(R.id.third_login).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_login_weixin).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_login_qq).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_login_weibo).setVisibility(View.GONE);
        } else if("ketao".equals("ketao")){
            // With the build name compared above, this branch hides QQ and Weibo. The WeChat icon
            // and the third-party section show unless the channel is daqing.
            findViewById(R.id.iv_login_qq).setVisibility(View.GONE);
            findViewById(R.id.iv_login_weibo).setVisibility(View.GONE);
            if(!"daqing".equals(UserSession.getChannelId())) {
                findViewById(R.id.iv_login_weixin).setVisibility(View.VISIBLE);
                findViewById(R.id.third_login).setVisibility(View.VISIBLE);
            }else{
                findViewById(R.id.iv_login_weixin).setVisibility(View.GONE);
                findViewById(R.id.third_login).setVisibility(View.GONE);
            }

        }else{
            findViewById(R.id.iv_login_qq).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_login_weibo).setVisibility(View.VISIBLE);
        }
        userTypeView = (TextView) findViewById(R.id.tv_login_user_type);
        userTypeView.setOnClickListener(this);
        // Restores the last saved type. 0 keeps the placeholder text; a saved type of 2, for
        // example, shows userTypes[1] in the selected colour.
        userType = SpUtil.getUserType();
        if (userType == 0) {
            userTypeView.setText(getString(R.string.user_type));
        } else {
            userTypeView.setText(userTypes[SpUtil.getUserType() - 1]);
            userTypeView.setTextColor(ContextCompat.getColor(this, R.color.domain_word_color));
        }
        userIdInput = (EditText) findViewById(R.id.et_login_user_id);
        passwordInput = (EditText) findViewById(R.id.et_login_password);
        loginButton = (TextView) findViewById(R.id.tv_login_btn);
        loginButton.setOnClickListener(this);
        qqIcon = (ImageView) findViewById(R.id.iv_login_qq);
        weixinIcon = (ImageView) findViewById(R.id.iv_login_weixin);
        weiboIcon = (ImageView) findViewById(R.id.iv_login_weibo);
        registerButton = (TextView) findViewById(R.id.tv_login_register_btn);
        registerButton.setOnClickListener(this);

        // 填入上次登录时保存的手机号码
        String lastPhoneNumber = SpUtil.getLastAccountPhone();
        // Focus moves to the password field only when a phone number was prefilled.
        if (!TextUtils.isEmpty(lastPhoneNumber)) {
            userIdInput.setText(lastPhoneNumber);
            passwordInput.requestFocus();
        }
        findViewById(R.id.tv_login_forget_password).setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        weixinIcon.setOnClickListener(this);
        weiboIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_login_user_type:
                showUserTypeDialog();
                break;
            case R.id.tv_login_btn:
                // checkInput also stores userId, which login then sends.
                if (checkInput()) {

                    login("", "", "");
                }
                break;
            case R.id.iv_login_qq:
                qqLogin();
                break;
            case R.id.iv_login_weibo:
                weiboLogin();
                break;
            case R.id.iv_login_weixin:
                wechatLogin();
                break;
            case R.id.tv_login_register_btn:
                gotoRegist();
                break;
            case R.id.tv_login_forget_password:
                Intent forgetPwdIntent = new Intent(this, ForgetPasswordActivity.class);
                startActivity(forgetPwdIntent);
                break;
        }
    }

    private void gotoRegist() {
        Intent intent = new Intent(this, RegistActivity.class);
        // REGIST_REQUEST_REGIST is an inherited constant, and onActivityResult matches on it.
        startActivityForResult(intent, REGIST_REQUEST_REGIST);
    }

    private void showUserTypeDialog() {
        // The dialog is built once and reused with its listener; later taps only show it again.
        if (userTypeDialog == null) {
            userTypeDialog = new ListPickerDialog(LoginActivity.this);
            userTypeDialog.setTitle(getString(R.string.user_type));
            userTypeDialog.setItems(userTypes);
            userTypeDialog.setOnUserTypeSelectedListener(new ListPickerDialog.OnUserTypeSelectedListener() {

                @Override
                public void onUserTypeSelected(int which, String type) {
                    // which is zero-based, so the stored type is which + 1: the first entry gives
                    // 1 and any other entry gives 2.
                    if (which == 0) {
                        userTypeView.setText(type);
                        userTypeView.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.domain_word_color));
                        userType = 1;
                    } else {
                        userTypeView.setText(type);
                        userTypeView.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.domain_word_color));
                        userType = 2;
                    }
                }
            });
        }
        userTypeDialog.show();
    }

    /**
     * Checks stop at the first failure and show one toast, except for an invalid phone, which adds
     * no toast here. The password must be 6 to 16 characters inclusive and is not trimmed, so 5
     * characters fail, 16 pass, and spaces count.
     */
    private boolean checkInput() {
        boolean isVerify = false;
        userId = userIdInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (userType == 0) {
            ToastUtil.showToast(this, R.string.user_type_tip);
        } else if (!CommonUtils.isValidPhone(userId)) {
            // 手机号无效，不继续校验
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(this, R.string.please_input_password);
        } else if (password.length() < 6 || password.length() > 16) {
            ToastUtil.showToast(this, R.string.password_lenght_tip);
        } else {
            isVerify = true;
        }
        return isVerify;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 注册成功即已登录, 通知等待登录结果的页面
        if (requestCode == REGIST_REQUEST_REGIST && resultCode == RESULT_OK) {
            // RegistActivity sets RESULT_OK only after it has saved the new login, so this
            // activity passes the same result up and closes.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitleAndBack("", R.layout.login_activity, false, 0);
        // Must run before initViews, which indexes userTypes with the saved type.
        userTypes = getResources().getStringArray(R.array.user_type_array);
        initViews();
    }

}
