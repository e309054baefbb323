package com.fentavik.protocol.data;

/**
 * 线下活动列表，与活动列表同一数据
 */
public class OfflineListResponse extends FairAllSigningResponse {
}
