/*
 * Prompt dialog without a title bar whose left and right buttons report to a DialogActionListener;
 * neither button dismisses the dialog itself.
 */
package com.velmetia.middleplugin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.velmetia.middleplugin.R;
import com.velmetia.middleplugin.listener.DialogActionListener;

/**
 * 提示对话框: 标题、内容, 左边按钮取消, 右边按钮确定
 */
public class PromptDialog extends Dialog {
    /**
     * Read at click time, so it can be set after construction; a click with no listener set does
     * nothing.
     */
    private DialogActionListener listener;

    public PromptDialog(Context context, String title, String content, String leftText, String rightText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window feature is requested before setContentView, as the platform requires.
        setContentView(R.layout.prompt_dialog);
        ((TextView) findViewById(R.id.tv_prompt_title)).setText(title);
        ((TextView) findViewById(R.id.tv_prompt_content)).setText(content);
        TextView leftButton = (TextView) findViewById(R.id.tv_prompt_left);
        leftButton.setText(leftText);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        TextView rightButton = (TextView) findViewById(R.id.tv_prompt_right);
        rightButton.setText(rightText);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Each confirm click passes a new, empty Bundle.
                    listener.onConfirm(new Bundle());
                }
            }
        });
    }

    public void setListener(DialogActionListener listener) {
        this.listener = listener;
    }
}
