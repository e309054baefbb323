/*
 * Supplies a paged list of experts to a RecyclerView through the MyRefreshRecyclerBaseAdapter
 * hooks: URL, parameters, response class, page key and extraction of the item list. Industry and
 * expert-type filters are set by picker index and sent with each request. Binding shows the
 * avatar, name, subject and a region row that may be hidden. A tap picks the detail activity from
 * the item's numeric expertType.
 */
package com.fentavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.velmetia.middleplugin.task.ApiUrls;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.fentavik.R;
import com.fentavik.activity.ExpertDetailActivity;
import com.fentavik.constant.ExpertTypes;
import com.fentavik.constant.IndustryTypes;
import com.fentavik.viewholder.ExpertViewHolder;
import com.fentavik.protocol.data.ResExpertResponse;
import com.fentavik.protocol.data.mode.ResExpertInfo;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 专家Adapter
 */
public class ExpertListAdapter extends MyRefreshRecyclerBaseAdapter {

    /**
     * industryType is null until it is set. expertType starts as "1", so requests sent before
     * setExpertType already carry that value.
     */
    private String industryType;
    private String expertType = "1";

    public ExpertListAdapter(Context context) {
        super(context, context.getString(R.string.no_data_tip));
    }

    @Override
    public String onGetUrl() {
        return ApiUrls.getInstance().expertListUrl;
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int requestTag) {
        // Ten items per page. The page number is sent under "pageIndex".
        params.put("pageSize", "10");
        params.put("industryType", industryType);
        params.put("expertType", expertType);
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return ResExpertResponse.class;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    public void setIndustryType(int industryTypeIndex) {
        this.industryType = IndustryTypes.values[industryTypeIndex];
    }

    /**
     * Replaces the default "1" with the string at this index of ExpertTypes.values. An
     * out-of-range index throws ArrayIndexOutOfBoundsException.
     */
    public void setExpertType(int expertTypeIndex) {
        this.expertType = ExpertTypes.values[expertTypeIndex];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.experts_list_item, null, false);

        return new ExpertViewHolder(view);
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int requestTag) {
        // A null response gives null. Otherwise the data list is returned as the page content.
        ResExpertResponse expertListResponse = (ResExpertResponse) response;
        if (expertListResponse != null) {
            return expertListResponse.data;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding is skipped for a null item, so a recycled holder keeps its old content.
        final ResExpertInfo expertInfo = (ResExpertInfo) mDataList.get(position);

        if (expertInfo != null) {
            ExpertViewHolder h = (ExpertViewHolder) holder;
            ImageLoader.getInstance().displayAvatar(expertInfo.facePhoto, h.photoView);
            // The region row is hidden only when both fields are empty. If just one is set, it
            // shows by itself.
            if (TextUtils.isEmpty(expertInfo.province) && TextUtils.isEmpty(expertInfo.city)) {
                h.locationView.setVisibility(View.GONE);
            } else {
                h.locationView.setVisibility(View.VISIBLE);
                h.locationView.setText(expertInfo.getArea());
            }

            // Name and subject are set on every bind, so reused holders are overwritten.
            h.nameView.setText(expertInfo.showName);
             h.subjectView.setText(expertInfo.subject);
            h.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openExpertDetail(expertInfo);
                }
            });

        }
    }

    /**
     * 跳转到具体专家详情页
     */
    private void openExpertDetail(ResExpertInfo expertInfo) {
        // The target class is not fixed here. It is chosen below from expertType, after the extras
        // are added.
        Intent intent = new Intent();
        // The numeric expertType and expertUserId go to the detail page, along with the whole item
        // under "com.fentavik.content".
        intent.putExtra("type", expertInfo.expertType);
        intent.putExtra("id", expertInfo.expertUserId);
        intent.putExtra("com.fentavik.content", expertInfo);

        // The value 1 opens ExpertDetailActivity. Any other value resolves AskExpertDetailActivity
        // by name at runtime, so this class has no compile-time reference to it.
        if (expertInfo.expertType == 1) { //1：专家
            intent.setClass(mContext, ExpertDetailActivity.class);
        } else { //其他：出题专家
            try {
                Class<?> askExpertDetailActivityClass = Class.forName("com.fentavik.activity.AskExpertDetailActivity");
                intent.setClass(mContext, askExpertDetailActivityClass);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        mContext.startActivity(intent);
    }

}
