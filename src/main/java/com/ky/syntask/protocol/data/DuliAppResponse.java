/*
 * Response whose data field holds three string ids in a Serializable BaseData subclass.
 */
package com.ky.syntask.protocol.data;

import com.ky.syntask.protocol.data.mode.BaseData;

public class DuliAppResponse extends BaseResponse {
    public DuliApp data;

    public static class DuliApp extends BaseData {
        public String channelId;
        public String yunId;
        public String channelUserId;
    }
}
