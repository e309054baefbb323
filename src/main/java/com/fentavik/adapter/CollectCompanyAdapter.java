/*
 * Shows the user's collected companies. Each row either opens the company's detail screen or asks
 * the host to delete the entry. Rows come from the base class's mDataList, and which records are
 * selected depends on the column names from getSelectionColumns, matched against the values from
 * getSelectionArgs. Each record is read as a CompanyInfo. No deletion happens here: the delete
 * button only passes the row position to the hosting context through
 * CollectDeleteCallbackInterface.
 */
package com.fentavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.fentavik.R;
import com.fentavik.activity.TecCompanyActivity;
import com.fentavik.base.BaseViewHolder;
import com.fentavik.myInterface.CollectDeleteCallbackInterface;
import com.fentavik.protocol.data.mode.CompanyInfo;
import com.fentavik.utils.UserSession;
import com.fentavik.view.recyclerview.RefreshRecyclerWithDeleteBaseAdapter;

public class CollectCompanyAdapter extends RefreshRecyclerWithDeleteBaseAdapter {
    private CollectDeleteCallbackInterface callback;
    private Context context;

    public CollectCompanyAdapter(Context context) {
        super(context, context.getString(R.string.no_data_tip));
        this.context = context;
        // The context must implement CollectDeleteCallbackInterface; any other context makes this
        // cast throw ClassCastException when the adapter is built.
        callback = (CollectDeleteCallbackInterface) context;
    }

    private void openCompanyDetail(CompanyInfo info) {
        Intent detailIntent = new Intent();
        detailIntent.setClass(context, TecCompanyActivity.class);
        // The detail screen gets both the int id and the whole CompanyInfo object as extras.
        detailIntent.putExtra("com.fentavik.int", info.id);
        detailIntent.putExtra("com.fentavik.object", info);
        context.startActivity(detailIntent);
    }

    /**
     * These values pair by position with the names from getSelectionColumns: channelId with the channel id,
     * type with "8", and userId with the user id. Both arrays have to keep the same order and
     * length.
     */
    @Override
    public String[] getSelectionArgs() {
        String selectionArgs[] = null;
        // The two literals are equal, so this branch is the one that runs and the channel id is
        // part of the filter.
        if ("ketao".equals("ketao")) {
            selectionArgs = new String[]{
                    UserSession.getChannelId(),
                    "8",
                    UserSession.getUserId()};
        } else {
            selectionArgs = new String[]{
                    "8",
                    UserSession.getUserId()};
        }
        return selectionArgs;
    }

    @Override
    public String[] getSelectionColumns() {
        String[] sqlType = null;
        // Must take the same branch as getSelectionArgs so that each name lines up with its value.
        if ("ketao".equals("ketao")) {
            sqlType = new String[]{
                    "channelId",
                    "type",
                    "userId"};
        } else {
            sqlType = new String[]{
                    "type",
                    "userId"};
        }
        return sqlType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The position indexes mDataList, which holds the records selected by the column and value
        // pairs above.
        final CompanyInfo item = (CompanyInfo) mDataList.get(position);
        CompanyViewHolder holder = (CompanyViewHolder) viewHolder;
        if (item != null) {
            holder.contentView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openCompanyDetail(item);
                }
            });

            holder.deleteView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        // The host receives the position captured at bind time, and it is up to
                        // the host to remove the matching record.
                        callback.deleteCallback(position);
                    }
                }
            });

            ImageLoader.getInstance().display(
                    item.facePhoto, holder.logoView);
            holder.nameView.setText(item.companyName);
            holder.productView.setText(item.product);
            holder.introView.setText(item.summary);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(
                R.layout.company_collect_list_item_layout, null, false);
        return new CompanyViewHolder(view);
    }

    @Override
    public Class<? extends BaseData> onGetResponseType() {
        // Each stored record is mapped to CompanyInfo, the type that onBindViewHolder casts to.
        return CompanyInfo.class;
    }

    /**
     * contentView and deleteView, bound in onBindViewHolder, come from BaseViewHolder; this class
     * adds the logo and text views.
     */
    public class CompanyViewHolder extends BaseViewHolder {

        public ImageView logoView;
        public TextView nameView;
        public TextView introView;
        public TextView productView;

        public CompanyViewHolder(View view) {
            super(view);
            logoView = (ImageView) view
                    .findViewById(R.id.iv_company_img);
            nameView = (TextView) view
                    .findViewById(R.id.tv_company_name);
            introView = (TextView) view
                    .findViewById(R.id.tv_company_intro);
            productView = (TextView) view
                    .findViewById(R.id.tv_hot_product);

        }
    }

}
