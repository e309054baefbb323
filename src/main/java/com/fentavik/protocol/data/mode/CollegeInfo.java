/*
 * A college or institute list entry with subject, photo, location, three counts and the channel id
 * strings.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 高校院所
 */
public class CollegeInfo extends BaseData {
    public int ID;
    public String collegeUserId;
    public String collegeName;
    public String subject;
    public String facePhoto;
    public String province;
    public String city;
    /**
     * The three counts are Strings, so any arithmetic on them needs parsing first.
     */
    public String tecNum;//成果数
    public String expertNum;//专家数
    public String labNum;//实验室数
    public String channelId;
    public String channelUserId;
    public String yunId;
}
