/*
 * Base response whose data holds the single KeyiLiveDetail for one live broadcast.
 */
package com.fentavik.livemodule.task;

import com.fentavik.livemodule.task.mode.KeyiLiveDetail;
import com.ky.syntask.protocol.data.BaseResponse;

/**
 * 直播详情
 */
public class KeyiLiveDetailResponse extends BaseResponse {
    public KeyiLiveDetail data;
}
