/*
 * Public-field record for one result detail; unlike most records here its id is a string. It
 * carries patent, maturity, industry and transfer descriptions, price as text, url, userId, share
 * fields and a favorite flag.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class ResultDetailInfor extends BaseData {
    public String id;
    public String title;
    public String patentNo;
    public String patentTypeDesc;
    public String maturityDesc;
    public String industryTypeDesc;
    public String transferTypeDesc;
    public String price;
    public String url;
    public String userId;
    public String shareTitle;//否：分享标题
    public String shareContent;//否：分享内容
    public String shareUrl;//否：分享路径
    public String shareImg;//否：分享封面图片
    public boolean isfavorite;//否：是否被收藏
}
