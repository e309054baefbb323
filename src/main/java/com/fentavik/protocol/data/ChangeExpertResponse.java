package com.fentavik.protocol.data;

/**
 * 换一批专家，与专家列表同一数据
 */
public class ChangeExpertResponse extends ResExpertResponse {
}
