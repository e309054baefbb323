/*
 * Changes the signed-in user's password by posting the old and new password to the change-password
 * endpoint. The same literal channel check in onCreate and initViews decides whether submission
 * comes from the toolbar's right text or from an in-layout confirm row. Both paths go through the
 * fast-click guard, validateInput and submitPasswordChange. On success a toast is shown and the
 * screen finishes; failures go to onException.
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
import com.fentavik.utils.ClickUtil;
import com.fentavik.utils.UserSession;

import java.util.HashMap;

public class ChangePasswordActivity extends SideTransitionBaseActivity {

    private EditText oldPasswordEdit, newPasswordEdit, confirmPasswordEdit;

    private LinearLayout confirmLayout;

    private TextView confirmView;

    private void initViews() {
        oldPasswordEdit = (EditText) findViewById(R.id.et_change_password_old_password);
        newPasswordEdit = (EditText) findViewById(R.id.et_change_password_new_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.et_change_password_confirm_password);
        confirmLayout = (LinearLayout) findViewById(R.id.ll_confirm);
        // The confirm button in the layout is only shown for the "wuhan" channel
        if ("ketao".equals("wuhan")) {
            confirmLayout.setVisibility(View.VISIBLE);
        } else {
            confirmLayout.setVisibility(View.GONE);
        }
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        // Confirm-row path, active only when that row is visible; it repeats the guard and checks
        // of onRightTextPressed.
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click for which ClickUtil.isFastClick returns true is dropped before
                // validation, so quick repeated taps don't start a second request.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                if (validateInput()) {
                    submitPasswordChange();
                }
            }
        });
    }

    /**
     * Checks run in this order: old password present; new and confirm present with the new one 6
     * to 16 characters; new equals confirm; new differs from old. Each failure shows one toast and
     * returns false. A 5-character new password, such as "abc12" with the same confirm, falls into
     * the final branch and shows the generic "input all info" message rather than a length
     * message.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(oldPasswordEdit.getText().toString())) {
            ToastUtil.showToast(this, getString(R.string.please_input_old_password));
        } else if (!TextUtils.isEmpty(newPasswordEdit.getText().toString())
                && !TextUtils.isEmpty(confirmPasswordEdit.getText().toString())
                && newPasswordEdit.getText().toString().length() >= 6
                && newPasswordEdit.getText().length() <= 16) {
            if (!newPasswordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())) {
                ToastUtil.showToast(this, getString(R.string.new_psw_and_sure_psw_not_match));
            } else if (newPasswordEdit.getText().toString().equals(oldPasswordEdit.getText().toString())){
                ToastUtil.showToast(this, getString(R.string.password_equal));
            }else{
                return true;
            }
        } else {
            ToastUtil.showToast(this, getString(R.string.please_input_all_info));
        }
        return false;
    }

    private void submitPasswordChange() {
        HashMap<String, String> params = new HashMap<>();
        // Passwords are sent untrimmed, so leading or trailing spaces count here just as they did
        // in the length check.
        params.put("oldPwd", oldPasswordEdit.getText().toString());
        params.put("newPwd", newPasswordEdit.getText().toString());
        final CommonProtocol protocol = new CommonProtocol();
        protocol.setParams(params);
        protocol.setResponseClass(BaseResponse.class);
        protocol.setUrl(ApiUrls.getInstance().changePasswordUrl);
        TaskUtil.TaskThread taskThread = TaskUtil.startTask(protocol, new TaskUtil.OnCompleteListener() {
            @Override
            public void onComplete(int code, KyException exception, Bundle data) {
                // The progress bar is closed before branching, so it disappears on both success
                // and failure.
                closeProgressBar();
                if (code == 1) {
                    ToastUtil.showToast(ChangePasswordActivity.this, getString(R.string.change_password_success));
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must agree with the check in initViews. With the literal "ketao", this is false, so
        // the right-text save is used and the confirm row stays hidden.
        if ("ketao".equals("wuhan")) {
            setContentViewWithTitleAndBack(getString(R.string.change_password), R.layout.change_password_activity,
                    false, 0);
        } else {
            setContentViewWithTitleAndBackAndRightText(getString(R.string.change_password),
                    R.layout.change_password_activity, getString(R.string.common_save), false, 0);
        }
        initViews();
    }

    @Override
    protected void onRightTextPressed() {
        super.onRightTextPressed();
        // Same fast-click guard as the confirm row, since either control can submit.
        if (ClickUtil.isFastClick()) {
            return;
        }
        if (validateInput()) {
            submitPasswordChange();
        }
    }
}
