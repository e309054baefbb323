/*
 * Shows a non-cancelable confirm dialog asking the user to log in. On confirm, it starts a login
 * activity by explicit component name inside the current package. The static lastMessage
 * suppresses repeats: a message equal to the last one shown is ignored until the user confirms,
 * which resets it to empty.
 */
package com.velmetia.middleplugin.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.velmetia.middleplugin.R;
import com.velmetia.middleplugin.dialog.ConfirmDialog;

/**
 * LoginDialog 帮助类
 */
public class LoginDialogHelper {
    private static ConfirmDialog dialog;
    private static String lastMessage = "";

    public static void showLoginDialog(final Context context, String message) {
        // Empty messages and a repeat of lastMessage are dropped, so several callers reporting the
        // same text open only one dialog.
        if (!TextUtils.isEmpty(message) && !lastMessage.equals(message)) {
            lastMessage = message;
            dialog = new ConfirmDialog(context, context.getString(R.string.tip), message);
            dialog.setCancelable(false);
            dialog.setConfirmListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    // Clearing lastMessage here lets the same message open a dialog again later. A
                    // dismissal without confirm does not clear it.
                    lastMessage = "";
                    gotoLogin(context);
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Drops the static reference on dismissal, so the class no longer holds the
                    // dialog or its Context.
                    dialog = null;
                }
            });
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    private static void gotoLogin(final Context context) {
        // Any exception from building or starting the intent is printed and swallowed, so the
        // confirm tap then has no visible effect.
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context.getPackageName(), "com.fentavik.activity.login.LoginActivity"));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
