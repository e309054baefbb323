/*
 * Response whose data is a plain list of video-dock items; the personal-list response subclass
 * reuses it.
 */
package com.velmetia.multivideo.task.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.velmetia.multivideo.task.data.mode.MultiVideoInfo;
import java.util.ArrayList;

/**
 * 视频对接列表
 */
public class MultiVideioListReponse extends BaseResponse {
    public ArrayList<MultiVideoInfo> data;
}
