/*
 * Base response carrying the picture-and-text live feed as a list of ImageTextInfo posts in data.
 */
package com.fentavik.livemodule.task;

import com.fentavik.livemodule.task.mode.ImageTextInfo;
import com.ky.syntask.protocol.data.BaseResponse;
import java.util.ArrayList;

/**
 * 图文直播列表
 */
public class GetImageTextListResponse extends BaseResponse {
    public ArrayList<ImageTextInfo> data;
}
