/*
 * Base response holding the single city channel matched to the located position.
 */
package com.fentavik.protocol.data;

import com.fentavik.protocol.data.mode.CityMatchInfo;
import com.ky.syntask.protocol.data.BaseResponse;

/**
 * 定位匹配的城市频道
 */
public class CityMatchResponse extends BaseResponse {
    public CityMatchInfo data;
}
