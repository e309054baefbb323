package com.fentavik.protocol.data;

/**
 * 换一批创新需求，与需求列表同一数据
 */
public class ChangeDemandResponse extends DemandListResponse {
}
