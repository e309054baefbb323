/*
 * Lists fair items, each row with a delete control, and gives the collect query its column names
 * and matching values. Items are read as FairAbsInfoNew. Each row shows the title, the sponsor,
 * the time, several counts, a logo sized from the screen width, and a status label chosen by
 * eStatus. The context is cast to CollectDeleteCallbackInterface in the constructor and gets the
 * row position when delete is tapped. A tap on the content opens FairDetailActivity with the
 * fair's id, title and status.
 */
package com.fentavik.collect;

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
import com.fentavik.activity.city.FairDetailActivity;
import com.fentavik.base.BaseViewHolder;
import com.fentavik.myInterface.CollectDeleteCallbackInterface;
import com.fentavik.protocol.data.mode.FairAbsInfoNew;
import com.fentavik.utils.AppLog;
import com.fentavik.utils.DisplayUtils;
import com.fentavik.utils.UserSession;
import com.fentavik.view.recyclerview.RefreshRecyclerWithDeleteBaseAdapter;

public class CollectFairAdapter extends RefreshRecyclerWithDeleteBaseAdapter {

    private Context context;

    private CollectDeleteCallbackInterface callback;

    public CollectFairAdapter(Context context) {
        super(context, context.getString(R.string.no_data_tip));
        this.context = context;
        // The context must implement CollectDeleteCallbackInterface, or this cast throws when the
        // adapter is built.
        callback = (CollectDeleteCallbackInterface) context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.fair_list_with_delete_item, parent, false);
        return new FairViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        FairViewHolder fairViewHolder = (FairViewHolder) holder;
        // Unlike the other collect adapters, this one has no null check, so every position must
        // hold a FairAbsInfoNew.
        final FairAbsInfoNew fain = (FairAbsInfoNew) mDataList.get(position);

        if (!TextUtils.isEmpty(fain.eName)) {
            fairViewHolder.fairTitle.setText(fain.eName);
        } else {
            fairViewHolder.fairTitle.setText("");
        }
        if (!TextUtils.isEmpty(fain.sponsor)) {
            fairViewHolder.fairUnit.setText(fain.sponsor);
        } else {
            fairViewHolder.fairUnit.setText("");
        }
        fairViewHolder.fairTime.setText(fain.eTime);
        fairViewHolder.fairJoinNumber.setText(fain.joinNum + "");

        ViewGroup.LayoutParams lp = fairViewHolder.fairImage.getLayoutParams();
        // The image width is a third of the screen width and the height is two thirds of that,
        // using integer division. For example, a 1080-pixel screen gives 360 by 240.
        lp.width = DisplayUtils.getScreenWidth(context) / 3;
        lp.height = lp.width * 2 / 3;

        fairViewHolder.fairImage.setLayoutParams(lp);
        fairViewHolder.fairImage.setVisibility(View.VISIBLE);

        // Appending to "" turns the counts into Strings before they reach setText.
        fairViewHolder.fairFlowers.setText("" + fain.flowerNum);
        AppLog.log("CollectDeleteActionListAdapter", "info.congratulationNum = " + fain.congratulationNum);
        fairViewHolder.fairCongratulations.setText("" + fain.congratulationNum);

        ImageLoader.getInstance().display(fain.eLogo, fairViewHolder.fairImage);

        // Status 2 and status 3 show the same registration text in blue, 4 shows the starting text
        // in blue, and 5 shows the end text in another color. Any other value leaves the label's
        // text and color as they were.
        switch (fain.eStatus) {
            //此处不考虑未开始状态
            case 2:
                fairViewHolder.fairStatus.setText(context.getResources().getString(R.string.action_status_registrate));
                fairViewHolder.fairStatus.setTextColor(context.getResources().getColor(R.color.blue));
                break;
            case 3:
                fairViewHolder.fairStatus.setText(context.getResources().getString(R.string.action_status_registrate));
                fairViewHolder.fairStatus.setTextColor(context.getResources().getColor(R.color.blue));
                break;
            case 4:
                fairViewHolder.fairStatus.setTextColor(context.getResources().getColor(R.color.blue));
                fairViewHolder.fairStatus.setText(context.getResources().getString(R.string.action_status_starting));
                break;
            case 5:
                fairViewHolder.fairStatus.setTextColor(context.getResources().getColor(R.color.attached_word_color));
                fairViewHolder.fairStatus.setText(context.getResources().getString(R.string.action_status_end));
                break;
        }

        // The delete callback gets the position captured when the row was bound.
        fairViewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.deleteCallback(position);
                }
            }
        });

        fairViewHolder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFairDetail(fain);
            }
        });

    }

    private class FairViewHolder extends BaseViewHolder {
        public ImageView fairImage;

        public TextView fairTitle;

        public TextView fairTime;

        public TextView fairUnit;

        public TextView fairJoinNumber;

        public TextView fairFlowers;

        public TextView fairCongratulations;

        public TextView fairStatus;

        public FairViewHolder(View v) {
            super(v);
            fairImage = (ImageView) v.findViewById(R.id.iv_fair_img);
            fairTitle = (TextView) v.findViewById(R.id.tv_fair_title);
            fairTime = (TextView) v.findViewById(R.id.tv_fair_time);
            fairUnit = (TextView) v.findViewById(R.id.tv_fair_unit);
            fairJoinNumber = (TextView) v.findViewById(R.id.tv_fair_join_number);
            fairFlowers = (TextView) v.findViewById(R.id.tv_fair_flovers);
            fairCongratulations = (TextView) v.findViewById(R.id.tv_fair_congratulations);
            fairStatus = (TextView) v.findViewById(R.id.tv_fair_status);
        }
    }

    private void openFairDetail(FairAbsInfoNew fain) {
        Intent intent = new Intent();
        intent.setClass(context,
                FairDetailActivity.class);
        // The fair id is sent as a String. The title, the status and a true "from" flag go with
        // it.
        intent.putExtra("com.fentavik.fairId", fain.eId
                + "");
        intent.putExtra("com.fentavik.title", fain.eName);
        intent.putExtra("com.fentavik.status", fain.eStatus);
        intent.putExtra("from", true);

        // The two literals differ, so the item itself is never added to the intent.
        if ("contoso".equals("fabrikam")) {
            intent.putExtra("com.fentavik.content", fain);
        }
        context.startActivity(intent);
    }

    @Override
    public Class<? extends BaseData> onGetResponseType() {
        return FairAbsInfoNew.class;
    }

    @Override
    public String[] getSelectionColumns() {
        // The two literals are equal, so the three column names are always returned. They pair by
        // index with getSelectionArgs.
        if ("contoso".equals("contoso")) {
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
        // type "4" and the user id.
        if ("contoso".equals("contoso")) {
            return new String[]{UserSession.getChannelId(), "4", UserSession.getUserId()};
        } else {
            return new String[]{"4", UserSession.getUserId()};
        }
    }
}
