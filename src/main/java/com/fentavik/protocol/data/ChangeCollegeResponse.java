package com.fentavik.protocol.data;

/**
 * 换一批高校院所，与院所列表同一数据
 */
public class ChangeCollegeResponse extends ResCollegeBaseResponse {
}
