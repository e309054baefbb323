/*
 * Public-field provider record: integer id, company name, summary, face photo and serviceRecom
 * text.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class ProviderInfo extends BaseData {
    public int id;
    public String companyName;
    public String summary;
    public String facePhoto;
    public String serviceRecom;//否:推荐语 
}
