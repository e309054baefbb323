/*
 * One flat type whose fields mirror AchievementInfo, ResExpertInfo, CollegeInfo, DemandInfo,
 * PatentInfo and CompanyInfo, plus serviceRecom, so every search type fits one list. Readers must
 * know the result's kind to pick fields, and int fields cannot tell an absent value from 0.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 搜索结果条目，各搜索类型的字段
 */
public class SearchInfo extends BaseData {
    public int id;
    public String title;
    public String patentTypeDesc;
    public String maturityDesc;
    public String transferTypeDesc;
    public String province;
    public String city;
    public String facePhoto;
    public String showName;
    public String subject;
    public int expertType;
    public String expertUserId;
    public String collegeUserId;
    public String collegeName;
    public String tecNum;
    public String expertNum;
    public String labNum;
    public int demandType;
    public String price;
    public String pic;
    public String patentName;
    public String companyName;
    public String serviceRecom;
    public String product;
    public String summary;
}
