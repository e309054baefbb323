/*
 * Base response whose data holds one DemandsDetailInfor for an innovation demand.
 */
package com.fentavik.protocol.data;

import com.fentavik.protocol.data.mode.DemandsDetailInfor;
import com.ky.syntask.protocol.data.BaseResponse;

/**
 * 创新需求详情
 */
public class DemandsDetailResponse extends BaseResponse {
    public DemandsDetailInfor data;
}
