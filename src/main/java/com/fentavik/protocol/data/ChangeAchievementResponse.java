package com.fentavik.protocol.data;

/**
 * 换一批科技成果，与成果列表同一数据
 */
public class ChangeAchievementResponse extends AchievementListResponse {
}
