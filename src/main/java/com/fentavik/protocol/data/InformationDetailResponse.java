/*
 * Base response for one news item: the address to open it at plus the title, text, link and image
 * for sharing.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 资讯详情
 */
public class InformationDetailResponse extends BaseResponse {
    public InformationDetailInfor data;

    /**
     * 资讯详情
     */
    public static class InformationDetailInfor extends BaseData {
        public String url;//访问地址
        public String shareTitle;//分享标题
        public String shareContent;//分享内容
        public String shareUrl;//分享路径
        public String shareImg;//分享封面图片
    }
}
