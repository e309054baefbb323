/*
 * Public-field product record: integer id, name, price as text, and summary.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class CompanyProduct extends BaseData {
    public int id;
    public String productName;
    public String price;
    public String summary;
}
