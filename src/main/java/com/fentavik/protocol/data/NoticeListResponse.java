/*
 * Base response listing local notices as KeYiNoticeListInfor entries in data.
 */
package com.fentavik.protocol.data;

import com.fentavik.protocol.data.mode.KeYiNoticeListInfor;
import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

/**
 * 本地通知列表
 */
public class NoticeListResponse extends BaseResponse {
    public ArrayList<KeYiNoticeListInfor> data;
}
