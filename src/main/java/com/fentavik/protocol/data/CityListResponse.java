/*
 * Base response listing city channels, using the same CityMatchInfo type as the single matched
 * channel.
 */
package com.fentavik.protocol.data;

import com.fentavik.protocol.data.mode.CityMatchInfo;
import com.ky.syntask.protocol.data.BaseResponse;
import java.util.ArrayList;

/**
 * 城市频道列表
 */
public class CityListResponse extends BaseResponse {
    public ArrayList<CityMatchInfo> data;
}
