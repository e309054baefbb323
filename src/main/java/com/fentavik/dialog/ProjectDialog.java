/*
 * Shows one offline-event project's title, company and content in a dialog without a system title.
 */
package com.fentavik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.protocol.data.mode.OfflineDetailInfo;

/**
 * 线下活动项目的实施方对话框
 */
public class ProjectDialog extends Dialog {

    public ProjectDialog(Context context, OfflineDetailInfo.ProjectInfo info) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The fields are copied once, at construction, so the dialog does not follow later changes
        // to info. info must not be null.
        setContentView(R.layout.project_dialog_layout);
        ((TextView) findViewById(R.id.tv_project_dialog_title)).setText(info.title);
        ((TextView) findViewById(R.id.tv_project_dialog_company)).setText(info.company);
        ((TextView) findViewById(R.id.tv_project_dialog_content)).setText(info.content);
    }
}
