/*
 * Lists college items, each row with a delete control, and gives the collect query its column
 * names and matching values. The constructor casts the context to CollectDeleteCallbackInterface,
 * and a tap on delete passes the row position to it. A tap on the row content opens
 * CollegeDetailActivity with the college's ids and the item itself. Items are read as CollegeInfo,
 * the class named by onGetResponseType.
 */
package com.fentavik.collect;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ky.keyiimageview.CircleImageView;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.fentavik.R;
import com.fentavik.activity.CollegeDetailActivity;
import com.fentavik.base.BaseViewHolder;
import com.fentavik.myInterface.CollectDeleteCallbackInterface;
import com.fentavik.protocol.data.mode.CollegeInfo;
import com.fentavik.utils.UserSession;
import com.fentavik.view.recyclerview.RefreshRecyclerWithDeleteBaseAdapter;

public class CollectCollegeAdapter extends RefreshRecyclerWithDeleteBaseAdapter {

    private Context context;

    private CollectDeleteCallbackInterface callback;

    public CollectCollegeAdapter(Context context) {
        super(context,context.getString(R.string.no_data_tip));
        this.context = context;
        // The context must implement CollectDeleteCallbackInterface, or this cast throws
        // ClassCastException when the adapter is built.
        callback = (CollectDeleteCallbackInterface) context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.colleges_list_with_delete_item, parent, false);
        return new CollegeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Null items skip all binding, including the click listeners.
        final CollegeInfo info = (CollegeInfo) mDataList.get(position);
        if(info!=null){
            final CollegeViewHolder collegeViewHolder = (CollegeViewHolder) holder;

            // The delete callback gets the position captured when the row was bound, not a
            // position looked up at tap time.
            collegeViewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.deleteCallback(position);
                    }
                }
            });

            collegeViewHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCollegeDetail(info);
                }
            });

            ImageLoader.getInstance().displayAvatar(info.facePhoto, collegeViewHolder.collegeIcon);

            collegeViewHolder.collegeName.setText(info.collegeName);
            collegeViewHolder.researchField.setText(info.subject);
            collegeViewHolder.achievementNum.setText(info.tecNum);
            // Appending "" turns expertNum and labNum into Strings before they reach setText.
            collegeViewHolder.expertNum.setText(info.expertNum + "");
            collegeViewHolder.testNum.setText(info.labNum + "");
            collegeViewHolder.province.setText(info.province);
            collegeViewHolder.city.setText(info.city);
        }
    }

    public class CollegeViewHolder extends BaseViewHolder {
        public CircleImageView collegeIcon;

        public TextView collegeName;

        public TextView researchField;

        public TextView province;

        public TextView city;

        public TextView achievementNum;

        public TextView expertNum;

        public TextView testNum;

        public CollegeViewHolder(View v) {
            super(v);
            collegeIcon = (CircleImageView) v.findViewById(R.id.iv_college_icon);
            collegeName = (TextView) v.findViewById(R.id.tv_college_name);
            researchField = (TextView) v.findViewById(R.id.tv_research_field);
            province = (TextView) v.findViewById(R.id.tv_province);
            city = (TextView) v.findViewById(R.id.tv_city);
            achievementNum = (TextView) v.findViewById(R.id.tv_achievement_num);
            expertNum = (TextView) v.findViewById(R.id.tv_expert_num);
            testNum = (TextView) v.findViewById(R.id.tv_test_num);
        }
    }

    /**
     * Sends collegeUserId as "id" and info.ID as "ID", plus the whole item and a true "from" flag.
     */
    private void openCollegeDetail(CollegeInfo info) {
        Intent intent = new Intent(context,
                CollegeDetailActivity.class);
        intent.putExtra("id", info.collegeUserId);
        intent.putExtra("com.fentavik.content", info);
        intent.putExtra("from", true);
        intent.putExtra("ID", info.ID);
        context.startActivity(intent);
    }

    @Override
    public Class<? extends BaseData> onGetResponseType() {
        return CollegeInfo.class;
    }

    @Override
    public String[] getSelectionColumns() {
        // 此处主要用在采集模块，查询条件的拼写
        if ("contoso".equals("contoso")) {
            // Column names pair by index with getSelectionArgs, so keep the order and length of
            // both arrays in step.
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
        // The first test compares two different literals and the second compares two equal ones,
        // so the middle branch always runs. It returns the channel id, type "2" and the user id,
        // which match the three columns in order.
        if ("contoso".equals("fabrikam") && "xkx".equals(UserSession.getChannelId())) {
            return new String[]{"13", UserSession.getUserId()};
        } else if ("contoso".equals("contoso")) {
            return new String[]{UserSession.getChannelId(), "2", UserSession.getUserId()};
        } else {
            return new String[]{"2", UserSession.getUserId()};
        }
    }
}
