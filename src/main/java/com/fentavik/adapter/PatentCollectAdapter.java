/*
 * Binds a user's collected patents into swipe-to-delete rows. onCreateViewHolder inflates a row
 * whose PatentViewHolder holds an image, a name and a price. onBindViewHolder wires the content
 * tap to PatentDetailActivity and the delete tap to the host Context, then fills the views from
 * the PatentInfo at that position. The host Context must implement CollectDeleteCallbackInterface,
 * and the selection key and value arrays carry type "6".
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
import com.fentavik.activity.PatentDetailActivity;
import com.fentavik.base.BaseViewHolder;
import com.fentavik.myInterface.CollectDeleteCallbackInterface;
import com.fentavik.protocol.data.mode.PatentInfo;
import com.fentavik.utils.UserSession;
import com.fentavik.view.recyclerview.RefreshRecyclerWithDeleteBaseAdapter;

public class PatentCollectAdapter extends RefreshRecyclerWithDeleteBaseAdapter
{

    private CollectDeleteCallbackInterface deleteListener;
    private Context context;

    public PatentCollectAdapter(Context context)
    {
        super(context, context.getString(R.string.no_data_tip));
        this.context = context;
        // Throws ClassCastException here when the Context does not implement
        // CollectDeleteCallbackInterface.
        deleteListener = (CollectDeleteCallbackInterface) context;
    }

    private void openDetail(int patentId)
    {
        Intent intent = new Intent();
        intent.setClass(context,
                PatentDetailActivity.class);
        // The id is put as an int, unlike LiveCollectAdapter, which writes a String under the same
        // key, so the patent detail screen has to read an int.
        intent.putExtra("com.fentavik.int", patentId);
        context.startActivity(intent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final PatentInfo patentInfo = (PatentInfo) mDataList.get(position);
        PatentViewHolder viewHolder = (PatentViewHolder) holder;
        if (patentInfo != null) {
            viewHolder.contentView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    openDetail(patentInfo.id);
                }
            });
            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (deleteListener != null)
                    {
                        // The position is the one bound to this row; the host does the actual
                        // removal.
                        deleteListener.deleteCallback(position);
                    }

                }
            });

            if (!TextUtils.isEmpty(patentInfo.pic)) {
                ImageLoader.getInstance().display(patentInfo.pic, viewHolder.image);
            } else {
                // Resource 0 clears the image, so a recycled row without a picture does not keep
                // the last patent's picture.
                viewHolder.image.setImageResource(0);
            }

            if (!TextUtils.isEmpty(patentInfo.patentName)) {
                viewHolder.name.setText(patentInfo.patentName);
            } else {
                viewHolder.name.setText("");
            }

            // Only the exact literal 面议 is shown bare; any other value gets the ¥ prefix. For
            // example, "100" shows as "¥100", and a null price shows as "¥null" because string
            // concatenation turns null into "null".
            if ("面议".equals(patentInfo.price))
            {
                viewHolder.price.setText(patentInfo.price);
            }
            else
            {
                viewHolder.price.setText("\u00a5"+patentInfo.price);
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
        View v = mInflater.inflate(R.layout.patent_collect_list_item_layout,null,false);

        return new PatentViewHolder(v);
    }

    public class PatentViewHolder extends BaseViewHolder {
        public ImageView image;
        public TextView name;
        public TextView price;

        public PatentViewHolder(final View itemView) {
            super(itemView);
            image = (ImageView)itemView.findViewById(R.id.iv_patent_img);
            name = (TextView)itemView.findViewById(R.id.tv_patent_name);
            price = (TextView)itemView.findViewById(R.id.tv_patent_price);
        }
    }

    @Override
    public Class<? extends BaseData> onGetResponseType() {

        return PatentInfo.class;
    }

    @Override
    public String[] getSelectionColumns() {
        // These keys pair up by index with the values from getSelectionArgs: channelId, type "6",
        // userId. Change both methods together.
        return "ketao".equals("ketao")?new
                String[]{"channelId","type","userId"}:new String[]{"type","userId"};
    }

    @Override
    public String[] getSelectionArgs() {
        // Equal literals make the ternary always pick the three-value form, headed by the
        // session's channel id.
        return "ketao".equals("ketao")?new String[]{UserSession.getChannelId(),"6",UserSession.getUserId()}:new String[]{"6",UserSession.getUserId()};
    }
}
