/*
 * A policy entry: int id, title, source, time and pics strings, plus channel ids;
 * PolicyInforChange reuses it unchanged.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 政策
 */
public class PolicyInfor extends BaseData {
    public int id;
    public String title;
    public String source;
    public String time;
    public String pics;
    public String channelId;
    public String channelUserId;
    public String yunId;
}
