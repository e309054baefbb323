/*
 * Stand-in for the app's backend: articles (choiceness), information items, channel notices and
 * appraisals, the service mall, banner details and offline events.
 */
package com.fentavik.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class RoutesContent {
    static void register(BackendServer s) {
        s.route("choiceness", s.list("choiceness"));
        s.route("informationList", s.list("information", "newsType"));
        s.route("noticeList", p -> {
            BackendServer.require(p, "channelUserId");
            return BackendServer.ok(BackendServer.page(s.filter("notice", p, "channelUserId"), p));
        });
        // 已评价的对接不再出现在待评价列表中
        s.route("appraiseList", p -> {
            JsonArray open = new JsonArray();
            for (JsonElement e : s.records("appraisal")) {
                if (BackendServer.str(e.getAsJsonObject(), "star").isEmpty()) open.add(e);
            }
            return BackendServer.ok(BackendServer.page(open, p));
        });
        s.route("appraise", p -> {
            BackendServer.require(p, "id", "star");
            s.find("appraisal", "id", p.get("id")).addProperty("star", p.get("star"));
            return BackendServer.ok(null);
        });
        s.route("serviceMall", s.list("product"));
        s.route("articleDetail", p -> {
            for (JsonElement e : s.records("choiceness")) {
                for (JsonElement a : e.getAsJsonObject().getAsJsonArray("articleData")) {
                    JsonObject article = a.getAsJsonObject();
                    if (BackendServer.str(article, "id").equals(p.get("id"))) {
                        return BackendServer.ok(page(s, "article", article, "title", "summary"));
                    }
                }
            }
            throw new BackendServer.BackendError(0, "文章不存在");
        });
        s.route("tecDetail", p -> BackendServer.ok(page(s, "tec", s.find("tec", "id", p.getOrDefault("id", "")), "title", "content")));
        s.route("offlineList", s.list("offline"));
        s.route("offlineDetail", s.detail("offline", "eId", "eId"));
    }

    /** {"url": the page the stand-in serves for the record} */
    static JsonObject page(BackendServer s, String kind, JsonObject record, String titleField, String textField) {
        JsonObject data = new JsonObject();
        data.addProperty("url", s.page(kind + "/" + BackendServer.str(record, "id"), BackendServer.str(record, titleField), BackendServer.str(record, textField)));
        return data;
    }
}
