/*
 * Detail of a technical service product: company name, url, userId and the four share fields.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 技术服务产品详情
 */
public class TecServerProDetail extends BaseData {
    public String companyName;
    public String url;//访问地址
    public String userId;
    public String shareTitle;//分享标题
    public String shareContent;//分享内容
    public String shareUrl;//分享路径
    public String shareImg;//分享封面图片
}
