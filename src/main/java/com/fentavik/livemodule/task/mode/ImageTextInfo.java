/*
 * One picture-and-text live post: text, image, poster's display name and user id, plus timestamp
 * ts.
 */
package com.fentavik.livemodule.task.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 一条图文直播
 */
public class ImageTextInfo extends BaseData {
    public int ts;//秒
    public String contentText;
    public String contentImage;
    public String showName;
    public String userId;
}
