/*
 * Stand-in for the app's backend: college, technology company and service company details, their
 * tabs' lists and their products.
 */
package com.fentavik.backend;

import com.google.gson.JsonObject;

public class RoutesCollege {
    static void register(BackendServer s) {
        s.route("collegeDetail", p -> BackendServer.ok(withPage(s, "college", s.find("college", "collegeUserId", p.getOrDefault("collegeUserId", "")), "collegeName", "descript")));
        s.route("collegeExpert", s.list("expert", "collegeUserId"));
        s.route("collegeAchievement", s.list("achievement", "collegeUserId"));
        s.route("collegeInstitute", s.list("lab", "collegeUserId"));
        s.route("collegeLabDetail", s.detail("lab", "id", "id"));
        s.route("companyDetail", p -> BackendServer.ok(withPage(s, "company", s.find("company", "id", p.getOrDefault("id", "")), "companyName", "summary")));
        s.route("tecServerCompanyDetail", p -> BackendServer.ok(withPage(s, "provider", s.find("provider", "id", p.getOrDefault("id", "")), "companyName", "summary")));
        // 技术企业与服务企业的产品都按企业 id 查
        s.route("companyProduct", p -> {
            p.put("companyId", p.getOrDefault("id", ""));
            return BackendServer.ok(BackendServer.page(s.filter("product", p, "companyId"), p));
        });
        BackendServer.Handler product = p -> BackendServer.ok(withPage(s, "product", s.find("product", "id", p.getOrDefault("id", "")), "productName", "summary"));
        s.route("companyProDetail", product);
        s.route("serverProDetail", product);
    }

    /**
     * A copy of the record with "url", a page the stand-in serves from its title and text fields,
     * and the share fields built from them (RoutesDetail.addPage).
     */
    static JsonObject withPage(BackendServer s, String kind, JsonObject record, String titleField, String textField) {
        JsonObject copy = record.deepCopy();
        String id = BackendServer.str(record, "id").isEmpty() ? BackendServer.str(record, "collegeUserId") : BackendServer.str(record, "id");
        String title = BackendServer.str(record, titleField);
        String text = BackendServer.str(record, textField);
        // 产品页面通过 keyiJs 设置标题
        String body = kind.equals("product") ? text + RoutesDetail.setTitleScript(title) : text;
        RoutesDetail.addPage(s, copy, kind + "/" + id, title, text, body);
        return copy;
    }
}
