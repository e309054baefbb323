package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;

/**
 * 绑定或更换手机号
 */
public class ThirdBindMobileFirstResponse extends BaseResponse {
}
