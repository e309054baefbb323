/*
 * Response carrying one TecProDetail in data, beside whatever BaseResponse holds.
 */
package com.fentavik.protocol.data;

import com.fentavik.protocol.data.mode.TecProDetail;
import com.ky.syntask.protocol.data.BaseResponse;

/**
 * 科技企业产品详情
 */
public class TecProDetailResponse extends BaseResponse {
    public TecProDetail data;
}
