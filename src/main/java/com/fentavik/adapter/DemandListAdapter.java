/*
 * Supplies a paged list of demand entries to a RecyclerView through the
 * MyRefreshRecyclerBaseAdapter hooks: URL, request parameters, response class, page key and
 * extraction of the item list. An industry filter is chosen by index and sent with each request. A
 * recommend flag is also kept. Binding shows location, title, price and an icon chosen from the
 * demand type. A tap opens the shared ResultsAndDemandsDetailActivity with the item attached.
 */
package com.fentavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.velmetia.middleplugin.task.ApiUrls;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.fentavik.R;
import com.fentavik.activity.ResultsAndDemandsDetailActivity;
import com.fentavik.constant.IndustryTypes;
import com.fentavik.viewholder.DemandViewHolder;
import com.fentavik.protocol.data.DemandListResponse;
import com.fentavik.protocol.data.mode.DemandInfo;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 需求Adapter
 */
public class DemandListAdapter extends MyRefreshRecyclerBaseAdapter {

    /**
     * The industry filter is null until setIndustryType is called. recommendFlag starts at 0.
     */
    private String industryType;
    private int recommendFlag = 0;

    public DemandListAdapter(Context context) {
        super(context, context.getString(R.string.no_data_tip));
    }

    @Override
    public String onGetUrl() {
        return ApiUrls.getInstance().demandListUrl;
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int requestTag) {
        // Every request asks for ten items per page. The page number goes under "pageIndex".
        params.put("pageSize", "10");
        params.put("industryType", industryType);
        if ("ketao".equals("nxjssc")) {
            params.put("isjmrh", recommendFlag + "");
        }
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return DemandListResponse.class;
    }

    /**
     * Stores the flag that onSetRequestParams and openDemandDetail consult.
     */
    public void setRecommendFlag(int recommendFlag) {
        this.recommendFlag = recommendFlag;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    /**
     * Reads the filter string at this index of IndustryTypes.values. A bad index throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setIndustryType(int industryTypeIndex) {
        this.industryType = IndustryTypes.values[industryTypeIndex];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.demands_list_item, null, false);

        DemandViewHolder holder = new DemandViewHolder(view);

        return holder;
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int requestTag) {
        // Returns the parsed data list, or null when no response object is given.
        DemandListResponse demandListResponse = (DemandListResponse) response;
        if (demandListResponse != null) {
            return demandListResponse.data;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null item skips binding entirely, so the holder keeps its earlier content.
        final DemandInfo demandInfo = (DemandInfo) mDataList.get(position);

        if (demandInfo != null) {
            DemandViewHolder h = (DemandViewHolder) holder;

            // Province and city are joined with one space. A null field turns into the text "null"
            // through string concatenation.
            h.locationView.setText(demandInfo.province + " " + demandInfo.city);
            h.titleView.setText(demandInfo.title);
            h.priceView.setText(demandInfo.price);

            Drawable picDrawable = null;
            // Only types 1 to 4 have an icon. Any other value leaves picDrawable null, and the
            // title's icon is cleared below.
            switch (demandInfo.demandType) {
                case 1: { //1：难题悬赏
                    picDrawable = mContext.getResources().getDrawable(R.drawable.ic_problem_require);
                    break;
                }
                case 2: { //2：资金投入
                    picDrawable = mContext.getResources().getDrawable(R.drawable.ic_investment_require);
                    break;
                }
                case 3: { //3：技术咨询
                    picDrawable = mContext.getResources().getDrawable(R.drawable.ic_consultation_require);
                    break;
                }
                case 4: { //4：专利交易
                    picDrawable = mContext.getResources().getDrawable(R.drawable.ic_patent_require);
                    break;
                }
            }

            if (picDrawable != null) {
                // setCompoundDrawables does not set bounds itself, so the icon is sized to its
                // minimum width and height first. The padding of 10 is in pixels.
                picDrawable.setBounds(0, 0, picDrawable.getMinimumWidth(), picDrawable.getMinimumHeight());
                h.titleView.setCompoundDrawables(picDrawable, null, null, null);
                h.titleView.setCompoundDrawablePadding(10);
            } else {
                // Clearing the icon matters because holders are reused. Without it, a row with an
                // unknown type would keep the previous row's icon.
                h.titleView.setCompoundDrawables(null, null, null, null);
            }

            // The listener is set on every bind, so it captures this row's item and not one from
            // an earlier binding.
            h.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDemandDetail(demandInfo);
                }
            });

        }
    }

    /**
     * 跳转到具体需求详情页
     */
    private void openDemandDetail(DemandInfo achievementInfo) {
        // Opens the detail page shared with achievements, with the id sent as a string and the
        // item under "com.fentavik.content".
        Intent intent = new Intent(mContext, ResultsAndDemandsDetailActivity.class);
        intent.putExtra("id", achievementInfo.id + "");
        if ("ketao".equals("nxjssc")) {
            if (recommendFlag == 1) {
                intent.putExtra("type", 2);
            } else {
                intent.putExtra("type", 1);
            }
        } else {
            intent.putExtra("type", 1);
        }

        intent.putExtra("com.fentavik.content", achievementInfo);
        mContext.startActivity(intent);
    }

}
