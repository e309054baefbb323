package com.database.collect;

/**
 * 收藏表的一条记录。content 是收藏对象的 JSON，列表页按 type 解析成对应的数据类。
 */
public class CollectItem {
    /**
     * 自增主键，删除时用
     */
    public long id;
    /**
     * 收藏类型：0 成果 1 专家 2 高校 3 需求 4 活动 5 政策 6 专利 7 服务商 8 企业 9 线下活动 10 直播
     */
    public int type;
    public String channelId;
    public String userId;
    /**
     * 被收藏对象的 id
     */
    public String typeId;
    public String content;
}
