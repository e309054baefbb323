/*
 * Dialog button callbacks: cancel, or confirm with a Bundle of results.
 */
package com.velmetia.middleplugin.listener;

import android.os.Bundle;

/**
 * 对话框按钮回调
 */
public interface DialogActionListener {
    void onCancel();

    void onConfirm(Bundle bundle);
}
