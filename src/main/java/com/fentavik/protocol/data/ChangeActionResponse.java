package com.fentavik.protocol.data;

/**
 * 换一批活动，与活动列表同一数据
 */
public class ChangeActionResponse extends FairAllSigningResponse {
}
