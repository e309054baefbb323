/*
 * One booked user of a dock, with name, photo, company, booking time and a joined flag.
 */
package com.velmetia.multivideo.task.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 预约人员
 */
public class VideoDockUserInfo extends BaseData {
    public String userId;
    public String showName;
    public String facePhoto;
    public String companyName;
    public String createTime;
    public int isPublish;//1 已加入
}
