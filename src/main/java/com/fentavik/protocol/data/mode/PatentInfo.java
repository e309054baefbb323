/*
 * A patent list entry; PatentDetail extends it with url, userId and share fields.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 专利
 */
public class PatentInfo extends BaseData {
    public int id;
    public String patentName;
    public String pic;
    public String price;//“面议”或金额
}
