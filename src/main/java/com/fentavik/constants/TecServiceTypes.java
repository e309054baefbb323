/*
 * Holds display names only: eight entries, with no parallel array of request values.
 */
package com.fentavik.constants;

/**
 * 技术服务类型：筛选框里显示的名称，下标 0 为不限
 */
public class TecServiceTypes {
    public static final String[] TYPES = {"全部", "技术转移", "知识产权", "检验检测", "科技金融", "创业孵化",
            "科技咨询", "研究开发"};
}
