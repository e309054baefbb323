/*
 * Loads a paged list of live events and opens a detail screen for the tapped one. Its overrides
 * supply the list URL, a fixed page size of 10 plus the list type, "pageIndex" as the page key and
 * the LiveListResponse class, and onRefreshData unpacks the rows. Each row is bound through
 * LiveViewHolder, which looks up its five views once, and a tap passes the event id as a string to
 * LiveDetailActivity.
 */
package com.fentavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.activity.live.LiveDetailActivity;
import com.fentavik.protocol.data.LiveListResponse;
import com.fentavik.protocol.data.mode.LiveInfo;
import com.ky.keyiimageview.RoundAngleImageView;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.velmetia.middleplugin.task.ApiUrls;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 直播活动列表适配器: listType 1 全部直播, 2 我的直播; 每页 10 条, 点击打开直播详情
 */
public class LiveListAdapter extends MyRefreshRecyclerBaseAdapter {
    /**
     * Sent unchanged, as text, as the "type" request parameter.
     */
    private int listType;

    public LiveListAdapter(Context context, int listType) {
        super(context, context.getString(R.string.no_data_tip));
        this.listType = listType;
    }

    @Override
    public String onGetUrl() {
        return ApiUrls.getInstance().liveListUrl;
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int page) {
        params.put("pageSize", "10");
        params.put("type", String.valueOf(listType));
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return LiveListResponse.class;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int page) {
        LiveListResponse liveListResponse = (LiveListResponse) response;
        // Both a missing response and a response without data give null, so the caller sees the
        // two cases the same way.
        if (liveListResponse != null && liveListResponse.data != null) {
            return liveListResponse.data;
        }
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.live_list_item_layout, parent, false);
        return new LiveViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LiveViewHolder h = (LiveViewHolder) holder;
        final LiveInfo liveInfo = (LiveInfo) mDataList.get(position);
        // A null entry is skipped, so nothing is set on the holder for that position.
        if (liveInfo != null) {
            ImageLoader.getInstance().display(liveInfo.actionImg, h.image);
            h.title.setText(liveInfo.actionTitle);
            h.sponsor.setText(liveInfo.actionSponsor);
            h.type.setText(liveInfo.actionStateDesc);
            h.time.setText(liveInfo.actionBeginTime);
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // liveInfo is final so the listener can read its actionId when the row is
                    // tapped.
                    openDetail(liveInfo.actionId);
                }
            });
        }
    }

    /**
     * 直播详情以字符串读 "com.fentavik.int"
     */
    private void openDetail(int liveId) {
        Intent intent = new Intent(mContext, LiveDetailActivity.class);
        // Concatenating with "" turns the int into text, so 42 becomes "42" and the extra is
        // stored as a String rather than an int.
        intent.putExtra("com.fentavik.int", "" + liveId);
        mContext.startActivity(intent);
    }

    /**
     * Holds the row's views, looked up once when the holder is created so that binding does not
     * search the view tree each time.
     */
    private class LiveViewHolder extends RecyclerView.ViewHolder {
        private RoundAngleImageView image;
        private TextView title;
        private TextView sponsor;
        private TextView time;
        private TextView type;

        public LiveViewHolder(View itemView) {
            super(itemView);
            image = (RoundAngleImageView) itemView.findViewById(R.id.iv_live_img);
            title = (TextView) itemView.findViewById(R.id.tv_live_title);
            sponsor = (TextView) itemView.findViewById(R.id.tv_live_sponer);
            time = (TextView) itemView.findViewById(R.id.tv_live_time);
            type = (TextView) itemView.findViewById(R.id.tv_live_type);
        }
    }
}
