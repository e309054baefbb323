/*
 * Base response listing innovation demands; ChangeDemandResponse extends it to reuse the same
 * list.
 */
package com.fentavik.protocol.data;

import com.fentavik.protocol.data.mode.DemandInfo;
import com.ky.syntask.protocol.data.BaseResponse;
import java.util.ArrayList;

/**
 * 创新需求列表
 */
public class DemandListResponse extends BaseResponse {
    public ArrayList<DemandInfo> data;
}
