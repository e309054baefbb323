/*
 * Lists one company's service products page by page and opens a product's detail screen on tap.
 * The company id given to the constructor is sent as the id request parameter, along with a page
 * size of ten. The parsed ServerCompanyProductResponse data is returned from onRefreshData, and
 * onBindViewHolder fills each row from the inherited mDataList.
 */
package com.fentavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmetia.middleplugin.task.ApiUrls;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.fentavik.R;
import com.fentavik.activity.TecServerProDetailActivity;
import com.fentavik.protocol.data.ServerCompanyProductResponse;
import com.fentavik.protocol.data.mode.ServerProduct;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 企业的技术列表
 */
public class ServerProductAdapter extends
        MyRefreshRecyclerBaseAdapter {
    /**
     * Set once in the constructor, and every page request carries it.
     */
    protected int companyId;

    public ServerProductAdapter(Context context, int companyId) {
        super(context, context.getResources().getString(R.string.no_data_tip));
        this.companyId = companyId;
    }

    /**
     * Protected, so a subclass can call it or override it to open a different screen.
     */
    protected void openProductDetail(int productId) {
        Intent intent = new Intent();
        intent.setClass(mContext, TecServerProDetailActivity.class);
        // The product id travels as an int extra under "com.fentavik.int".
        intent.putExtra("com.fentavik.int", productId);
        mContext.startActivity(intent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
                                 int position) {
        ServerProductViewHolder holder = (ServerProductViewHolder) viewHolder;
        final ServerProduct item = (ServerProduct) mDataList
                .get(position);
        if (item != null) {
            // Each text field falls back to an empty string, so a recycled row never shows the
            // previous product's values.
            if (!TextUtils.isEmpty(item.productName)) {
                holder.productNameView.setText(item.productName);
            } else {
                holder.productNameView.setText("");
            }

            if (!TextUtils.isEmpty(item.companyName)) {
                holder.companyNameView.setText(item.companyName);
            } else {
                holder.companyNameView.setText("");
            }

            if (!TextUtils.isEmpty(item.summary)) {
                holder.summaryView.setText(item.summary);
            } else {
                holder.summaryView.setText("");
            }

            // Province and city are shown joined by a space whenever at least one of them is
            // non-empty.
            if (!TextUtils.isEmpty(item.province)
                    || !TextUtils.isEmpty(item.city)) {
                holder.addressView.setText(item.province + " " + item.city);
            } else {
                holder.addressView.setText("");
            }

            if (!TextUtils.isEmpty(item.price)) {
                holder.priceView.setText(item.price);
            } else {
                holder.priceView.setText("");
            }

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // item is final, so the listener keeps the product bound at this point, and
                    // its id goes to openProductDetail.
                    openProductDetail(item.id);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root's layout attributes are not resolved against
        // the RecyclerView.
        View view = mInflater.inflate(
                R.layout.tec_server_product_item_layout, null, false);
        return new ServerProductViewHolder(view);
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return ServerCompanyProductResponse.class;
    }

    @Override
    public String onGetUrl() {
        return ApiUrls.getInstance().companyProductUrl;
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(
            BaseResponse response, int loadType) {
        // A null response returns null. Otherwise the data list is returned as received, including
        // null or empty, with no check on its size.
        ServerCompanyProductResponse allResponse = (ServerCompanyProductResponse) response;
        return (allResponse == null ? null
                : allResponse.data);
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int loadType) {
        // The company id selects whose products are listed, and it is turned into a string because
        // the parameter map holds only strings.
        params.put("id", "" + companyId);
        params.put("pageSize", "10");
    }

    /**
     * Views are looked up once, when onCreateViewHolder inflates the row layout.
     */
    private class ServerProductViewHolder extends RecyclerView.ViewHolder {
        TextView productNameView;
        TextView companyNameView;
        TextView summaryView;
        TextView addressView;
        TextView priceView;
        LinearLayout itemLayout;

        public ServerProductViewHolder(View view) {
            super(view);
            productNameView = (TextView) view
                    .findViewById(R.id.tv_product_name);
            companyNameView = (TextView) view
                    .findViewById(R.id.tv_provider_name);
            summaryView = (TextView) view.findViewById(R.id.tv_server_summary);
            addressView = (TextView) view
                    .findViewById(R.id.tv_provider_address);
            priceView = (TextView) view.findViewById(R.id.tv_product_price);
            itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
        }
    }
}
