/*
 * Base response listing experts as ResExpertInfo entries; ChangeExpertResponse extends it to reuse
 * the same list.
 */
package com.fentavik.protocol.data;

import com.fentavik.protocol.data.mode.ResExpertInfo;
import com.ky.syntask.protocol.data.BaseResponse;
import java.util.ArrayList;

/**
 * 专家列表
 */
public class ResExpertResponse extends BaseResponse {
    public ArrayList<ResExpertInfo> data;
}
