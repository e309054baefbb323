package com.fentavik.protocol.data;

/**
 * 换一批专利，与专利交易列表同一数据
 */
public class ChangePatentResponse extends PatentTranListResponse {
}
