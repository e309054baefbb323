/*
 * Base response whose data holds one ExpertDetailInfor with an expert's details.
 */
package com.fentavik.protocol.data;

import com.fentavik.protocol.data.mode.ExpertDetailInfor;
import com.ky.syntask.protocol.data.BaseResponse;

/**
 * 专家详情
 */
public class ExpertDetailResponse extends BaseResponse {
    public ExpertDetailInfor data;
}
