/*
 * Base response holding one project for the edit form: title, four int category codes, patent
 * number, price range, description and picture list.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import java.util.ArrayList;

/**
 * 项目详情（编辑项目用）
 */
public class EProjectDetailResponse extends BaseResponse {
    public EProjectDetail data;

    /**
     * 项目详情
     */
    public static class EProjectDetail extends BaseData {
        public String title;
        public int industryType;
        public int patentType;
        public int maturity;
        public int transferType;
        public String patentNo;
        public double maxPrice;//最高价和最低价均为0表示面议
        /**
         * Read together with maxPrice for the negotiable case.
         */
        public double minPrice;
        public String descript;
        public ArrayList<String> pics;
    }
}
