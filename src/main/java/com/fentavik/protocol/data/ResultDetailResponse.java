/*
 * Wraps the achievement detail payload, a ResultDetailInfor, in the data field added to
 * BaseResponse.
 */
package com.fentavik.protocol.data;

import com.fentavik.protocol.data.mode.ResultDetailInfor;
import com.ky.syntask.protocol.data.BaseResponse;

/**
 * 科技成果详情
 */
public class ResultDetailResponse extends BaseResponse {
    public ResultDetailInfor data;
}
