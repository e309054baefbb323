/*
 * Loads a fair's requirement list through the refreshing RecyclerView base adapter. The base
 * adapter asks for the URL, the parameters, the page key and the response class, and it keeps the
 * rows returned by onRefreshData in mDataList. The fair id given at construction scopes every
 * request. Each ProjectRequireInfor row shows a title, description, investment amount and cycle. A
 * tap reports only the row position to the registered OnItemClickListener, and the listener's
 * owner turns that position into a requirement id with getRequireId.
 */
package com.fentavik.adapter.action;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.protocol.data.FairRequireListResponse;
import com.fentavik.protocol.data.ProjectRequireInforResponse;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.velmetia.middleplugin.task.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 活动的需求列表, 按 pageIndex 分页, 每页10条
 */
public class ActionRequireAdapter extends MyRefreshRecyclerBaseAdapter {
    /**
     * Sent as eId with every request; no method here changes it after construction.
     */
    private String fairId;
    /**
     * May stay null, in which case taps on rows do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public ActionRequireAdapter(Context context, String fairId) {
        super(context, context.getString(R.string.no_data_tip));
        this.fairId = fairId;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * 第 position 行需求的id
     */
    public int getRequireId(int position) {
        // The position must index mDataList. The cast assumes every row is a ProjectRequireInfor,
        // just as onBindViewHolder does.
        return ((ProjectRequireInforResponse.ProjectRequireInfor) mDataList.get(position)).id;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RequireViewHolder(mInflater.inflate(R.layout.action_require_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ProjectRequireInforResponse.ProjectRequireInfor info = (ProjectRequireInforResponse.ProjectRequireInfor) mDataList.get(position);
        RequireViewHolder viewHolder = (RequireViewHolder) holder;
        viewHolder.titleView.setText(info.title);
        viewHolder.descriptView.setText(info.descript);
        // 金额为0及以下表示面议
        if (info.investMoney > 0) {
            // For example, an amount of 50 becomes the text "50" and is placed into the
            // require_invest_money format string.
            viewHolder.moneyView.setText(mContext.getString(R.string.require_invest_money, info.investMoney + ""));
        } else {
            viewHolder.moneyView.setText(R.string.negotiable);
        }
        viewHolder.cycleView.setText(info.cycle);
        // The position is fixed when the row is bound. The listener is set again on every bind, so
        // a recycled row reports its new position.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public String onGetUrl() {
        return ApiUrls.getInstance().fairRequireListUrl;
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int page) {
        // Every page request is tied to the fair given at construction.
        params.put("eId", fairId);
        params.put("pageSize", "10");
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return FairRequireListResponse.class;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int page) {
        // A null response yields null rather than failing.
        FairRequireListResponse listResponse = (FairRequireListResponse) response;
        return listResponse == null ? null : listResponse.data;
    }

    /**
     * Holds the four text views, looked up once per inflated row, so binding does not search the
     * layout again.
     */
    private class RequireViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView descriptView;
        TextView moneyView;
        TextView cycleView;

        RequireViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_require_title);
            descriptView = (TextView) view.findViewById(R.id.tv_require_descript);
            moneyView = (TextView) view.findViewById(R.id.tv_require_money);
            cycleView = (TextView) view.findViewById(R.id.tv_require_cycle);
        }
    }
}
