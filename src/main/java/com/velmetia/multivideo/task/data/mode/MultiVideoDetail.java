/*
 * Full view of one dock: every list-item field plus company, booking count, sign-up and favorite
 * flags, and share texts. The dock center builds one from a list item through JSON.
 */
package com.velmetia.multivideo.task.data.mode;

/**
 * 视频对接详情，在条目外加预约和收藏状态
 */
public class MultiVideoDetail extends MultiVideoInfo {
    public String companyName;
    public int videoUserCount;//已预约人数
    public boolean isSign;//已报名
    public boolean isCollected;
    public String shareTitle;//分享标题
    public String shareContent;//分享内容
    public String shareUrl;//分享路径
    public String shareImg;//分享封面图片
}
