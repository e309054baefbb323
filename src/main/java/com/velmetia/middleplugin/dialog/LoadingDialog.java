/*
 * Loading dialog in two forms: a plain layout, or a layout with a title, a message and a button
 * that only dismisses the dialog. setMessage has an effect only in the second form.
 */
package com.velmetia.middleplugin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.velmetia.middleplugin.R;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {
    /**
     * Set only by the four-argument constructor, so it stays null in the plain form and setMessage
     * then does nothing.
     */
    private TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        // Requested before setContentView, because window features have to be set before any
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loading_dialog_layout);
    }

    /**
     * 带标题、提示文字和"后台运行"按钮的加载框; 按钮只关闭对话框, 任务继续在后台运行
     */
    public LoadingDialog(Context context, String title, String message, String bgText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loading_message_dialog_layout);
        TextView titleView = (TextView) findViewById(R.id.tv_loading_title);
        titleView.setText(title);
        // An empty or null title hides its view instead of leaving a blank line.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        messageView = (TextView) findViewById(R.id.tv_loading_message);
        messageView.setText(message);
        Button bgButton = (Button) findViewById(R.id.btn_loading_background);
        bgButton.setText(bgText);
        bgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }
}
