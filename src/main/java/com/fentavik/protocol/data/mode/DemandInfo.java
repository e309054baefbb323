/*
 * An innovation demand entry; demandType is an int code and price is kept as a String, alongside
 * location and channel id strings.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 创新需求
 */
public class DemandInfo extends BaseData {
    public int id;
    public String title;
    public int demandType;//1 科技难题 2 投资并购 3 咨询 4 专利
    public String price;
    public String province;
    public String city;
    public String channelId;
    public String channelUserId;
    public String yunId;
}
