/*
 * Shows the current user's collected achievements in a RecyclerView where each row has a content
 * area and a delete control. The base adapter receives selection columns and values paired by
 * index, and AchievementInfo as the element type of mDataList. onCreateViewHolder and
 * onBindViewHolder then fill each row from that list. Tapping the content opens the detail screen
 * with the item attached. Tapping delete only passes the row position to the hosting context,
 * which must implement CollectDeleteCallbackInterface.
 */
package com.fentavik.collect;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ky.syntask.protocol.data.mode.BaseData;
import com.fentavik.R;
import com.fentavik.activity.ResultsAndDemandsDetailActivity;
import com.fentavik.base.BaseViewHolder;
import com.fentavik.myInterface.CollectDeleteCallbackInterface;
import com.fentavik.protocol.data.mode.AchievementInfo;
import com.fentavik.utils.UserSession;
import com.fentavik.view.recyclerview.RefreshRecyclerWithDeleteBaseAdapter;

public class AchievementCollectAdapter extends RefreshRecyclerWithDeleteBaseAdapter {

    /**
     * Row holder for result_list_with_delete_item. The contentView and deleteView used for clicks
     * come from BaseViewHolder; the five TextViews are looked up here.
     */
    public class AchievementViewHolder extends BaseViewHolder {
        // 成果名称
        public TextView titleView;
        // 成果类型
        public TextView typeView;
        // 成熟度
        public TextView maturityView;
        // 所在省份
        public TextView provinceView;
        // 所在城市
        public TextView cityView;

        public AchievementViewHolder(View root) {
            super(root);
            titleView = (TextView) root.findViewById(R.id.tv_achievements_title);
            typeView = (TextView) root.findViewById(R.id.tv_achievements_type);
            maturityView = (TextView) root.findViewById(R.id.tv_achievements_maturity);
            provinceView = (TextView) root.findViewById(R.id.tv_province);
            cityView = (TextView) root.findViewById(R.id.tv_city);
        }
    }

    /**
     * Used to start the detail activity; the same object is cast to the delete callback.
     */
    private Context context;
    private CollectDeleteCallbackInterface collectDeleteCallback;

    public AchievementCollectAdapter(Context context) {
        // The no_data_tip text is handed to the base adapter together with the context.
        super(context, context.getString(R.string.no_data_tip));
        this.context = context;
        // The cast runs at construction, so a context that does not implement
        // CollectDeleteCallbackInterface throws ClassCastException here rather than on the first
        // delete.
        collectDeleteCallback = (CollectDeleteCallbackInterface) context;
    }

    /**
     * The literal comparison is always true, so the three-column form with channelId is always
     * returned. The order must match getSelectionArgs.
     */
    @Override
    public String[] getSelectionColumns() {
        if ("ketao".equals("ketao")) {
            return new String[]{"channelId", "type", "userId"};
        }
        return new String[]{"type", "userId"};
    }

    @Override
    public String[] getSelectionArgs() {
        // Values are read from UserSession on every call and line up with getSelectionColumns:
        // channel id for channelId, "0" for type, user id for userId. PolicyCollectAdapter puts
        // "5" in the same slot.
        if ("ketao".equals("ketao")) {
            return new String[]{UserSession.getChannelId(), "0", UserSession.getUserId()};
        }
        return new String[]{"0", UserSession.getUserId()};
    }

    @Override
    public Class<? extends BaseData> onGetResponseType() {
        return AchievementInfo.class;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final AchievementInfo achievement = (AchievementInfo) mDataList.get(position);
        // A null entry leaves the holder without new text or listeners.
        if (achievement != null) {
            AchievementViewHolder achievementViewHolder = (AchievementViewHolder) holder;
            achievementViewHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAchievementDetail(achievement);
                }
            });
            achievementViewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (collectDeleteCallback != null) {
                        // The position is the one captured when the row was bound; removing the
                        // item is left to the host.
                        collectDeleteCallback.deleteCallback(position);
                    }
                }
            });
            achievementViewHolder.cityView.setText(achievement.city);
            achievementViewHolder.provinceView.setText(achievement.province);
            achievementViewHolder.titleView.setText(achievement.title);
            achievementViewHolder.maturityView.setText(achievement.maturityDesc);
            achievementViewHolder.typeView.setText(achievement.patentTypeDesc);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = mInflater.inflate(R.layout.result_list_with_delete_item, parent, false);
        return new AchievementViewHolder(convertView);
    }

    private void openAchievementDetail(AchievementInfo achievement) {
        Intent intent = new Intent(context, ResultsAndDemandsDetailActivity.class);
        // The numeric id is sent as a String by concatenation, so id 42 becomes "42". It goes with
        // type 0 and the full AchievementInfo under com.fentavik.content. "from" is set only on
        // this path; the search adapter's achievement intent leaves it out.
        intent.putExtra("id", "" + achievement.id);
        intent.putExtra("type", 0);
        intent.putExtra("com.fentavik.content", achievement);
        intent.putExtra("from", true);
        context.startActivity(intent);
    }
}
