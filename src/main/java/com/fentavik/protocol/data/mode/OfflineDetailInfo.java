/*
 * Offline activity detail: name and time strings, an EPlace, sponsor and organizer texts, a
 * ProjectInfo list and the four share fields.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;
import java.util.ArrayList;

/**
 * 线下活动详情
 */
public class OfflineDetailInfo extends BaseData {
    public String eName;
    public String eTime;
    /**
     * EPlace keeps the location split into province, city, area and street strings; this class has
     * no method that joins them.
     */
    public EPlace ePlace;
    public String sponsor;
    public String organizer;
    public String descript;
    public String target;
    public String conference;
    /**
     * Each ProjectInfo carries title, company and content strings.
     */
    public ArrayList<ProjectInfo> project;
    public String shareTitle;//分享标题
    public String shareContent;//分享内容
    public String shareUrl;//分享路径
    public String shareImg;//分享封面图片

    /**
     * 活动地点
     */
    public static class EPlace extends BaseData {
        public String province;
        public String city;
        public String area;
        public String street;
    }

    /**
     * 活动项目
     */
    public static class ProjectInfo extends BaseData {
        public String title;
        public String company;//项目实施方
        public String content;
    }
}
