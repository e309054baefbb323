/*
 * Base response listing items awaiting appraisal, each with an int id and string title, poster
 * display name, source and time.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import java.util.ArrayList;

/**
 * 评价列表
 */
public class AppraiselistResponse extends BaseResponse {
    public ArrayList<AppraiseInfo> data;

    /**
     * 待评价的对接
     */
    public static class AppraiseInfo extends BaseData {
        public int id;
        public String title;
        public String showName;
        public String source;
        public String time;
    }
}
