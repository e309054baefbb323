/*
 * Base response for the standalone app's channel; DuliApp adds no fields to CityMatchInfo.
 */
package com.fentavik.protocol.data;

import com.fentavik.protocol.data.mode.CityMatchInfo;
import com.ky.syntask.protocol.data.BaseResponse;

/**
 * 独立app频道
 */
public class DuliAppResponse extends BaseResponse {
    public DuliApp data;

    /**
     * 当前频道，与城市频道同一数据
     */
    public static class DuliApp extends CityMatchInfo {
    }
}
