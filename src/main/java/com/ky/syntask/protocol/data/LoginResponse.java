/*
 * Login response whose data field holds the user's profile as public fields; because LoginInfo
 * extends BaseData, it can go through Java serialization.
 */
package com.ky.syntask.protocol.data;

import com.ky.syntask.protocol.data.mode.BaseData;

public class LoginResponse extends BaseResponse {
    public LoginInfo data;

    public static class LoginInfo extends BaseData {
        public String userId;
        public String mobile;
        public String trueName;
        public String facePhoto;
        public String showName;
        public String useras;
        public boolean isAuth;
        public String huanPwd;
    }
}
