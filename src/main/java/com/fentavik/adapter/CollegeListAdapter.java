/*
 * Supplies a paged list of college entries to a RecyclerView through the
 * MyRefreshRecyclerBaseAdapter hooks: URL, parameters, response class, page key and extraction of
 * the item list. The single industry filter is set from a picker index and sent with every
 * request. Binding fills an avatar, the name, the subject and several counts. A tap hands the item
 * to CollegeDetailActivity.
 */
package com.fentavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.velmetia.middleplugin.task.ApiUrls;
import com.fentavik.R;
import com.fentavik.activity.CollegeDetailActivity;
import com.fentavik.constant.IndustryTypes;
import com.fentavik.viewholder.CollegeViewHolder;
import com.fentavik.protocol.data.ResCollegeBaseResponse;
import com.fentavik.protocol.data.mode.CollegeInfo;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 校企合作Adapter
 */
public class CollegeListAdapter extends MyRefreshRecyclerBaseAdapter {

    /**
     * Industry filter string. It is null until setIndustryType runs and is sent as it is.
     */
    private String industryType;

    public CollegeListAdapter(Context context) {
        super(context, context.getString(R.string.no_data_tip));
    }

    @Override
    public String onGetUrl() {
        return ApiUrls.getInstance().collegeListUrl;
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int requestTag) {
        // Fixed page size of ten. The page number is keyed by "pageIndex".
        params.put("pageSize", "10");
        params.put("industryType", industryType);
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return ResCollegeBaseResponse.class;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    /**
     * Looks up the filter text by index in IndustryTypes.values. An out-of-range index throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setIndustryType(int industryTypeIndex) {
        this.industryType = IndustryTypes.values[industryTypeIndex];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.res_college_item_layout, null, false);

        return new CollegeViewHolder(view);
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int requestTag) {
        // A null response yields null. Otherwise the response's data list becomes the page's
        // items.
        ResCollegeBaseResponse collegeListResponse = (ResCollegeBaseResponse) response;
        if (collegeListResponse != null) {
            return collegeListResponse.data;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null item leaves the recycled holder showing its previous row.
        final CollegeInfo collegeInfo = (CollegeInfo) mDataList.get(position);

        if (collegeInfo != null) {

            CollegeViewHolder h = (CollegeViewHolder) holder;
            h.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCollegeDetail(collegeInfo);
                }
            });

            // The avatar is loaded through the shared ImageLoader instance into the row's photo
            // view.
            ImageLoader.getInstance().displayAvatar(collegeInfo.facePhoto, h.photoView);

            h.nameView.setText(collegeInfo.collegeName);
            h.subjectView.setText(collegeInfo.subject);
            h.tecNumView.setText(collegeInfo.tecNum);
            // Appending "" makes these values text, so the CharSequence overload of setText is
            // used.
            h.expertNumView.setText(collegeInfo.expertNum + "");
            h.labNumView.setText(collegeInfo.labNum + "");
            h.provinceView.setText(collegeInfo.province);
            h.cityView.setText(collegeInfo.city);
        }
    }

    /**
     * 打开校企合作详情
     */
    private void openCollegeDetail(CollegeInfo collegeInfo) {
        Intent intent = new Intent(mContext, CollegeDetailActivity.class);
        // The detail page is keyed on collegeUserId and also receives the whole item under
        // "com.fentavik.content".
        intent.putExtra("id", collegeInfo.collegeUserId);
        intent.putExtra("com.fentavik.content", collegeInfo);
        mContext.startActivity(intent);
    }

}
