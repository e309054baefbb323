/*
 * Supplies the local channel's notice list to a paging, refreshing RecyclerView base adapter. The
 * base adapter asks this class for the request URL, the parameters, the page-number key and the
 * response class. It then hands the parsed response back to onRefreshData and keeps the returned
 * rows in mDataList. Each row is bound from a KeYiNoticeListInfor and shows its title and time.
 */
package com.fentavik.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.protocol.data.NoticeListResponse;
import com.fentavik.protocol.data.mode.KeYiNoticeListInfor;
import com.fentavik.utils.UserSession;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.velmetia.middleplugin.task.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 本地频道的通知列表
 */
public class NotificationAdapter extends MyRefreshRecyclerBaseAdapter {

    public NotificationAdapter(Context context) {
        super(context, context.getString(R.string.no_data_tip));
    }

    @Override
    public String onGetUrl() {
        return ApiUrls.getInstance().noticeListUrl;
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int page) {
        // The page argument is not used here, because the page number travels under the key
        // returned by onGetPageParameterKey. The list is scoped to the channel user id held by
        // UserSession.
        params.put("channelUserId", UserSession.getChannelUserId());
        params.put("pageSize", "10");
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return NoticeListResponse.class;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int page) {
        // A null response yields null instead of failing on the cast.
        return response == null ? null : ((NoticeListResponse) response).data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An empty anonymous subclass is enough because RecyclerView.ViewHolder is abstract. The
        // two text views are looked up again on every bind.
        return new RecyclerView.ViewHolder(mInflater.inflate(R.layout.information_list_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        KeYiNoticeListInfor info = (KeYiNoticeListInfor) mDataList.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_information_title)).setText(info.title);
        ((TextView) holder.itemView.findViewById(R.id.tv_information_time)).setText(info.time);
    }
}
