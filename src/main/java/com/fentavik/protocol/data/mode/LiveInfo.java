/*
 * Adds actionBeginTime to LiveDetailInfo; KeTaoHomeActionInfor extends this in turn.
 */
package com.fentavik.protocol.data.mode;

/**
 * 直播活动条目，与直播活动详情同一数据
 */
public class LiveInfo extends LiveDetailInfo {
    public String actionBeginTime;
}
