/*
 * Feeds a paged list of achievement items into a RecyclerView by filling in the hooks of
 * MyRefreshRecyclerBaseAdapter: the list URL, the request parameters, the response class to parse
 * into, the key for the page number, and how to pull the item list out of a parsed response.
 * Filter fields are set through index-based setters and are read each time onSetRequestParams
 * builds a request. Each bound row shows location, title, maturity and patent type. A tap opens
 * ResultsAndDemandsDetailActivity with the item attached.
 */
package com.fentavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.velmetia.middleplugin.task.ApiUrls;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.fentavik.R;
import com.fentavik.activity.ResultsAndDemandsDetailActivity;
import com.fentavik.constant.IndustryTypes;
import com.fentavik.constant.MaturityTypes;
import com.fentavik.constant.PatentTypes;
import com.fentavik.viewholder.AchievementViewHolder;
import com.fentavik.protocol.data.AchievementListResponse;
import com.fentavik.protocol.data.mode.AchievementInfo;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 成果Adapter
 */
public class AchievementListAdapter extends MyRefreshRecyclerBaseAdapter {

    /**
     * Filter values sent as request parameters. Each one stays null until something assigns it,
     * and a null is put into the map as it is.
     */
    private String industryType;
    private String patentType;
    private String maturity;
    private String collegeUserId;


    public AchievementListAdapter(Context context) {
        super(context, context.getString(R.string.no_data_tip));
    }

    @Override
    public String onGetUrl() {
        return ApiUrls.getInstance().achievementListUrl;
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int requestTag) {
        // Page size is fixed at ten. The page number goes under the key returned by
        // onGetPageParameterKey.
        params.put("pageSize", "10");
        params.put("industryType", industryType);
        params.put("patentType", patentType);
        params.put("maturity", maturity);
        params.put("collegeUserId", collegeUserId);
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return AchievementListResponse.class;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    /**
     * Turns a picker index into the stored filter string. For example, index 2 stores
     * IndustryTypes.values[2]. An index outside the array throws ArrayIndexOutOfBoundsException.
     */
    public void setIndustryType(int industryTypeIndex) {
        this.industryType = IndustryTypes.values[industryTypeIndex];
    }

    public void setPatentType(int patentTypeIndex) {
        this.patentType = PatentTypes.values[patentTypeIndex];
    }

    public void setMaturity(int maturityIndex) {
        this.maturity = MaturityTypes.values[maturityIndex];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.res_achievement_item_layout, null, false);

        AchievementViewHolder holder = new AchievementViewHolder(view);

        return holder;
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int requestTag) {
        // The cast relies on the response having been parsed as the class from onGetResponseType.
        // A null response gives back null, not an empty list.
        AchievementListResponse achievementListResponse = (AchievementListResponse) response;
        if (achievementListResponse != null) {
            return achievementListResponse.data;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // When the item is null, nothing is set, so a recycled holder keeps the text and click
        // listener from its previous row.
        final AchievementInfo achievementInfo = (AchievementInfo) mDataList.get(position);

        if (achievementInfo != null) {
            AchievementViewHolder h = (AchievementViewHolder) holder;
            h.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAchievementDetail(achievementInfo);
                }
            });

            h.cityView.setText(achievementInfo.city);
            h.provinceView.setText(achievementInfo.province);

            h.titleView.setText(achievementInfo.title);
            h.maturityView.setText(achievementInfo.maturityDesc);
            h.patentTypeView.setText(achievementInfo.patentTypeDesc);
        }
    }

    /**
     * 跳转到具体成果详情页
     */
    private void openAchievementDetail(AchievementInfo achievementInfo) {
        // This detail activity is shared with demands, and type 0 marks an achievement. Appending
        // "" turns the id into a string extra.
        Intent intent = new Intent(mContext, ResultsAndDemandsDetailActivity.class);
        intent.putExtra("id", achievementInfo.id + "");
        intent.putExtra("type", 0);
        intent.putExtra("com.fentavik.content", achievementInfo);
        mContext.startActivity(intent);
    }

}
