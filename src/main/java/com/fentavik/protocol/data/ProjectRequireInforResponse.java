/*
 * Base response for one project demand; its ProjectRequireInfor type also serves as the element
 * type of FairRequireListResponse and adds plain getters over the public fields.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import java.util.ArrayList;

/**
 * 项目需求详情
 */
public class ProjectRequireInforResponse extends BaseResponse {
    public ProjectRequireInfor data;

    /**
     * 项目需求详情
     */
    public static class ProjectRequireInfor extends BaseData {
        public int id;
        public String title;
        public String descript;
        public ArrayList<String> industryType;//行业类型id
        public String cycle;//周期要求
        public double investMoney;//0及以下表示面议

        /**
         * Returns the list itself, so a caller's changes show up in this object.
         */
        public ArrayList<String> getIndustryType() {
            return industryType;
        }

        public String getCycle() {
            return cycle;
        }

        /**
         * Raw value; the 0-or-below negotiable case is left to callers.
         */
        public double getInvestMoney() {
            return investMoney;
        }

        public String getTitle() {
            return title;
        }

        public String getDescript() {
            return descript;
        }
    }
}
