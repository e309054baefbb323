/*
 * Base response listing patents for trade; ChangePatentResponse extends it to reuse the same list.
 */
package com.fentavik.protocol.data;

import com.fentavik.protocol.data.mode.PatentInfo;
import com.ky.syntask.protocol.data.BaseResponse;
import java.util.ArrayList;

/**
 * 专利交易列表
 */
public class PatentTranListResponse extends BaseResponse {
    public ArrayList<PatentInfo> data;
}
