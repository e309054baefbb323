/*
 * One chat record: the time, the message text, and the sender's avatar, name and id.
 */
package com.fentavik.livemodule;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 一条聊天记录
 */
public class LogInfo extends BaseData {
    public int ts;//秒
    public String msgContent;
    public String facePhoto;
    public String userName;
    public String userId;
}
