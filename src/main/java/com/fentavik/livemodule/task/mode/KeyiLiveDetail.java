/*
 * Details of one live broadcast: title and content, chat room, push and RTMP pull addresses, the
 * posting user, and share card fields.
 */
package com.fentavik.livemodule.task.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 直播详情
 */
public class KeyiLiveDetail extends BaseData {
    public String actTitle;
    public String actContent;
    public String roomId;//聊天室id
    public String publishUrl;//推流地址
    public String playRtmpUrl;//rtmp拉流地址
    public String imageTextUser;//可发图文的用户id
    public String shareTitle;//分享标题
    public String shareContent;//分享内容
    public String shareUrl;//分享路径
    public String shareImg;//分享封面图片
}
