/*
 * Base response listing an event's demands, reusing ProjectRequireInfor from
 * ProjectRequireInforResponse.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import java.util.ArrayList;

/**
 * 活动的需求列表
 */
public class FairRequireListResponse extends BaseResponse {
    public ArrayList<ProjectRequireInforResponse.ProjectRequireInfor> data;
}
