/*
 * Supplies a paged list of offline events to a RecyclerView through the
 * MyRefreshRecyclerBaseAdapter hooks: URL, page-size parameter, response class, page key and
 * extraction of the item list. It sends no filters. Each row has an image sized from the screen
 * width, plus a title, sponsor and time, and its own holder class caches the row's views. A tap
 * opens OfflineDetailActivity with the event's id and the whole item.
 */
package com.fentavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.velmetia.middleplugin.task.ApiUrls;
import com.fentavik.R;
import com.fentavik.activity.offline.OfflineDetailActivity;
import com.fentavik.protocol.data.OfflineListResponse;
import com.fentavik.protocol.data.mode.FairAbsInfoNew;
import com.fentavik.utils.DisplayUtils;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.mob.MobSDK;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 线下活动适配器
 */
public class OfflineListAdapter extends MyRefreshRecyclerBaseAdapter {

    public OfflineListAdapter(Context context) {
        super(context, context.getString(R.string.no_data_tip));
    }

    @Override
    public String onGetUrl() {
        return ApiUrls.getInstance().offlineListUrl;
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int requestTag) {
        // Only the page size is sent here. The page number is added under "pageIndex".
        params.put("pageSize", "10");
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return OfflineListResponse.class;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot set to false resolves the root's layout params
        // against the RecyclerView without adding the view to it.
        View view = mInflater.inflate(R.layout.offline_list_item, parent, false);

        OfflineItemViewHolder holder = new OfflineItemViewHolder(view);

        return holder;
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int requestTag) {
        OfflineListResponse offlineListResponse = (OfflineListResponse) response;
        // A null response and a null data list both end in returning null.
        if (offlineListResponse != null && offlineListResponse.data != null) {
            return offlineListResponse.data;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder cast comes before the null check, so it runs for every row.
        OfflineItemViewHolder h = (OfflineItemViewHolder) holder;
        final FairAbsInfoNew fain = (FairAbsInfoNew) mDataList.get(position);

        if (fain != null) {
            // The image is one third of the screen wide, with a 3:2 ratio. For example, a width of
            // 1080 gives 360 by 240, and integer division drops any remainder.
            ViewGroup.LayoutParams params = h.itemImage.getLayoutParams();
            params.width = DisplayUtils.getScreenWidth(mContext) / 3;
            params.height = params.width * 2 / 3;
            h.itemImage.setLayoutParams(params);
            // The logo is loaded through the shared ImageLoader into the resized image view.
            ImageLoader.getInstance().display(fain.eLogo, h.itemImage);
            // Each empty field is set to "" explicitly, so a recycled row does not keep the
            // previous event's text.
            if (!TextUtils.isEmpty(fain.eName)) {
                h.titleView.setText(fain.eName);
            } else {
                h.titleView.setText("");
            }
            if (!TextUtils.isEmpty(fain.sponsor)) {
                h.unitView.setText(fain.sponsor);
            } else {
                h.unitView.setText("");
            }
            if (!TextUtils.isEmpty(fain.eTime)) {
                h.timeView.setText(fain.eTime);
            } else {
                h.timeView.setText("");
            }
            final int eId = fain.eId;
            // The click listener is replaced on every bind, so each row opens its own event.
            h.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openOfflineDetail(fain);
                }
            });
        }
    }

    /**
     * 查看线下活动详情
     */
    private void openOfflineDetail(FairAbsInfoNew fain) {
        Intent intent = new Intent();
        intent.setClass(mContext, OfflineDetailActivity.class);
        // The detail page gets the id under "id" and the whole item under "com.fentavik.object".
        // This putExtra overload only compiles if FairAbsInfoNew is Parcelable or Serializable.
        intent.putExtra("id", fain.eId);
        intent.putExtra("com.fentavik.object", fain);
        mContext.startActivity(intent);
    }

    /**
     * 线下活动列表item布局
     */
    private class OfflineItemViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout itemLayout;

        private ImageView itemImage;

        private TextView titleView;

        private TextView unitView;

        private TextView timeView;

        /**
         * Looks up the row's views once per holder, so binding only sets values. Each cast assumes
         * the matching view type in offline_list_item.
         */
        public OfflineItemViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
            itemImage = (ImageView) itemView.findViewById(R.id.iv_offline_list_item_img);
            titleView = (TextView) itemView.findViewById(R.id.tv_offline_list_item_title);
            unitView = (TextView) itemView.findViewById(R.id.tv_offline_list_item_unit);
            timeView = (TextView) itemView.findViewById(R.id.tv_offline_list_item_time);
        }
    }

}
