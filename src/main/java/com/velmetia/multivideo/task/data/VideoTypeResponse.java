/*
 * Response whose data is the list of dock types shown as filter tags.
 */
package com.velmetia.multivideo.task.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.velmetia.multivideo.task.data.mode.VideoTypeInfo;
import java.util.ArrayList;

/**
 * 视频对接类型列表
 */
public class VideoTypeResponse extends BaseResponse {
    public ArrayList<VideoTypeInfo> data;
}
