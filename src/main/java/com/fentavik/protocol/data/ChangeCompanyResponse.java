/*
 * Base response holding a list of CompanyInfo entries for technology companies in data.
 */
package com.fentavik.protocol.data;

import com.fentavik.protocol.data.mode.CompanyInfo;
import com.ky.syntask.protocol.data.BaseResponse;
import java.util.ArrayList;

/**
 * 换一批科技企业（也用作科技企业列表）
 */
public class ChangeCompanyResponse extends BaseResponse {
    public ArrayList<CompanyInfo> data;
}
