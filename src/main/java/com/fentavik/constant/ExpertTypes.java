package com.fentavik.constant;

/**
 * 专家类型：TYPES 是筛选框里显示的名称，values 是同一下标发给服务器的 expertType，下标 0 为不限
 */
public class ExpertTypes {
    public static final String[] TYPES = {"全部", "专家", "出题专家"};
    public static final String[] values = {"", "1", "2"};
}
