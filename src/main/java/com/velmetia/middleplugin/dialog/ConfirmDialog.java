/*
 * Dialog without a title bar that shows a title, a message, a cancel button and a confirm button.
 * Both buttons dismiss it, but only confirm calls the listener.
 */
package com.velmetia.middleplugin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.velmetia.middleplugin.R;

/**
 * 提示确认对话框
 */
public class ConfirmDialog extends Dialog {
    private OnConfirmListener confirmListener;

    public interface OnConfirmListener {
        void onConfirm();
    }

    public ConfirmDialog(Context context, String title, String message) {
        super(context);
        // Must come before setContentView, because window features cannot be requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.confirm_dialog_layout);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
        ((TextView) findViewById(R.id.tv_dialog_content)).setText(message);
        findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs. The listener is read at click
                // time, so it can be set after construction or left null.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
    }

    public void setConfirmListener(OnConfirmListener listener) {
        confirmListener = listener;
    }
}
