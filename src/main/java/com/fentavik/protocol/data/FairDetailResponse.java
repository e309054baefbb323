/*
 * Base response for one event: the FairAbsInfoNew summary fields plus detail page address, the
 * current user's sign-up flag and the share card title, text, link and image.
 */
package com.fentavik.protocol.data;

import com.fentavik.protocol.data.mode.FairAbsInfoNew;
import com.ky.syntask.protocol.data.BaseResponse;

/**
 * 活动详情
 */
public class FairDetailResponse extends BaseResponse {
    public FairDetailInfo data;

    /**
     * 活动详情: 活动摘要加详情页地址、报名和分享信息
     */
    public static class FairDetailInfo extends FairAbsInfoNew {
        public String url;//详情页地址
        public boolean isSign;//当前用户是否已报名
        public String shareTitle;//分享标题
        public String shareContent;//分享内容
        public String shareUrl;//分享路径
        public String shareImg;//分享封面图片
    }
}
