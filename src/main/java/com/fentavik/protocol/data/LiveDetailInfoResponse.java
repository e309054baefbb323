/*
 * Base response whose data holds one LiveDetailInfo for a live event.
 */
package com.fentavik.protocol.data;

import com.fentavik.protocol.data.mode.LiveDetailInfo;
import com.ky.syntask.protocol.data.BaseResponse;

/**
 * 直播活动详情
 */
public class LiveDetailInfoResponse extends BaseResponse {
    public LiveDetailInfo data;
}
