/*
 * Tech company detail: name, photo, location down to area, nature, scale, registration time,
 * summary, userId and the four share fields; regTime is a String.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 科技企业详情
 */
public class TecCompany extends BaseData {
    public String companyName;
    public String facePhoto;
    public String province;
    public String city;
    public String area;
    public String nature;//企业性质
    public String scale;//人数
    public String regTime;//入驻时间
    public String summary;
    public String userId;
    public String shareTitle;//分享标题
    public String shareContent;//分享内容
    public String shareUrl;//分享路径
    public String shareImg;//分享封面图片
}
