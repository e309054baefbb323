/*
 * Shows a paged list of fairs that can be filtered by keyword, each with a cover, sponsor, time,
 * counts and a status label. The overrides supply what a paged request needs: the URL, the page
 * parameter name, the extra parameters and the response type. onRefreshData hands back the parsed
 * rows, and onBindViewHolder reads them from the inherited mDataList. A tap on a row opens
 * FairDetailActivity with the fair's id, name and status.
 */
package com.fentavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmetia.middleplugin.task.ApiUrls;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.fentavik.R;
import com.fentavik.activity.city.FairDetailActivity;
import com.fentavik.protocol.data.FairAllSigningResponse;
import com.fentavik.protocol.data.mode.FairAbsInfoNew;
import com.fentavik.utils.DisplayUtils;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class FairListAdapter extends
        MyRefreshRecyclerBaseAdapter {

    public FairListAdapter(Context context) {
        super(context, context.getString(R.string.no_data_tip));
    }

    private void openFairDetail(FairAbsInfoNew info) {
        Intent detailIntent = new Intent();
        detailIntent.setClass(mContext, FairDetailActivity.class);
        // The id is sent as a String extra while the status stays an int, so the detail screen has
        // to read each with the matching type.
        detailIntent.putExtra("com.fentavik.fairId", "" + info.eId);
        detailIntent.putExtra("com.fentavik.title", info.eName);
        detailIntent.putExtra("com.fentavik.status", info.eStatus);
        mContext.startActivity(detailIntent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder fairHolder,
                                 int position) {
        final FairAbsInfoNew itemValue = (FairAbsInfoNew) mDataList.get(position);
        if (itemValue != null) {
            FairViewHolder viewHolder = (FairViewHolder) fairHolder;
            // Empty names are set to an empty string rather than skipped, because a recycled
            // holder would otherwise keep the previous fair's text.
            if (!TextUtils.isEmpty(itemValue.eName)) {
                viewHolder.titleView.setText(itemValue.eName);
            } else {
                viewHolder.titleView.setText("");
            }

            if (!TextUtils.isEmpty(itemValue.sponsor)) {
                viewHolder.unitView.setText(itemValue.sponsor);
            } else {
                viewHolder.unitView.setText("");
            }

            viewHolder.timeView.setText(itemValue.eTime);
            // The counts are turned into strings first, because TextView.setText with an int would
            // treat the number as a string resource id.
            viewHolder.joinNumView.setText("" + itemValue.joinNum);

            // The cover is a third of the screen wide and two thirds of that tall; on a 1080 pixel
            // wide screen that is 360 by 240 pixels.
            ViewGroup.LayoutParams params = viewHolder.coverImage.getLayoutParams();
            params.width = DisplayUtils.getScreenWidth(mContext) / 3;
            params.height = params.width * 2 / 3;
            viewHolder.coverImage.setLayoutParams(params);
            viewHolder.coverImage.setVisibility(View.VISIBLE);

            viewHolder.flowerView.setText("" + itemValue.flowerNum);
            viewHolder.congratulationView.setText("" + itemValue.congratulationNum);
            ImageLoader.getInstance().display(itemValue.eLogo,
                            viewHolder.coverImage);

            // Statuses 2 and 3 show the registration label in blue, 4 shows the starting label and
            // 5 the ended label, both in the attached word color. Any other value leaves the label
            // text and color as the recycled view last had them.
            switch (itemValue.eStatus) {
                case 2:
                    viewHolder.statusView.setText(mContext.getResources().getString(R.string.action_status_registrate));
                    viewHolder.statusView.setTextColor(mContext.getResources()
                            .getColor(R.color.blue));
                    break;
                case 3:
                    viewHolder.statusView.setText(mContext.getResources().getString(R.string.action_status_registrate));
                    viewHolder.statusView.setTextColor(mContext.getResources()
                            .getColor(R.color.blue));
                    break;
                case 4:
                    viewHolder.statusView.setTextColor(mContext.getResources()
                            .getColor(R.color.attached_word_color));
                    viewHolder.statusView.setText(mContext.getResources().getString(R.string.action_status_starting));
                    break;
                case 5:
                    viewHolder.statusView.setTextColor(mContext.getResources()
                            .getColor(R.color.attached_word_color));
                    viewHolder.statusView.setText(mContext.getResources().getString(R.string.action_status_end));
                    break;
                default:
                    break;
            }

            // The listener is attached again on every bind, so it always holds the fair now shown
            // in this holder.
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openFairDetail(itemValue);
                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it, so RecyclerView adds the row itself.
        View view = mInflater.inflate(R.layout.fair_lv_item, parent, false);
        return new FairViewHolder(view);
    }

    @Override
    public String onGetPageParameterKey() {
        // Name of the request parameter that carries the page number.
        return "pageIndex";
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return FairAllSigningResponse.class;
    }

    @Override
    public String onGetUrl() {
        return ApiUrls.getInstance().fairListUrl;
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(
            BaseResponse response, int loadType) {
        ArrayList<? extends BaseData> data = null;
        FairAllSigningResponse allResponse = (FairAllSigningResponse) response;
        // A null response, a missing data list and an empty page all return null.
        if (allResponse != null && allResponse.data != null && allResponse.data.size() != 0) {
            data = allResponse.data;
        }
        return data;
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int loadType) {
        // searchKey is inherited. A blank search adds no keyword parameter at all, rather than
        // sending an empty one.
        if (!TextUtils.isEmpty(searchKey)) {
            params.put("keyword", searchKey);
        }
        params.put("pageSize", "10");
        params.put("isAll", "1");
    }

    /**
     * Holds the row's views, which are looked up once when onCreateViewHolder inflates
     * fair_lv_item.
     */
    private class FairViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView timeView;
        public TextView unitView;
        public TextView joinNumView;
        public TextView statusView;
        public ImageView coverImage;
        public TextView flowerView;
        public TextView congratulationView;
        public RelativeLayout itemLayout;

        public FairViewHolder(View view) {
            super(view);
            coverImage = (ImageView) view
                    .findViewById(R.id.iv_fair_img);
            titleView = (TextView) view
                    .findViewById(R.id.tv_fair_title);
            timeView = (TextView) view
                    .findViewById(R.id.tv_fair_time);
            unitView = (TextView) view
                    .findViewById(R.id.tv_fair_unit);
            joinNumView = (TextView) view
                    .findViewById(R.id.tv_fair_join_number);
            flowerView = (TextView) view
                    .findViewById(R.id.tv_fair_flovers);
            congratulationView = (TextView) view
                    .findViewById(R.id.tv_fair_congratulations);
            statusView = (TextView) view
                    .findViewById(R.id.tv_fair_status);
            itemLayout = (RelativeLayout) view.findViewById(R.id.touch_helper_item);
        }
    }
}
