/*
 * Collects free-text feedback and posts it to the server when the title bar's right-hand submit
 * text is pressed. onCreate builds the titled layout and binds the text field, and
 * onRightTextPressed calls submitFeedback. submitFeedback builds a CommonProtocol and starts it
 * through TaskUtil. Its completion callback closes the progress bar, then either finishes the
 * screen or hands the error to onException.
 */
package com.fentavik.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.velmetia.middleplugin.task.ApiUrls;
import com.velmetia.middleplugin.utils.ToastUtil;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.CommonProtocol;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.utils.TaskUtil;
import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.utils.UserSession;

import java.util.HashMap;

public class FeedBackActivity extends SideTransitionBaseActivity {

    /**
     * Bound in initViews, which runs from onCreate; submitFeedback relies on that having happened.
     */
    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewWithTitleAndBackAndRightText(getString(R.string.feedback), R.layout.feedback_activity, getString(R.string.common_submit), false, 0);
        initViews();
    }

    @Override
    protected void onRightTextPressed() {
        super.onRightTextPressed();
        submitFeedback();
    }

    private void submitFeedback() {
        // The text is trimmed only for the emptiness check, so input such as "   " counts as empty
        // and nothing is sent. The request below sends the text as typed, surrounding whitespace
        // included.
        String content = contentEdit.getEditableText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(this, getString(R.string.feedback_content_cannot_be_null));
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            if("ketao".equals("wuhan")){
                params.put("username", UserSession.getUserId());    // wuhan版提交反馈信息时要带上username
            }
            params.put("content", contentEdit.getText().toString());

            CommonProtocol protocol = new CommonProtocol();
            protocol.setParams(params);
            protocol.setResponseClass(BaseResponse.class);
            if("ketao".equals("wuhan")){     // wuhan版本的接口地址有区别
                protocol.setUrl(ApiUrls.getInstance().feedbackWithUserUrl);
            }else {
                protocol.setUrl(ApiUrls.getInstance().feedbackUrl);
            }
            // The request runs through TaskUtil rather than on the UI thread. Result code 1 counts
            // as success and closes the screen after a toast; any other code goes to the inherited
            // onException together with the exception.
            TaskUtil.TaskThread taskThread = TaskUtil.startTask(protocol, new TaskUtil.OnCompleteListener() {

                @Override
                public void onComplete(int resultCode, KyException e, Bundle otherData) {
                    closeProgressBar();
                    if (resultCode == 1) {
                        ToastUtil.showToast(FeedBackActivity.this, getString(R.string.submit_feedback_success));
                        FeedBackActivity.this.finish();
                    } else {
                        onException(resultCode, e);
                    }
                }
            });
            // The same task thread is handed to the base class for its progress bar and for
            // registration. The callback above closes the progress bar on every outcome.
            startProgressBarThread(taskThread);
            registerThread(taskThread);
        }
    }

    private void initViews() {
        contentEdit = (EditText) findViewById(R.id.et_feedback_content);
    }
}
