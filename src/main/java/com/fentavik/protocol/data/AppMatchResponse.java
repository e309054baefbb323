/*
 * Response wrapper whose data field carries a DuliAppResponse.DuliApp payload.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;

public class AppMatchResponse extends BaseResponse {
    public DuliAppResponse.DuliApp data;
}
