/*
 * Supplies a paged list of patents for sale to a RecyclerView through the
 * MyRefreshRecyclerBaseAdapter hooks: URL, parameters, response class, page key and extraction of
 * the item list. Industry and patent-type filters are chosen by index and sent with each request.
 * Binding shows a picture, name and formatted price. A tap passes only the numeric id to
 * PatentDetailActivity.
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
import com.fentavik.activity.PatentDetailActivity;
import com.fentavik.constant.IndustryTypes;
import com.fentavik.constant.PatentTypes;
import com.fentavik.viewholder.PatentTransactionViewHolder;
import com.fentavik.protocol.data.PatentTranListResponse;
import com.fentavik.protocol.data.mode.PatentInfo;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 专利交易AdapterList
 */
public class PatentTransactionListAdapter extends MyRefreshRecyclerBaseAdapter {
    /**
     * Filter strings that start as null and are sent as they are until their setters run.
     */
    private String industryType;
    private String patentType;

    public PatentTransactionListAdapter(Context context) {
        super(context, context.getResources().getString(R.string.no_data_tip));
    }

    @Override
    public String onGetUrl() {
        return ApiUrls.getInstance().patentTransactionListUrl;
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int requestTag) {
        // Ten results per page. The page number is sent under "pageIndex".
        params.put("pageSize", "10");
        params.put("industryType", industryType);
        params.put("patentType", patentType);
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return PatentTranListResponse.class;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    /**
     * Both setters read their string from a constants array by index. An index outside the array
     * throws ArrayIndexOutOfBoundsException.
     */
    public void setIndustryType(int industryTypeIndex) {
        this.industryType = IndustryTypes.values[industryTypeIndex];
    }

    public void setPatentType(int patentTypeIndex) {
        this.patentType = PatentTypes.values[patentTypeIndex];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.patent_transaction_item_layout, null, false);

        PatentTransactionViewHolder holder = new PatentTransactionViewHolder(view);

        return holder;
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int requestTag) {
        // The data list of the parsed response, or null when the response is null.
        PatentTranListResponse patentTranListResponse = (PatentTranListResponse) response;
        if (patentTranListResponse != null) {
            return patentTranListResponse.data;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder cast happens for every row, but binding is skipped when the item is null.
        final PatentInfo patentInfo = (PatentInfo) mDataList.get(position);
        PatentTransactionViewHolder h = (PatentTransactionViewHolder) holder;

        if (patentInfo != null) {
            h.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the numeric id reaches the detail page, under "com.fentavik.int". No
                    // item object is passed.
                    openPatentDetail(patentInfo.id);
                }
            });

            if (!TextUtils.isEmpty(patentInfo.pic)) {
                ImageLoader.getInstance().display(patentInfo.pic, h.picView);
            } else {
                // Resource id 0 clears the image, so a recycled row without a picture does not
                // show the last row's picture.
                h.picView.setImageResource(0);
            }
            if (!TextUtils.isEmpty(patentInfo.patentName)) {
                h.nameView.setText(patentInfo.patentName);
            } else {
                h.nameView.setText("");
            }
            // A price equal to the literal above is shown unchanged. Any other value gets a "¥"
            // prefix, so "2000" is shown as "¥2000".
            if ("面议".equals(patentInfo.price)) {
                h.priceView.setText(patentInfo.price);
            } else {
                h.priceView.setText("¥" + patentInfo.price);
            }
        }
    }

    /**
     * 打开专利详情页
     *
     * @param id 专利id
     */
    private void openPatentDetail(int id) {
        // Only the id is attached, so the detail page has to load the rest itself.
        Intent intent = new Intent();
        intent.setClass(mContext, PatentDetailActivity.class);
        intent.putExtra("com.fentavik.int", id);
        mContext.startActivity(intent);
    }

}
