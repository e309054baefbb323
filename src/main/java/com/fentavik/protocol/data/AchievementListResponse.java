/*
 * Base response listing technology achievements; ChangeAchievementResponse extends it to reuse the
 * same list.
 */
package com.fentavik.protocol.data;

import com.fentavik.protocol.data.mode.AchievementInfo;
import com.ky.syntask.protocol.data.BaseResponse;
import java.util.ArrayList;

/**
 * 科技成果列表
 */
public class AchievementListResponse extends BaseResponse {
    public ArrayList<AchievementInfo> data;
}
