package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * Detail response for one expert. Fields absent from the payload stay null, since none has a
 * default.
 */
public class GetExpertDetailResponse extends BaseResponse {
    public ExpertInfor data;

    public static class ExpertInfor extends BaseData {
        public String showName; // 是 string 显示名称
        public String facePhoto; // 是 string 图片地址
        public String subject; // 是 string 专家专业领域
        public String place; // 是 string 所在地
        public String introduction;// 是 string 科技专家简介
        public String unit; // 是 string 单位
        public String url;// 否： string 访问地址
        public String userId;//是：string 用户ID
        /**
         * The share fields carry no required marker and may be null.
         */
        public String shareTitle;
        public String shareContent;
        public String shareUrl;
        public String shareImg;
    }
}
