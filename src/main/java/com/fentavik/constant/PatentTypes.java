package com.fentavik.constant;

/**
 * 专利类型：TYPES 是筛选框里显示的名称，values 是同一下标发给服务器的 patentType，下标 0 为不限
 * （9 为无专利的技术）
 */
public class PatentTypes {
    public static final String[] TYPES = {"全部", "发明专利", "实用新型", "外观设计", "软件著作权", "非专利技术"};
    public static final String[] values = {"", "1", "2", "3", "4", "9"};
}
