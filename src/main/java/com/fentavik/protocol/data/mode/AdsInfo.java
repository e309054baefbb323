/*
 * An ad entry with pic and link strings, listed in KeTaoHomeInfor.adPics.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 首页广告
 */
public class AdsInfo extends BaseData {
    public String pic;
    public String link;
}
