/*
 * Binds a user's collected offline entries (FairAbsInfoNew) into swipe-to-delete rows.
 * onCreateViewHolder inflates each row, and OfflineViewHolder looks up the logo and three text
 * views. onBindViewHolder sizes the logo to the screen, fills the texts and wires the clicks.
 * Tapping the content opens OfflineDetailActivity with both the id and the whole entry, and
 * tapping the delete area reports the position to the host Context, which must implement
 * CollectDeleteCallbackInterface. The selection key and value arrays match the sibling collect
 * adapters except for the type value "9".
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
import com.fentavik.activity.offline.OfflineDetailActivity;
import com.fentavik.base.BaseViewHolder;
import com.fentavik.myInterface.CollectDeleteCallbackInterface;
import com.fentavik.protocol.data.mode.FairAbsInfoNew;
import com.fentavik.utils.DisplayUtils;
import com.fentavik.utils.UserSession;
import com.fentavik.view.recyclerview.RefreshRecyclerWithDeleteBaseAdapter;
import com.mob.MobSDK;

public class OfflineCollectAdapter extends RefreshRecyclerWithDeleteBaseAdapter
{

    private CollectDeleteCallbackInterface deleteListener;
    private Context context;

    public OfflineCollectAdapter(Context context)
    {
        super(context, context.getString(R.string.no_data_tip));
        this.context = context;
        // A Context that does not implement CollectDeleteCallbackInterface fails here with
        // ClassCastException.
        deleteListener = (CollectDeleteCallbackInterface) context;
    }

    private void openDetail(FairAbsInfoNew infor)
    {
        Intent intent = new Intent();
        intent.setClass(context,
                OfflineDetailActivity.class);
        intent.putExtra("id", infor.eId);
        // The whole entry is sent as an extra, so FairAbsInfoNew has to be one of the types Intent
        // extras accept, such as Parcelable or Serializable, for this call to compile.
        intent.putExtra("com.fentavik.object", infor);
        context.startActivity(intent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final FairAbsInfoNew infor = (FairAbsInfoNew) mDataList.get(position);
        OfflineViewHolder offlineViewHolder = (OfflineViewHolder) holder;
        if (infor != null) {

            ViewGroup.LayoutParams layoutParams = offlineViewHolder.logo.getLayoutParams();
            // Width is a third of the screen and height two thirds of that width, both with
            // integer division. A 1080 px screen gives 360 by 240, and a 1000 px screen gives 333
            // by 222.
            layoutParams.width = DisplayUtils.getScreenWidth(mContext) / 3;
            layoutParams.height = layoutParams.width * 2 / 3;
            // Setting the params back is what makes the changed width and height take effect on
            // the view.
            offlineViewHolder.logo.setLayoutParams(layoutParams);
            ImageLoader.getInstance().display(infor.eLogo, offlineViewHolder.logo);
            if (!TextUtils.isEmpty(infor.eName)) {
                offlineViewHolder.title.setText(infor.eName);
            } else {
                // Clearing to "" matters because rows are recycled; without it an entry with no
                // name would show the previous entry's title, and the unit and time branches below
                // do the same.
                offlineViewHolder.title.setText("");
            }
            if (!TextUtils.isEmpty(infor.sponsor)) {
                offlineViewHolder.unit.setText(infor.sponsor);
            } else {
                offlineViewHolder.unit.setText("");
            }
            if (!TextUtils.isEmpty(infor.eTime)) {
                offlineViewHolder.time.setText(infor.eTime);
            } else {
                offlineViewHolder.time.setText("");
            }

            int id = infor.eId;
            offlineViewHolder.contentView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    openDetail(infor);
                }
            });
            offlineViewHolder.deleteView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (deleteListener != null)
                    {
                        // Passes the position captured at bind time; deleting the entry is up to
                        // the host.
                        deleteListener.deleteCallback(position);
                    }

                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
        View v = mInflater.inflate(R.layout.offline_collect_list_item_layout,null,false);
        return new OfflineViewHolder(v);
    }

    public class OfflineViewHolder extends BaseViewHolder {
        private ImageView logo;
        private TextView title;
        private TextView unit;
        private TextView time;

        public OfflineViewHolder(final View itemView) {
            super(itemView);
            logo = (ImageView)itemView.findViewById(R.id.iv_offline_list_item_img);
            title = (TextView)itemView.findViewById(R.id.tv_offline_list_item_title);
            unit = (TextView)itemView.findViewById(R.id.tv_offline_list_item_unit);
            time = (TextView)itemView.findViewById(R.id.tv_offline_list_item_time);
        }
    }

    @Override
    public Class<? extends BaseData> onGetResponseType() {

        return FairAbsInfoNew.class;
    }

    @Override
    public String[] getSelectionColumns() {
        // These keys pair up by index with the values from getSelectionArgs: channelId, type "9",
        // userId. Change both methods together.
        return "ketao".equals("ketao")?new
                String[]{"channelId","type","userId"}:new String[]{"type","userId"};
    }

    @Override
    public String[] getSelectionArgs() {
        // The ternary compares two equal literals, so the channelId form is always returned,
        // giving three values for the three keys.
        return "ketao".equals("ketao")?new String[]{UserSession.getChannelId(),"9",UserSession.getUserId()}:new String[]{"9",UserSession.getUserId()};
    }
}
