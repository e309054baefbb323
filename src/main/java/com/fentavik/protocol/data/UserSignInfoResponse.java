/*
 * Response carrying a user's sign-up information for an activity in data; the nested types
 * describe that payload and the choices offered with it.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import java.util.ArrayList;

/**
 * 用户报名信息
 */
public class UserSignInfoResponse extends BaseResponse {
    public UserSignInfo data;

    /**
     * 用户报名信息
     */
    public static class UserSignInfo extends BaseData {
        public String trueName;//报名人
        public String unit;//单位
        public String job;//职务/职称
        public String mobile;
        public ArrayList<IndustryType> industryType;//可选的行业类型
        /**
         * projects and requires share SignItem, each an int id with a title, while IndustryType
         * pairs an int id with a name.
         */
        public ArrayList<SignItem> projects;//用户在本活动的项目
        public ArrayList<SignItem> requires;//用户在本活动的需求
    }

    /**
     * 报名用的项目或需求
     */
    public static class SignItem extends BaseData {
        public int id;
        public String title;
    }

    /**
     * 行业类型
     */
    public static class IndustryType extends BaseData {
        public int id;
        public String name;
    }
}
