package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 创新需求详情
 */
public class DemandsDetailInfor extends BaseData {
    public String url;//访问地址
    public String userId;//发布人
    public String shareTitle;//分享标题
    public String shareContent;//分享内容
    public String shareUrl;//分享路径
    public String shareImg;//分享封面图片
}
