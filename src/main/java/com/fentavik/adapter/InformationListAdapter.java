/*
 * Loads a paged list of news items of one type and opens the detail screen for the tapped row. Its
 * overrides supply the list URL, the request parameters (the type and a fixed page size of 10),
 * "pageIndex" as the page key and the response class, and onRefreshData takes the rows out of a
 * ChangePolicyResponse. Each row shows the title, source and time, and a tap passes the item, its
 * id and the type to InformationDetailActivity.
 */
package com.fentavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.activity.InformationDetailActivity;
import com.fentavik.protocol.data.ChangePolicyResponse;
import com.fentavik.protocol.data.mode.PolicyInfor;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.velmetia.middleplugin.task.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 资讯中心列表: 按资讯类型分页, 点击打开资讯详情
 */
public class InformationListAdapter extends MyRefreshRecyclerBaseAdapter {
    /**
     * Sent both as the list request's newsType and as the detail screen's type extra, so the list
     * and the detail use the same category.
     */
    private String newsType;

    public InformationListAdapter(Context context, String newsType) {
        super(context, context.getString(R.string.no_data_tip));
        this.newsType = newsType;
    }

    @Override
    public String onGetUrl() {
        return ApiUrls.getInstance().informationListUrl;
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int page) {
        // The page argument goes unused here; only the type and the fixed page size of 10 are
        // added.
        params.put("newsType", newsType);
        params.put("pageSize", "10");
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return ChangePolicyResponse.class;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int page) {
        // A null response gives null; otherwise the response's data list is returned as is, and it
        // may itself be null.
        return response == null ? null : ((ChangePolicyResponse) response).data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(mInflater.inflate(R.layout.information_list_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // info is final so the click listener below can still read it after binding returns.
        final PolicyInfor info = (PolicyInfor) mDataList.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_information_title)).setText(info.title);
        ((TextView) holder.itemView.findViewById(R.id.tv_information_source)).setText(info.source);
        ((TextView) holder.itemView.findViewById(R.id.tv_information_time)).setText(info.time);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, InformationDetailActivity.class);
                intent.putExtra("id", info.id);
                intent.putExtra("type", newsType);
                intent.putExtra("com.fentavik.content", info);
                mContext.startActivity(intent);
            }
        });
    }
}
