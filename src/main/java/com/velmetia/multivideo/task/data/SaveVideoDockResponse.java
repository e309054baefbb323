/*
 * Response to saving a video dock; data carries the saved dock's integer id.
 */
package com.velmetia.multivideo.task.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 保存视频对接
 */
public class SaveVideoDockResponse extends BaseResponse {
    public SaveVideoDock data;

    /**
     * 保存后的视频对接
     */
    public static class SaveVideoDock extends BaseData {
        public int dockId;
    }
}
