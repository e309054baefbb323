package com.fentavik.protocol.data.mode;

/**
 * 首页直播活动
 */
public class KeTaoHomeActionInfor extends LiveInfo {
}
