/*
 * Base response whose data holds one PatentDetail for a patent.
 */
package com.fentavik.protocol.data;

import com.fentavik.protocol.data.mode.PatentDetail;
import com.ky.syntask.protocol.data.BaseResponse;

/**
 * 专利详情
 */
public class PatentDetailResponse extends BaseResponse {
    public PatentDetail data;
}
