/*
 * Dock type: id becomes the string filter value and name becomes the tag label.
 */
package com.velmetia.multivideo.task.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 视频对接类型
 */
public class VideoTypeInfo extends BaseData {
    public int id;
    public String name;
}
