/*
 * Builds its option rows at runtime: setItems inflates one text row per string into a vertical
 * container and wires each row's click. A click closes the dialog and then passes the row's index
 * and text to the OnUserTypeSelectedListener, if one is set.
 */
package com.fentavik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentavik.R;

/**
 * 列表选择对话框: 标题和若干选项, 点击一项后关闭并回调其序号和文字
 */
public class ListPickerDialog extends Dialog {
    private TextView titleView;
    private LinearLayout itemsLayout;
    private OnUserTypeSelectedListener listener;

    public ListPickerDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.list_picker_dialog_layout);
        titleView = (TextView) findViewById(R.id.tv_list_picker_title);
        itemsLayout = (LinearLayout) findViewById(R.id.ll_list_picker_items);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setItems(final String[] items) {
        // Earlier rows are removed first, so calling setItems again replaces the options rather
        // than adding to them. An empty array leaves no rows.
        itemsLayout.removeAllViews();
        for (int i = 0; i < items.length; i++) {
            TextView itemView = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.list_picker_item, itemsLayout, false);
            itemView.setText(items[i]);
            // The click handler needs a per-row final copy of the index; for example, the third
            // string reports which = 2.
            final int which = i;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onUserTypeSelected(which, items[which]);
                    }
                }
            });
            itemsLayout.addView(itemView);
        }
    }

    /**
     * The listener can be set before or after setItems, because it is read only when a row is
     * clicked.
     */
    public void setOnUserTypeSelectedListener(OnUserTypeSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnUserTypeSelectedListener {
        void onUserTypeSelected(int which, String type);
    }
}
