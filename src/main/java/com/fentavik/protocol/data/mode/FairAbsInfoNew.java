/*
 * Extends KeYiActionListInfor with a status code, a sponsor and three int counters for joins,
 * flowers and congratulations.
 */
package com.fentavik.protocol.data.mode;

/**
 * 活动摘要，在活动条目外加状态和统计
 */
public class FairAbsInfoNew extends KeYiActionListInfor {
    public int eStatus;//2、3 报名中 4 进行中 5 已结束
    public String sponsor;
    public int joinNum;
    public int flowerNum;
    public int congratulationNum;
}
