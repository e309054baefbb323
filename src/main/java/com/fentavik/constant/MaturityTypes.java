/*
 * Both arrays hold six entries that stay in step; for example, index 5, 可以量产, is sent as "5".
 */
package com.fentavik.constant;

/**
 * 技术成熟度：TYPES 是筛选框里显示的名称，values 是同一下标发给服务器的 maturity，下标 0 为不限
 */
public class MaturityTypes {
    public static final String[] TYPES = {"全部", "研发阶段", "已有样品", "通过小试", "通过中试", "可以量产"};
    public static final String[] values = {"", "1", "2", "3", "4", "5"};
}
