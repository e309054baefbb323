/*
 * Stand-in for the app's backend: the resource library's seven lists (Resources tab), each
 * filtered by the codes the list sends and paged by pageIndex/pageSize.
 */
package com.fentavik.backend;

public class RoutesRes {
    static void register(BackendServer s) {
        s.route("achievementList", s.list("achievement", "industryType", "patentType", "maturity", "collegeUserId"));
        s.route("patentTransactionList", s.list("patentTransaction", "industryType", "patentType"));
        s.route("collegeList", s.list("college", "industryType"));
        s.route("expertList", s.list("expert", "industryType", "expertType"));
        s.route("demandList", s.list("demand", "industryType"));
        s.route("providerList", s.list("provider", "serviceType"));
        s.route("companyList", s.list("company", "province", "city", "area"));
    }
}
