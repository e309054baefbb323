/*
 * Supplies a paged list of technology companies to a RecyclerView through the
 * MyRefreshRecyclerBaseAdapter hooks: URL, parameters, response class, page key and extraction of
 * the item list. A province, city and area filter is set in a single call and sent with every
 * request. Each row shows the company's photo, name, product and summary. A tap opens
 * TecCompanyActivity with the id and the whole item.
 */
package com.fentavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.velmetia.middleplugin.task.ApiUrls;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.fentavik.R;
import com.fentavik.activity.TecCompanyActivity;
import com.fentavik.viewholder.CompanyViewHolder;
import com.fentavik.protocol.data.ChangeCompanyResponse;
import com.fentavik.protocol.data.mode.CompanyInfo;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 技术公司AdapterList
 */
public class TechCompanyListAdapter extends MyRefreshRecyclerBaseAdapter {

    /**
     * The region fields start as empty strings, so a request sent before setRegion carries empty
     * values rather than null.
     */
    private String province = "";
    private String city = "";
    private String area = "";

    public TechCompanyListAdapter(Context context) {
        super(context, context.getResources().getString(R.string.no_data_tip));
    }

    @Override
    public String onGetUrl() {
        return ApiUrls.getInstance().companyListUrl;
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int requestTag) {
        // Fixed page size of ten. The page number is keyed by "pageIndex".
        params.put("pageSize", "10");
        params.put("province", province);
        params.put("city", city);
        params.put("area", area);
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return ChangeCompanyResponse.class;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    /**
     * Replaces all three region values together. Whatever is passed, null included, is stored and
     * sent as it is.
     */
    public void setRegion(String province, String city, String area) {
        this.province = province;
        this.city = city;
        this.area = area;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.technology_company_item_layout, null, false);

        CompanyViewHolder holder = new CompanyViewHolder(view);

        return holder;
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int requestTag) {
        // Null in gives null out. Otherwise the parsed data list is returned.
        ChangeCompanyResponse chainCompanyListResponse = (ChangeCompanyResponse) response;
        if (chainCompanyListResponse != null) {
            return chainCompanyListResponse.data;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CompanyViewHolder h = (CompanyViewHolder) holder;
        // Cast without a type check. A null item skips binding and leaves the recycled row
        // unchanged.
        final CompanyInfo companyInfo = (CompanyInfo) mDataList.get(position);

        if (companyInfo != null) {
            // The company photo is loaded through the shared ImageLoader instance.
            ImageLoader.getInstance().display(companyInfo.facePhoto, h.photoView);
            h.nameView.setText(companyInfo.companyName);
            h.productView.setText(companyInfo.product);
            h.summaryView.setText(companyInfo.summary);
            // The listener is re-created on each bind, so it captures this row's company.
            h.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCompanyDetail(companyInfo);
                }
            });
        }
    }

    /**
     * 打开公司详情页
     */
    private void openCompanyDetail(CompanyInfo companyInfo) {
        Intent intent = new Intent();
        intent.setClass(mContext, TecCompanyActivity.class);
        // The numeric id goes under "com.fentavik.int" and the whole item under
        // "com.fentavik.object". CompanyInfo must be Parcelable or Serializable for this putExtra
        // overload.
        intent.putExtra("com.fentavik.int", companyInfo.id);
        intent.putExtra("com.fentavik.object", companyInfo);
        mContext.startActivity(intent);
    }

}
