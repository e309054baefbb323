/*
 * Booking-list response. data holds the booked users plus the dock's booking count, state code and
 * start time as a formatted string.
 */
package com.velmetia.multivideo.task.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.velmetia.multivideo.task.data.mode.VideoDockUserInfo;
import java.util.ArrayList;

/**
 * 预约人员列表
 */
public class VideoDockUserResponse extends BaseResponse {
    public VideoDockUser data;

    /**
     * 预约人员和对接状态
     */
    public static class VideoDockUser extends BaseData {
        public ArrayList<VideoDockUserInfo> videoDockUserList;
        public int count;//预约人数
        public int dockState;//1 报名中 2 进行中 3 已结束
        public String dockBeginTime;//yyyy-MM-dd HH:mm:ss
    }
}
