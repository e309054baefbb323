/*
 * Response wrapping the full detail of a single video dock in data.
 */
package com.velmetia.multivideo.task.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.velmetia.multivideo.task.data.mode.MultiVideoDetail;

/**
 * 视频对接详情
 */
public class MultiVideoDetailResponse extends BaseResponse {
    public MultiVideoDetail data;
}
