/*
 * A city channel entry: its name, logo and place, plus channelId, channelUserId, yunId and host
 * strings.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 城市频道
 */
public class CityMatchInfo extends BaseData {
    public String channelName;
    public String logo;
    public String channelPlace;
    public String channelId;
    public String channelUserId;
    public String yunId;
    public String host;//频道接口地址
}
