package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * Detail response for one organisation. A missing data object stays null.
 */
public class CollegeDetailResponse extends BaseResponse {
    public CollegeDetailInfor data;

    public static class CollegeDetailInfor extends BaseData {
        public int id;// 是 int 机构ID
        public String collegeName;// 是 string 机构名称
        public String emphasis;// 是 string 关注重点
        public String facePhoto;// 是 string 图片地址
        public String descript;// 是 string 机构描述
        /**
         * A code, not a count: 2 means 200 to 500 served and 4 means over 1000.
         */
        public int scale;// 是 int 服务规模，0 100家以下、1 100-200家、2 200-500家、3 500-1000家、4 1000家以上
        /**
         * These counts are kept as strings, so no numeric parsing happens in this class.
         */
        public String expertNum;// 是 string 专家数量
        public String tecNum;// 是 string 技术需求总数
        public String labNum;// 是 string 实验室数量
        public String province;// 否 string 省
        public String city;
        public String url;// 是 string 访问地址
        public String userId;// 是 string 用户ID
        public String shareTitle;// 否：分享标题
        public String shareContent;// 否：分享内容
        public String shareUrl;// 否：分享路径
        public String shareImg;// 否：分享封面图片
        public boolean isfavorite;//是否被收藏
        public String createtime;
    }
}
