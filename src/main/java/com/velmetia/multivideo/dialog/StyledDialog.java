/*
 * Base for the app's dialogs, fixing the window theme to my_dialog_styles for every subclass.
 */
package com.velmetia.multivideo.dialog;

import android.app.Dialog;
import android.content.Context;

import com.velmetia.multivideo.R;

public class StyledDialog extends Dialog {
    public StyledDialog(Context context) {
        super(context, R.style.my_dialog_styles);
    }
}
