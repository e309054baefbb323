/*
 * Shows a dialog window without a system title, containing an optional title, a message, and
 * cancel and confirm buttons. The caller sets all the texts after construction. The dialog handles
 * both button clicks itself: it closes first and then, if a DialogActionListener is set, reports
 * confirm or cancel.
 */
package com.fentavik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fentavik.R;
import com.velmetia.middleplugin.listener.DialogActionListener;

/**
 * 确认对话框: 标题、内容、取消与确认按钮
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private TextView titleView;
    private TextView contentView;
    private TextView cancelView;
    private TextView confirmView;
    private DialogActionListener listener;

    public ConfirmDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.confirm_dialog_layout);
        titleView = (TextView) findViewById(R.id.tv_dialog_title);
        contentView = (TextView) findViewById(R.id.tv_dialog_content);
        cancelView = (TextView) findViewById(R.id.tv_dialog_cancel);
        confirmView = (TextView) findViewById(R.id.tv_dialog_confirm);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        // The title row starts hidden and appears only after setTitle is given non-empty text.
        titleView.setVisibility(View.GONE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String message) {
        contentView.setText(message);
    }

    public void setConfirmText(String text) {
        confirmView.setText(text);
    }

    public void setCancelText(String text) {
        cancelView.setText(text);
    }

    public void setConfirmTextColor(int color) {
        confirmView.setTextColor(color);
    }

    public void setListener(DialogActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the callback runs, so it is already closed when the
        // listener is called. Without a listener, a click just closes it.
        dismiss();
        if (listener == null) {
            return;
        }
        if (v == confirmView) {
            // Confirm carries no payload here, so null is passed. Any clicked view other than the
            // confirm button counts as cancel.
            listener.onConfirm(null);
        } else {
            listener.onCancel();
        }
    }
}
