/*
 * Both arrays hold ten entries and must stay in step; for example, index 3 is 新材料 and is sent as
 * "3".
 */
package com.fentavik.constant;

/**
 * 行业类型：TYPES 是筛选框里显示的名称，values 是同一下标发给服务器的 industryType，下标 0 为不限
 */
public class IndustryTypes {
    public static final String[] TYPES = {"全部", "电子信息", "生物医药", "新材料", "新能源", "先进制造",
            "节能环保", "现代农业", "化学化工", "其他"};
    public static final String[] values = {"", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
}
