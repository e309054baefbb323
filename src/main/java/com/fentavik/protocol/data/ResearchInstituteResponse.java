/*
 * Base response listing research institutes or labs; CollegeLabDetailInfo extends
 * ResearchInstituteInfor and adds a description for the detail screen.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import java.util.ArrayList;

/**
 * 研究机构（实验室）列表
 */
public class ResearchInstituteResponse extends BaseResponse {
    public ArrayList<ResearchInstituteInfor> data;

    /**
     * 研究机构（实验室）
     */
    public static class ResearchInstituteInfor extends BaseData {
        public int id;
        public String labName;
        public String labScale;//人数
        public String labLevel;
        public String labSubject;
        public String facePhoto;
    }
}
