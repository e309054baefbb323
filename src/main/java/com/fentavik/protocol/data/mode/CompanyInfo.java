/*
 * A tech company list entry: int id with name, photo, product and summary strings.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 科技企业
 */
public class CompanyInfo extends BaseData {
    public int id;
    public String companyName;
    public String facePhoto;
    public String product;
    public String summary;
}
