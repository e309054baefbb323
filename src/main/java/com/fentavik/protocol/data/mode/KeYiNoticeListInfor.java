/*
 * A notice entry; its time is a String, not a parsed date.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 通知
 */
public class KeYiNoticeListInfor extends BaseData {
    public String title;
    public String time;
}
