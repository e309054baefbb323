/*
 * Base response whose data holds the home screen content as one KeTaoHomeInfor.
 */
package com.fentavik.protocol.data;

import com.fentavik.protocol.data.mode.KeTaoHomeInfor;
import com.ky.syntask.protocol.data.BaseResponse;

/**
 * 首页数据
 */
public class KeTaoHomeResponse extends BaseResponse {
    public KeTaoHomeInfor data;
}
