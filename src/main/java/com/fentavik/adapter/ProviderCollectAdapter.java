/*
 * Binds a user's collected providers (ProviderInfo) into swipe-to-delete rows. onCreateViewHolder
 * inflates a row whose ProviderViewHolder holds a photo, a company name and a service text, and
 * onBindViewHolder fills them from the entry at each position. A tap on the content opens
 * TecServiceCompanyActivity with the provider's id and serviceRecom. A tap on the delete area
 * hands the position to the host Context, which must implement CollectDeleteCallbackInterface. The
 * selection key and value arrays carry type "7".
 */
package com.fentavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.fentavik.R;
import com.fentavik.activity.TecServiceCompanyActivity;
import com.fentavik.base.BaseViewHolder;
import com.fentavik.myInterface.CollectDeleteCallbackInterface;
import com.fentavik.protocol.data.mode.ProviderInfo;
import com.fentavik.utils.UserSession;
import com.fentavik.view.recyclerview.RefreshRecyclerWithDeleteBaseAdapter;

public class ProviderCollectAdapter extends RefreshRecyclerWithDeleteBaseAdapter
{

    private CollectDeleteCallbackInterface deleteListener;
    private Context context;

    public ProviderCollectAdapter(Context context)
    {
        super(context, context.getString(R.string.no_data_tip));
        this.context = context;
        // A Context lacking CollectDeleteCallbackInterface fails here with ClassCastException.
        deleteListener = (CollectDeleteCallbackInterface) context;
    }

    private void openDetail(final ProviderInfo providerInfo)
    {
        Intent intent = new Intent();
        intent.setClass(context,
                TecServiceCompanyActivity.class);
        intent.putExtra("com.fentavik.int", providerInfo.id);
        // serviceRecom is sent alongside the id; it is the same value the row displays in
        // serviceType.
        intent.putExtra("serviceRecom", providerInfo.serviceRecom);
        context.startActivity(intent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final ProviderInfo providerInfo = (ProviderInfo) mDataList.get(position);
        ProviderViewHolder viewHolder = (ProviderViewHolder) holder;
        if (providerInfo != null) {
            viewHolder.contentView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    openDetail(providerInfo);
                }
            });
            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (deleteListener != null)
                    {
                        // The position captured at bind time goes to the host, which owns the
                        // removal.
                        deleteListener.deleteCallback(position);
                    }

                }
            });

            if (!TextUtils.isEmpty(providerInfo.facePhoto)) {
                ImageLoader.getInstance().display(providerInfo.facePhoto, viewHolder.image);
            } else {
                // Resource 0 clears the image, so a recycled row for a provider without facePhoto
                // does not show the previous provider's photo.
                viewHolder.image.setImageResource(0);
            }

            if (!TextUtils.isEmpty(providerInfo.companyName)) {
                viewHolder.companyName.setText(providerInfo.companyName);
            } else {
                // The empty-string branches here and below clear text left in a recycled row.
                viewHolder.companyName.setText("");
            }

            if (!TextUtils.isEmpty(providerInfo.serviceRecom)) {
                viewHolder.serviceType.setText(providerInfo.serviceRecom);
            } else {
                viewHolder.serviceType.setText("");
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
        View v = mInflater.inflate(R.layout.provider_collect_list_item_layout,null,false);
        return new ProviderViewHolder(v);
    }

    public class ProviderViewHolder extends BaseViewHolder {

        public ImageView image;
        public TextView companyName;
        public TextView serviceType;

        public ProviderViewHolder(final View itemView) {
            super(itemView);
            image = (ImageView)itemView.findViewById(R.id.iv_tec_service_img);
            companyName = (TextView)itemView.findViewById(R.id.tv_tec_company_name);
            serviceType = (TextView)itemView.findViewById(R.id.tv_tec_service_type);
        }
    }

    @Override
    public Class<? extends BaseData> onGetResponseType() {

        // Names the class of the entries in mDataList; onBindViewHolder casts each entry to
        // ProviderInfo, so the two must match.
        return ProviderInfo.class;
    }

    @Override
    public String[] getSelectionColumns() {
        // These keys pair up by index with the values from getSelectionArgs: channelId, type "7",
        // userId. Change both methods together.
        return "ketao".equals("ketao")?new
                String[]{"channelId","type","userId"}:new String[]{"type","userId"};
    }

    @Override
    public String[] getSelectionArgs() {
        // The ternary compares equal literals, so this always returns the session's channel id,
        // "7" and the user id: three values for the three keys.
        return "ketao".equals("ketao")?new String[]{UserSession.getChannelId(),"7",UserSession.getUserId()}:new String[]{"7",UserSession.getUserId()};
    }
}
