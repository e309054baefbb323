/*
 * Response whose data is the search result list, one SearchInfo per entry, added on top of
 * BaseResponse.
 */
package com.fentavik.protocol.data;

import com.fentavik.protocol.data.mode.SearchInfo;
import com.ky.syntask.protocol.data.BaseResponse;
import java.util.ArrayList;

/**
 * 搜索结果列表
 */
public class SearchResponse extends BaseResponse {
    public ArrayList<SearchInfo> data;
}
