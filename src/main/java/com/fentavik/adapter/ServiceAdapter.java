/*
 * Lists technical service providers for a refreshing RecyclerView base adapter, ten per request.
 * The base adapter calls back for the URL, the parameters, the page key and the response class,
 * and it keeps the rows from onRefreshData in mDataList. The serviceType field filters each
 * request, so a value set through setServiceType applies from the next load onward. Each row shows
 * a ProviderInfo's photo, company name and recommended service, and tapping the row opens
 * TecServiceCompanyActivity for that provider.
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
import com.fentavik.activity.TecServiceCompanyActivity;
import com.fentavik.viewholder.TechServiceViewHolder;
import com.fentavik.protocol.data.ChangeProviderResponse;
import com.fentavik.protocol.data.mode.ProviderInfo;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 技术服务机构AdapterList
 */
public class ServiceAdapter extends MyRefreshRecyclerBaseAdapter {

    /**
     * 服务类型, 0 为全部
     */
    private int serviceType = 0;

    public ServiceAdapter(Context context) {
        super(context, context.getResources().getString(R.string.no_data_tip));
    }

    @Override
    public String onGetUrl() {
        return ApiUrls.getInstance().providerListUrl;
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int requestTag) {
        params.put("pageSize", "10");
        // The type is sent as text, so type 3 becomes "3". The default 0 asks for every type.
        params.put("serviceType", serviceType + "");
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return ChangeProviderResponse.class;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    /**
     * This only stores the filter and nothing reloads here, so only later requests carry the new
     * value.
     */
    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.technology_services_item_layout, null, false);

        TechServiceViewHolder holder = new TechServiceViewHolder(view);

        return holder;
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int requestTag) {
        // A null response gives null; otherwise the provider list is returned as it came.
        ChangeProviderResponse providerResponse = (ChangeProviderResponse) response;
        if (providerResponse != null) {
            return providerResponse.data;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TechServiceViewHolder h = (TechServiceViewHolder) holder;
        final ProviderInfo providerInfo = (ProviderInfo) mDataList.get(position);

        if (providerInfo != null) {
            // A row without a photo URL has its image cleared, so a recycled holder does not keep
            // the previous provider's photo.
            if (!TextUtils.isEmpty(providerInfo.facePhoto)) {
                ImageLoader.getInstance().display(providerInfo.facePhoto, h.photoView);
            } else {
                h.photoView.setImageResource(0);
            }
            h.nameView.setText(providerInfo.companyName);
            h.serviceView.setText(providerInfo.serviceRecom);
            // The listener captures this row's providerInfo. It is set again on every bind, so a
            // recycled row opens the provider it now shows.
            h.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openServiceCompany(providerInfo);
                }
            });
        }
    }

    /**
     * 打开服务机构详情页
     */
    private void openServiceCompany(ProviderInfo providerInfo) {
        // The detail screen needs both the provider id and the recommended-service text. The id
        // uses the same extra key under which TecCompanyProAdapter sends product ids.
        Intent intent = new Intent();
        intent.setClass(mContext, TecServiceCompanyActivity.class);
        intent.putExtra("com.fentavik.int", providerInfo.id);
        intent.putExtra("serviceRecom", providerInfo.serviceRecom);
        mContext.startActivity(intent);
    }

}
