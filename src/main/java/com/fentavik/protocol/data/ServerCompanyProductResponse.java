/*
 * Response whose data is a list of ServerProduct entries for a service organization, added on top
 * of BaseResponse.
 */
package com.fentavik.protocol.data;

import com.fentavik.protocol.data.mode.ServerProduct;
import com.ky.syntask.protocol.data.BaseResponse;
import java.util.ArrayList;

/**
 * 服务机构产品列表
 */
public class ServerCompanyProductResponse extends BaseResponse {
    public ArrayList<ServerProduct> data;
}
