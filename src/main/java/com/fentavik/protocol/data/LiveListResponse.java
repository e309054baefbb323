/*
 * Base response listing live events as LiveInfo entries in data.
 */
package com.fentavik.protocol.data;

import com.fentavik.protocol.data.mode.LiveInfo;
import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

/**
 * 直播活动列表
 */
public class LiveListResponse extends BaseResponse {
    public ArrayList<LiveInfo> data;
}
