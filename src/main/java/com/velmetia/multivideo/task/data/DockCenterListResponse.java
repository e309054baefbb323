/*
 * Dock-center response. Its data holds both the booked dock list and the type list, the same types
 * MultiVideoListFragment's setDockCenterList and setVideoTypeList accept.
 */
package com.velmetia.multivideo.task.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.velmetia.multivideo.task.data.mode.MultiVideoInfo;
import com.velmetia.multivideo.task.data.mode.VideoTypeInfo;
import java.util.ArrayList;

/**
 * 对接中心数据
 */
public class DockCenterListResponse extends BaseResponse {
    public DockCenterList data;

    /**
     * 对接中心的视频对接和类型
     */
    public static class DockCenterList extends BaseData {
        public ArrayList<MultiVideoInfo> dockCenterList;
        public ArrayList<VideoTypeInfo> videoTypeList;
    }
}
