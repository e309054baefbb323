/*
 * Extends GetExpertDetailResponse.ExpertInfor with sysPubPhoto, cases and achievement strings, so
 * it can be passed wherever an ExpertInfor is expected.
 */
package com.fentavik.protocol.data.mode;

import com.fentavik.protocol.data.GetExpertDetailResponse;

/**
 * 专家详情，在专家信息外加背景图、案例和成果
 */
public class ExpertDetailInfor extends GetExpertDetailResponse.ExpertInfor {
    public String sysPubPhoto;
    public String cases;
    public String achievement;
}
