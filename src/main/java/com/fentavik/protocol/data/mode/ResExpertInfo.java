package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 专家
 */
public class ResExpertInfo extends BaseData {
    public String expertUserId;
    public int expertType;//1 专家
    public String showName;
    public String subject;
    public String facePhoto;
    public String province;
    public String city;
}
