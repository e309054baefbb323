/*
 * An expert list entry whose getArea joins province and city into one display string.
 */
package com.fentavik.protocol.data.mode;

import android.text.TextUtils;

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

    /**
     * 省市之间空一格; 只有一项时只显示这一项
     */
    public String getArea() {
        // Example: province P and city C give "P C"; an empty city gives province alone; when both
        // are empty province is returned as is, null or empty.
        return TextUtils.isEmpty(city) ? province : TextUtils.isEmpty(province) ? city : province + " " + city;
    }
}
