/*
 * Gives this app its own name for middleplugin's LoadingDialog and adds no behaviour.
 */
package com.fentavik.dialog;

import com.velmetia.middleplugin.dialog.LoadingDialog;

import android.content.Context;

/**
 * 加载进度对话框 (与 middleplugin 的加载对话框相同)
 */
public class ProgressDialog extends LoadingDialog {
    public ProgressDialog(Context context) {
        super(context);
    }
}
