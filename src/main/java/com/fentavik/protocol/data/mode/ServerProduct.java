/*
 * A CompanyProduct plus companyName, province and city strings.
 */
package com.fentavik.protocol.data.mode;

/**
 * 服务产品，在企业产品外加机构和地区
 */
public class ServerProduct extends CompanyProduct {
    public String companyName;
    public String province;
    public String city;
}
