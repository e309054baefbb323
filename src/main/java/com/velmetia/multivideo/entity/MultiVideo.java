/*
 * Serializable draft of a video dock being created; it holds the preview's text fields before they
 * are submitted.
 */
package com.velmetia.multivideo.entity;

import java.io.Serializable;

/**
 * 视频对接预览（创建时未提交的内容）
 */
public class MultiVideo implements Serializable {
    public String title;
    public String img;
    public String startTime;
    public String endTime;
    public String showTime;
    public String dockTypeDesc;
    public String dockIntro;
}
