/*
 * Base response whose data holds one OfflineDetailInfo for an offline event.
 */
package com.fentavik.protocol.data;

import com.fentavik.protocol.data.mode.OfflineDetailInfo;
import com.ky.syntask.protocol.data.BaseResponse;

/**
 * 线下活动详情
 */
public class OfflineDetailResponse extends BaseResponse {
    public OfflineDetailInfo data;
}
