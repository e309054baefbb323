/*
 * Lists demand items, each row with a delete control, and gives the collect query its column names
 * and matching values. Items are read as DemandInfo. Each row shows a location built from province
 * and city, the title with an icon chosen by demandType, and the price. The context is cast to
 * CollectDeleteCallbackInterface in the constructor and gets the row position when delete is
 * tapped. A tap on the content opens ResultsAndDemandsDetailActivity with the item.
 */
package com.fentavik.collect;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ky.syntask.protocol.data.mode.BaseData;
import com.fentavik.R;
import com.fentavik.activity.ResultsAndDemandsDetailActivity;
import com.fentavik.base.BaseViewHolder;
import com.fentavik.myInterface.CollectDeleteCallbackInterface;
import com.fentavik.protocol.data.mode.DemandInfo;
import com.fentavik.utils.UserSession;
import com.fentavik.view.recyclerview.RefreshRecyclerWithDeleteBaseAdapter;

public class CollectDemandAdapter extends RefreshRecyclerWithDeleteBaseAdapter {

    private Context context;

    private CollectDeleteCallbackInterface callback;

    public CollectDemandAdapter(Context context) {
        super(context,context.getString(R.string.no_data_tip));
        this.context = context;
        // The context must implement CollectDeleteCallbackInterface, or this cast throws when the
        // adapter is built.
        callback = (CollectDeleteCallbackInterface) context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.demands_list_with_delete_item, parent, false);
        return new DemandViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final DemandInfo info = (DemandInfo) mDataList.get(position);
        if(info!=null){
            DemandViewHolder demandViewHolder = (DemandViewHolder) holder;

            // Both parts are joined with one space, so province "A" and city "B" show as "A B". If
            // only one is present it shows alone, and if neither is present the text is "".
            if (!TextUtils.isEmpty(info.province) && !TextUtils.isEmpty(info.city)) {
                demandViewHolder.demandAddress.setText(info.province + " " + info.city);
            } else if (!TextUtils.isEmpty(info.province)) {
                demandViewHolder.demandAddress.setText(info.province);
            } else if (!TextUtils.isEmpty(info.city)) {
                demandViewHolder.demandAddress.setText(info.city);
            } else {
                demandViewHolder.demandAddress.setText("");
            }

            if (!TextUtils.isEmpty(info.title)) {
                demandViewHolder.demandTitle.setText(info.title);
            } else {
                demandViewHolder.demandTitle.setText("");
            }
            demandViewHolder.demandPrice.setText(info.price);
            Drawable drawable = null;
            // demandType 1 to 4 picks the icon drawn left of the title. Other types clear the
            // icon.
            switch (info.demandType) {
                case 1:
                    drawable = context.getResources().getDrawable(R.drawable.ic_problem_require);
                    break;
                case 2:
                    drawable = context.getResources().getDrawable(R.drawable.ic_investment_require);
                    break;
                case 3:
                    drawable = context.getResources().getDrawable(R.drawable.ic_consultation_require);
                    break;
                case 4:
                    drawable = context.getResources().getDrawable(R.drawable.ic_patent_require);
                    break;
            }
            if (drawable != null) {
                // setCompoundDrawables draws using the drawable's own bounds, so the bounds are
                // set to its minimum size first. Without them the icon would have zero size. The
                // padding of 10 is in pixels.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                demandViewHolder.demandTitle.setCompoundDrawables(drawable, null, null, null);
                demandViewHolder.demandTitle.setCompoundDrawablePadding(10);
            } else {
                // The icon is cleared explicitly, so a recycled row whose old item had an icon
                // does not keep it.
                demandViewHolder.demandTitle.setCompoundDrawables(null, null, null, null);
            }

            demandViewHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDemandDetail(info);
                }
            });

            // The delete callback gets the position captured when the row was bound.
            demandViewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.deleteCallback(position);
                    }
                }
            });
        }

    }

    public class DemandViewHolder extends BaseViewHolder {

        public TextView demandTitle;

        public TextView demandAddress;

        public TextView demandPrice;

        public DemandViewHolder(View v) {
            super(v);
            demandTitle = (TextView) v.findViewById(R.id.tv_demands_list_title);
            demandAddress = (TextView) v.findViewById(R.id.tv_demands_list_adress);
            demandPrice = (TextView) v.findViewById(R.id.tv_demands_list_price);
        }
    }

    /**
     * Sends the id as a String, a fixed "type" of 1, the item itself and a true "from" flag.
     */
    private void openDemandDetail(DemandInfo info) {
        Intent intent = new Intent(context,
                ResultsAndDemandsDetailActivity.class);
        intent.putExtra("id", info.id + "");
        intent.putExtra("type", 1);
        intent.putExtra("com.fentavik.content", info);
        intent.putExtra("from", true);
        context.startActivity(intent);
    }

    @Override
    public Class<? extends BaseData> onGetResponseType() {
        return DemandInfo.class;
    }

    @Override
    public String[] getSelectionColumns() {
        // 此处主要用在采集模块，查询条件的拼写
        if ("contoso".equals("contoso")) {
            // Column names pair by index with getSelectionArgs, so both arrays must keep the same
            // order and length.
            return new String[]{"channelId", "type", "userId"};
        } else {
            return new String[]{"type", "userId"};
        }
    }

    /**
     * 数据库查询数据时拼装参数
     */
    @Override
    public String[] getSelectionArgs() {
        // The two literals are equal, so the three values are always returned: the channel id,
        // type "3" and the user id.
        if ("contoso".equals("contoso")) {
            return new String[]{UserSession.getChannelId(), "3", UserSession.getUserId()};
        } else {
            return new String[]{"3", UserSession.getUserId()};
        }
    }
}
