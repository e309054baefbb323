/*
 * Base response listing universities and institutes; ChangeCollegeResponse extends it to reuse the
 * same list.
 */
package com.fentavik.protocol.data;

import com.fentavik.protocol.data.mode.CollegeInfo;
import com.ky.syntask.protocol.data.BaseResponse;
import java.util.ArrayList;

/**
 * 高校院所列表
 */
public class ResCollegeBaseResponse extends BaseResponse {
    public ArrayList<CollegeInfo> data;
}
