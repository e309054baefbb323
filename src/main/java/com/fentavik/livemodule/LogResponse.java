/*
 * Response whose data field holds the chat records; the field is null until it is set.
 */
package com.fentavik.livemodule;

import com.ky.syntask.protocol.data.BaseResponse;
import java.util.ArrayList;

/**
 * 聊天记录
 */
public class LogResponse extends BaseResponse {
    public ArrayList<LogInfo> data;
}
