/*
 * One achievement list entry: patent type, maturity and transfer type arrive as descriptive
 * strings, next to province, city and three channel id strings.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 科技成果
 */
public class AchievementInfo extends BaseData {
    public int id;
    public String title;
    public String patentTypeDesc;
    public String maturityDesc;
    public String transferTypeDesc;
    public String province;
    public String city;
    public String channelId;
    public String channelUserId;
    public String yunId;
}
