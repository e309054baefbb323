/*
 * Binds a user's collected live entries into swipe-to-delete list rows. onCreateViewHolder
 * inflates a row and LiveViewHolder looks up its views. onBindViewHolder fills those views from
 * the LiveInfo at each position and wires two clicks: a tap on the content opens
 * LiveDetailActivity for that entry, and a tap on the delete area hands the position to the host
 * Context, which must implement CollectDeleteCallbackInterface. getSelectionColumns and
 * getSelectionArgs supply matching key and value arrays. onGetResponseType names LiveInfo, the
 * class onBindViewHolder casts each entry to.
 */
package com.fentavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ky.keyiimageview.RoundAngleImageView;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.fentavik.R;
import com.fentavik.activity.live.LiveDetailActivity;
import com.fentavik.base.BaseViewHolder;
import com.fentavik.myInterface.CollectDeleteCallbackInterface;
import com.fentavik.protocol.data.mode.LiveInfo;
import com.fentavik.utils.UserSession;
import com.fentavik.view.recyclerview.RefreshRecyclerWithDeleteBaseAdapter;

public class LiveCollectAdapter extends RefreshRecyclerWithDeleteBaseAdapter
{

    private CollectDeleteCallbackInterface deleteListener;
    private Context context;

    public LiveCollectAdapter(Context context)
    {
        super(context, context.getString(R.string.no_data_tip));
        this.context = context;
        // This cast makes the interface a precondition on the Context. One that does not implement
        // CollectDeleteCallbackInterface throws ClassCastException here, at construction, not on
        // the first delete tap.
        deleteListener = (CollectDeleteCallbackInterface) context;
    }

    private void openDetail(int liveId)
    {
        Intent intent = new Intent();
        intent.setClass(context,
                LiveDetailActivity.class);
        // The id travels as a String, so 42 becomes "42". PatentCollectAdapter puts an int under
        // this same key, so the activity opened here must read a String.
        intent.putExtra("com.fentavik.int", ""+liveId);
        context.startActivity(intent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final LiveInfo liveInfo = (LiveInfo) mDataList.get(position);
        LiveViewHolder viewHolder = (LiveViewHolder) holder;
        if (liveInfo != null) {
            // Each text view is written on every bind, so a recycled row does not keep an earlier
            // entry's text. The time row adds a space only after a non-empty date: date D with
            // time T gives "D T", date alone gives "D ", and neither gives "".
            ImageLoader.getInstance().display(liveInfo.actionImg, viewHolder.image);
            viewHolder.title.setText(liveInfo.actionTitle);
            viewHolder.sponsor.setText(liveInfo.actionSponsor);
            viewHolder.type.setText(liveInfo.actionStateDesc);
            // 收藏存的是直播详情, 没有 actionBeginTime, 显示其日期和时间
            viewHolder.time.setText((TextUtils.isEmpty(liveInfo.actionDate) ? "" : liveInfo.actionDate + " ")
                    + (TextUtils.isEmpty(liveInfo.actionTime) ? "" : liveInfo.actionTime));
            viewHolder.contentView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    openDetail(liveInfo.actionId);
                }
            });
            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (deleteListener != null)
                    {
                        // The position is the one captured when this row was bound; removing the
                        // entry is left to the host.
                        deleteListener.deleteCallback(position);
                    }

                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
        View v = mInflater.inflate(R.layout.live_collect_list_item_layout,null,false);
        return new LiveViewHolder(v);
    }

    public class LiveViewHolder extends BaseViewHolder {
        public RoundAngleImageView image;
        public TextView type;
        public TextView title;
        public TextView sponsor;
        public TextView time;

        public LiveViewHolder(final View itemView) {
            super(itemView);
            image = (RoundAngleImageView)itemView.findViewById(R.id.iv_live_img);
            type = (TextView)itemView.findViewById(R.id.tv_live_type);
            title = (TextView)itemView.findViewById(R.id.tv_live_title);
            sponsor = (TextView)itemView.findViewById(R.id.tv_live_sponer);
            time = (TextView)itemView.findViewById(R.id.tv_live_time);
        }
    }

    @Override
    public Class<? extends BaseData> onGetResponseType() {

        return LiveInfo.class;
    }

    @Override
    public String[] getSelectionColumns() {
        // These keys pair up by index with the values from getSelectionArgs: channelId, type "10",
        // userId. Change both methods together.
        return "ketao".equals("ketao")?new
                String[]{"channelId","type","userId"}:new String[]{"type","userId"};
    }

    @Override
    public String[] getSelectionArgs() {
        // Both sides of the ternary compare equal literals, so the three-value form led by the
        // session's channel id is always returned, matching the three keys from
        // getSelectionColumns.
        return "ketao".equals("ketao")?new String[]{UserSession.getChannelId(),"10",UserSession.getUserId()}:new String[]{"10",UserSession.getUserId()};
    }

}
