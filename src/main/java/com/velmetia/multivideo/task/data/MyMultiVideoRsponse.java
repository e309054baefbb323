package com.velmetia.multivideo.task.data;

/**
 * 我的视频对接列表，与视频对接列表同一数据
 */
public class MyMultiVideoRsponse extends MultiVideioListReponse {
}
