/*
 * Binds paged appraisal items into list rows and turns a tap on one of three choices in a row into
 * a confirmation dialog. The on* overrides give the refreshing base adapter the response class,
 * the URL, the page key and the page size, and onRefreshData returns the response's data list.
 * onBindViewHolder fills four text fields and tags each choice view with its row position. onClick
 * reads that tag back, maps the view id to type 1, 2 or 3, and calls showCommentDialog. Confirming
 * passes the item id and the type as strings to the AppraiseCallback, so setAppraiseCallback must
 * be called first or confirming does nothing.
 */
package com.fentavik.appraise;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmetia.middleplugin.task.ApiUrls;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.fentavik.R;
import com.fentavik.dialog.ConfirmDialog;
import com.velmetia.middleplugin.listener.DialogActionListener;
import com.fentavik.protocol.data.AppraiselistResponse;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class AppraiseListAdapter extends MyRefreshRecyclerBaseAdapter implements View.OnClickListener {

    /**
     * Created once from the constructor's context and reused for every row that is inflated.
     */
    private LayoutInflater inflater;

    private Context context;

    /**
     * Created on first use. It is set back to null on dismiss, so each tap after a dismiss builds
     * a new dialog.
     */
    private ConfirmDialog confirmDialog;

    /**
     * Stays null until setAppraiseCallback is called. While it is null, confirming the dialog has
     * no effect.
     */
    private AppraiseCallback callback;

    public AppraiseListAdapter(Context context) {
        super(context, context.getString(R.string.no_data_tip));
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.appraise_list_item, parent, false);
        return new AppraiseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AppraiseViewHolder appraiseViewHolder = (AppraiseViewHolder) holder;

        // Each item must be an AppraiseInfo, or the cast throws. A null item skips all binding
        // below.
        final AppraiselistResponse.AppraiseInfo info = (AppraiselistResponse.AppraiseInfo) mDataList.get(position);

        if (info != null) {

            // Empty fields are set to "" rather than skipped, so a recycled row never keeps text
            // from the item it showed before.
            if (!TextUtils.isEmpty(info.source)) {
                appraiseViewHolder.source.setText(info.source);
            } else {
                appraiseViewHolder.source.setText("");
            }

            if (!TextUtils.isEmpty(info.time)) {
                appraiseViewHolder.time.setText(info.time);
            } else {
                appraiseViewHolder.time.setText("");
            }

            if (!TextUtils.isEmpty(info.showName)) {
                appraiseViewHolder.showName.setText(info.showName);
            } else {
                appraiseViewHolder.showName.setText("");
            }

            if (!TextUtils.isEmpty(info.title)) {
                appraiseViewHolder.title.setText(info.title);
            } else {
                appraiseViewHolder.title.setText("");
            }

            // The adapter is the single listener for all three choice views. The row is found from
            // the view's tag, not from a captured variable.
            appraiseViewHolder.considerCooperationView.setOnClickListener(this);
            appraiseViewHolder.keepContactView.setOnClickListener(this);
            appraiseViewHolder.notMatchView.setOnClickListener(this);

            // The position stored at bind time is what onClick reads back to find the item.
            appraiseViewHolder.considerCooperationView.setTag(position);
            appraiseViewHolder.keepContactView.setTag(position);
            appraiseViewHolder.notMatchView.setTag(position);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag from onBindViewHolder gives the row. The view id then picks the type: consider
        // cooperation is 1, keep contact is 2 and not match is 3.
        Integer position = (Integer) v.getTag();
        final AppraiselistResponse.AppraiseInfo info = (AppraiselistResponse.AppraiseInfo) mDataList.get(position);

        switch (v.getId()) {
            case R.id.tv_appraise_list_item_consider_cooperation:
                showCommentDialog(1, info);
                break;
            case R.id.tv_appraise_list_item_keep_contact:
                showCommentDialog(2, info);
                break;
            case R.id.tv_appraise_list_item_not_match:
                showCommentDialog(3, info);
                break;
            // Clicks from any other view are ignored.
            default:
                break;
        }
    }

    public void setAppraiseCallback(AppraiseCallback callback) {
        this.callback = callback;
    }

    /**
     * Gets the item id and the type as strings. For example, a keep-contact tap on the item with
     * id 42 gives ("42", "2").
     */
    public interface AppraiseCallback {
        void onAppraise(String id, String star);
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return AppraiselistResponse.class;
    }

    @Override
    public String onGetPageParameterKey() {
        // The page number goes into the request under the key "pageIndex".
        return "pageIndex";
    }

    @Override
    public String onGetUrl() {
        return ApiUrls.getInstance().appraiseListUrl;
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int newPage) {
        // Only a fixed page size of 10 is added here, and newPage is not read by this method.
        params.put("pageSize", "10");
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse baseResponse, int requestPage) {
        AppraiselistResponse response = (AppraiselistResponse) baseResponse;
        // Returns null when either the response or its data list is null.
        if (response != null && response.data != null) {
            return response.data;
        }
        return null;
    }

    /**
     * Looks up the seven row views by id once per holder, so binding does not search the view tree
     * again.
     */
    private class AppraiseViewHolder extends RecyclerView.ViewHolder {

        private TextView source;

        private TextView time;

        private TextView showName;

        private TextView title;

        private TextView considerCooperationView;

        private TextView keepContactView;

        private TextView notMatchView;

        public AppraiseViewHolder(View v) {
            super(v);
            source = (TextView) v.findViewById(R.id.tv_appraise_list_item_source);
            time = (TextView) v.findViewById(R.id.tv_appraise_list_item_time);
            showName = (TextView) v.findViewById(R.id.tv_appraise_list_item_showname);
            title = (TextView) v.findViewById(R.id.tv_appraise_list_item_title);
            considerCooperationView = (TextView) v.findViewById(R.id.tv_appraise_list_item_consider_cooperation);
            keepContactView = (TextView) v.findViewById(R.id.tv_appraise_list_item_keep_contact);
            notMatchView = (TextView) v.findViewById(R.id.tv_appraise_list_item_not_match);
        }
    }

    private void showCommentDialog(final int type, final AppraiselistResponse.AppraiseInfo info) {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(context);
        }
        // The texts, the color and the listener are set on every call, so a dialog that is still
        // open and gets reused carries the type and item of the latest tap.
        confirmDialog.setMessage(context.getResources().getString(R.string.make_sure_comment));
        confirmDialog.setCancelText(context.getResources().getString(R.string.common_cancel));
        confirmDialog.setConfirmText(context.getResources().getString(R.string.common_confirm));
        confirmDialog.setConfirmTextColor(context.getResources().getColor(R.color.blue));
        confirmDialog.setListener(new DialogActionListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm(Bundle para) {
                // The listener captures type and info when it is created. A confirm is forwarded
                // only if a callback is set at that moment.
                if (callback != null) {
                    callback.onAppraise(info.id + "", type+"");
                }
            }
        });
        // Clearing the field on dismiss makes the next showCommentDialog call build a new
        // ConfirmDialog.
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                confirmDialog = null;
            }
        });
        confirmDialog.show();
    }
}
