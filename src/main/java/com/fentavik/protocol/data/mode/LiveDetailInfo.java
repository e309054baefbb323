/*
 * Public-field record for one live event: its text and image details, a numeric state with a
 * description, a publish URL and HLS and RTMP play URLs, a room id, a cover, share fields and a
 * canLive flag, all filled directly on the BaseData subclass.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class LiveDetailInfo extends BaseData {
    public int actionId;
    public String actionImg;
    public String actionTitle;
    public String actionContent;
    public String actionPlace;
    public String actionDate;
    public String actionTime;
    public String actionSponsor;
    public int actionState;//活动状态 1 发布中 2 未开始 3 进行中 4 已结束（结束后可查看直播回放）
    public String actionStateDesc;

    public String finalPublishUrl;//直播推流url
    public String finalPlayHlsUrl; //hls拉流url
    public String finalPlayRtmpUrl; //rtmp拉流url
    public String roomId;
    public String actionSummary;

    public String liveCoverUrl;

    public String shareTitle;
    public String shareContent;
    public String shareUrl;
    public String shareImg;

    public boolean canLive;
}
