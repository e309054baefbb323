/*
 * Base response listing events; ChangeActionResponse and OfflineListResponse extend it to reuse
 * the same list.
 */
package com.fentavik.protocol.data;

import com.fentavik.protocol.data.mode.FairAbsInfoNew;
import com.ky.syntask.protocol.data.BaseResponse;
import java.util.ArrayList;

/**
 * 活动列表
 */
public class FairAllSigningResponse extends BaseResponse {
    public ArrayList<FairAbsInfoNew> data;
}
