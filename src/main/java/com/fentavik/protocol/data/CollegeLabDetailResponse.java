/*
 * Base response for one lab; its data keeps every lab-list field from ResearchInstituteInfor and
 * adds labDesc.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;

/**
 * 实验室详情
 */
public class CollegeLabDetailResponse extends BaseResponse {
    public CollegeLabDetailInfo data;

    /**
     * 实验室详情，在列表字段外加简介
     */
    public static class CollegeLabDetailInfo extends ResearchInstituteResponse.ResearchInstituteInfor {
        public String labDesc;
    }
}
