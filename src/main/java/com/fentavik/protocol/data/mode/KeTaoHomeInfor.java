/*
 * Home screen payload: a notice list, an ad list, a live activity list and a HomePics.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;
import java.util.ArrayList;

/**
 * 首页数据
 */
public class KeTaoHomeInfor extends BaseData {
    public ArrayList<KeYiNoticeListInfor> noticeList;
    public ArrayList<AdsInfo> adPics;
    public ArrayList<KeTaoHomeActionInfor> actionList;
    public HomePics pics;

    /**
     * 首页模块图片
     */
    public static class HomePics extends BaseData {
        /**
         * HomePics holds one string per home module, eight in all, each field named after its
         * module.
         */
        public String expert;
        public String company;
        public String action;
        public String college;
        public String exh;
        public String provider;
        public String patent;
        public String tec;
    }
}
