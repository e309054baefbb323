/*
 * Base response listing organisations settled in an event, each with name, logo, short
 * introduction and homepage address.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import java.util.ArrayList;

/**
 * 入驻活动的机构列表
 */
public class FairInstituteListResponse extends BaseResponse {
    public ArrayList<FairInstitute> data;

    /**
     * 入驻机构
     */
    public static class FairInstitute extends BaseData {
        public String name;
        public String logo;
        public String intro;//简介
        public String url;//机构主页
    }
}
