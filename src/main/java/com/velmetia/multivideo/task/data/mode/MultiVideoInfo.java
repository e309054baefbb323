/*
 * One video dock as returned in lists. It carries the id, title, image, content, start and end
 * times, type and its text, state with its text and sort order, and the creator's id, name and
 * photo.
 */
package com.velmetia.multivideo.task.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 视频对接条目
 */
public class MultiVideoInfo extends BaseData {
    public int dockId;
    public String dockTitle;
    public String dockImg;
    public String dockContent;
    public String dockBeginTime;
    public String dockEndTime;
    public int dockType;
    public String dockTypeDesc;
    public int dockState;//1 报名中 2 进行中 3 已结束
    public String dockStateDesc;
    public int dockStateOrder;
    public String userId;
    public String showName;
    public String facePhoto;
    public String createTime;
    public int isValid;
    public int top;
}
