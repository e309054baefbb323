package com.fentavik.protocol.data.mode;

import com.google.gson.annotations.SerializedName;
import com.ky.syntask.protocol.data.mode.BaseData;

public class TecServerCompanyDetail extends BaseData {
    public int id;// 是 int 机构ID
    public String companyName;// 是 string 机构名称
    public String subject;// 否 string 关注重点
    public String summary;// 否 string 机构描述
    public String facePhoto;// 是 string 图片地址
    /**
     * Same scale codes as CollegeDetailInfor: 0 means under 100 and 4 means over 1000.
     */
    public int scale;// 是 int 服务规模，0 100家以下、1 100-200家、2 200-500家、3 500-1000家、4 1000家以上
    public String contactName;// 否 string 对接人
    public String contactMobile;// 否 string 联系方式
    public String regTime;// 是 string 入驻时间
    public String province;// 否 string 省
    public String city;
    public String area;
    public String url;// 是 string 访问地址
    public String userId;// 是 string 用户ID
    public String shareTitle;
    public String shareContent;
    public String shareUrl;
    public String shareImg;
    /**
     * case is a Java keyword, so this annotation maps the JSON key "case" onto serviceCase.
     */
    @SerializedName("case")
    public String serviceCase;//服务案例
}
