/*
 * Response carrying one TecCompany detail in data, beside whatever BaseResponse holds.
 */
package com.fentavik.protocol.data;

import com.fentavik.protocol.data.mode.TecCompany;
import com.ky.syntask.protocol.data.BaseResponse;

/**
 * 科技企业详情
 */
public class TecCompanyResponse extends BaseResponse {
    public TecCompany data;
}
