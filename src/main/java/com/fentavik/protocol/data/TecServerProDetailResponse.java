/*
 * Response carrying one TecServerProDetail in data, beside whatever BaseResponse holds.
 */
package com.fentavik.protocol.data;

import com.fentavik.protocol.data.mode.TecServerProDetail;
import com.ky.syntask.protocol.data.BaseResponse;

/**
 * 技术服务产品详情
 */
public class TecServerProDetailResponse extends BaseResponse {
    public TecServerProDetail data;
}
