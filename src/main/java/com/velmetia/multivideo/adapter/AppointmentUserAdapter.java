/*
 * Lists the users who booked one video dock, page by page, through PagedRecyclerAdapter.
 * fillRequestParams sends dockId, a page size of 10 and isPublish 1. Each response is cast to
 * VideoDockUserResponse, and its user list becomes that page's items. Rows show name, booking
 * time, company, avatar and a published marker. When multiSelect is true and mode is 2, each row
 * gets a check image. Published users and ids passed to setSelectedUsers are drawn checked and
 * locked, while the rest toggle entries in checkedUsers, which getCheckedUserIds turns into the
 * list of chosen user ids.
 */
package com.velmetia.multivideo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmetia.middleplugin.task.ApiUrls;
import com.velmetia.multivideo.R;
import com.velmetia.multivideo.task.data.VideoDockUserResponse;
import com.velmetia.multivideo.task.data.mode.VideoDockUserInfo;
import com.ky.keyiimageview.CircleImageView;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预约信息适配器
 */

public class AppointmentUserAdapter extends PagedRecyclerAdapter {
    /**
     * -1 until setDockId is called; sent as dockId to pick the dock whose bookings are listed.
     */
    public int dockId = -1;
    /**
     * Row check images appear only when this is true and mode equals 2.
     */
    public boolean multiSelect = false;
    /**
     * Defaults to 1; only the value 2, together with multiSelect, turns on the selection UI in
     * onBindViewHolder.
     */
    public int mode = 1;
    /**
     * Maps a row position, as a string, to that row's userId. A key exists only while its row is
     * checked.
     */
    public HashMap<String, String> checkedUsers = new HashMap<>();

    /**
     * Users chosen earlier elsewhere. Their rows are drawn checked and cannot be toggled.
     */
    public List<String> selectedUserIds = new ArrayList<>();

    public AppointmentUserAdapter(Context context) {
        super(context, context.getString(R.string.no_data_tip));
    }

    public ArrayList<String> getCheckedUserIds() {
        // Order follows HashMap iteration, not row order. The same userId checked at two positions
        // appears twice.
        ArrayList<String> userdata = new ArrayList<>();
        for (Map.Entry<String, String> entry : checkedUsers.entrySet()) {
            entry.getKey();
            userdata.add(entry.getValue().toString());
        }
        return userdata;
    }

    @Override
    public ArrayList<? extends BaseData> parseData(BaseResponse response, int pageIndex) {
        VideoDockUserResponse resp = (VideoDockUserResponse) response;
        // Returns null when the response or its data is missing; otherwise the page is
        // videoDockUserList.
        return resp == null || resp.data == null ? null : resp.data.videoDockUserList;
    }

    public void setDockId(int dockId) {
        this.dockId = dockId;
    }

    public void setSelectedUsers(ArrayList<String> userIds) {
        selectedUserIds.clear();
        // Null or empty input leaves the list empty after the clear above.
        if (userIds != null && userIds.size() > 0) {
            selectedUserIds.addAll(userIds);
        }
    }

    @Override
    public void fillRequestParams(HashMap<String, String> requestParams, int pageIndex) {
        // Page size and isPublish are fixed. dockId is sent as -1 if setDockId was never called.
        requestParams.put("pageSize", String.valueOf(10));
        requestParams.put("dockId", String.valueOf(dockId));
        requestParams.put("isPublish", String.valueOf(1));
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return VideoDockUserResponse.class;
    }

    @Override
    public String getRequestUrl() {
        return ApiUrls.getInstance().videoDockUserListUrl;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public String getPageParamName() {
        return "pageIndex";
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AppointmentUserViewHolder realHolder = (AppointmentUserViewHolder) holder;
        // This cast expects every element of items to be a VideoDockUserInfo.
        final VideoDockUserInfo info = (VideoDockUserInfo) items.get(position);
        if (info != null) {
            realHolder.nameView.setText(info.showName);
            //预约时间
            realHolder.timeView.setText(info.createTime);
            //是否被发布
            if (info.isPublish == 1) {
                realHolder.publishView.setVisibility(View.VISIBLE);
            } else {
                realHolder.publishView.setVisibility(View.GONE);
            }

            //个人机构
            if (TextUtils.isEmpty(info.companyName)) {
                realHolder.companyView.setText("");
                realHolder.companyView.setVisibility(View.GONE);
            } else {
                realHolder.companyView.setText(info.companyName);
                realHolder.companyView.setVisibility(View.VISIBLE);
            }
            //头像
            com.ky.syntask.image.ImageLoader.getInstance().displayAvatar(info.facePhoto, realHolder.faceView);
            //多选则配置多选按钮
            if (multiSelect && mode == 2) {
                realHolder.checkView.setVisibility(View.VISIBLE);
                // Published users and ids in selectedUserIds are drawn checked and made
                // non-clickable, so tapping them never adds them to checkedUsers.
                if (info.isPublish == 1 || selectedUserIds.contains(info.userId)) {
                    realHolder.checkView.setEnabled(false);
                    realHolder.checkView.setClickable(false);
                    realHolder.checkView.setImageResource(R.drawable.ic_check);
                } else {
                    // Checked state lives in checkedUsers, keyed by position rather than kept in
                    // the view, so a recycled holder is redrawn from the map. The Boolean tag
                    // mirrors that state for the click handler.
                    if (checkedUsers.containsKey(String.valueOf(position))) {
                        realHolder.checkView.setEnabled(true);
                        realHolder.checkView.setClickable(true);
                        realHolder.checkView.setTag(true);
                        realHolder.checkView.setImageResource(R.drawable.ic_check);
                    } else {
                        realHolder.checkView.setEnabled(true);
                        realHolder.checkView.setClickable(true);
                        realHolder.checkView.setTag(false);
                        realHolder.checkView.setImageResource(R.drawable.ic_uncheck);
                    }
                }

                realHolder.checkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageView checkView = (ImageView) v;
                        // Reads the state from the bind or the previous click, then flips it.
                        // Unchecking removes the position key. Checking stores position to userId;
                        // for example, position 3 with user "u7" puts "3" mapped to "u7".
                        boolean isChecked = (boolean) checkView.getTag();
                        if (isChecked) {
                            checkView.setImageResource(R.drawable.ic_uncheck);
                            if (checkedUsers.containsKey(String.valueOf(position)))
                                checkedUsers.remove(String.valueOf(position));
                        } else {
                            checkView.setImageResource(R.drawable.ic_check);
                            checkedUsers.put(String.valueOf(position), info.userId);
                        }
                        checkView.setTag(!isChecked);
                    }
                });
            } else {
                realHolder.checkView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = inflater.inflate(R.layout.appointment_user_item_layout, null, false);
        return new AppointmentUserViewHolder(view);
    }

    /**
     * Finds each row view by id once per holder, so binding does not search the layout again.
     */
    private class AppointmentUserViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView companyView;
        private TextView publishView;
        private TextView timeView;
        private ImageView checkView;
        private CircleImageView faceView;

        public AppointmentUserViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            companyView = (TextView) view.findViewById(R.id.tv_content);
            publishView = (TextView) view.findViewById(R.id.tv_creator);
            timeView = (TextView) view.findViewById(R.id.tv_time);
            checkView = (ImageView) view.findViewById(R.id.iv_check);
            faceView = (CircleImageView) view.findViewById(R.id.cv_face_photo);
        }
    }
}
