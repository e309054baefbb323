/*
 * Base response whose data holds the about-us text in AboutUs.about.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 关于我们
 */
public class AboutUsResponse extends BaseResponse {
    public AboutUs data;

    public static class AboutUs extends BaseData {
        public String about;
    }
}
