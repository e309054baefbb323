/*
 * Base response with the user's basic profile, which holds only a display name and a profile photo
 * string.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 用户基本信息
 */
public class GetUserInfoResponse extends BaseResponse {
    public BaseInfo data;

    /**
     * 用户基本信息
     */
    public static class BaseInfo extends BaseData {
        public String showName;
        public String facePhoto;
    }
}
