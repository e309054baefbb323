package com.fentavik.protocol.data.mode;

/**
 * 专利详情，与专利条目同一数据
 */
public class PatentDetail extends PatentInfo {
    public String url;//访问地址
    public String userId;
    public String shareTitle;//分享标题
    public String shareContent;//分享内容
    public String shareUrl;//分享路径
    public String shareImg;//分享封面图片
}
