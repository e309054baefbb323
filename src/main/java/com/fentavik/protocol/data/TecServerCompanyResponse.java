/*
 * Response carrying one TecServerCompanyDetail in data, beside whatever BaseResponse holds.
 */
package com.fentavik.protocol.data;

import com.fentavik.protocol.data.mode.TecServerCompanyDetail;
import com.ky.syntask.protocol.data.BaseResponse;

/**
 * 技术服务机构详情
 */
public class TecServerCompanyResponse extends BaseResponse {
    public TecServerCompanyDetail data;
}
