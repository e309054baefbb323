/*
 * Locally stored standalone-app channel: the server's DuliApp record plus a channel name.
 */
package com.velmetia.middleplugin.utils;

import com.ky.syntask.protocol.data.DuliAppResponse;

/**
 * 本地存储的独立app频道
 */
public class DuliAppInfo extends DuliAppResponse.DuliApp {
    public String channelName;
}
