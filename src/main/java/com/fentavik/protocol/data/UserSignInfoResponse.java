package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 用户报名信息
 */
public class UserSignInfoResponse extends BaseResponse {
    public UserSignInfo data;

    /**
     * 用户报名信息
     */
    public static class UserSignInfo extends BaseData {
    }

    /**
     * 行业类型
     */
    public static class IndustryType extends BaseData {
        public int id;
        public String name;
    }
}
