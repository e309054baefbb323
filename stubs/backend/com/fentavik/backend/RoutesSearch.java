/*
 * Stand-in for the app's backend: the search route. searchType names the kind of record searched;
 * the keyword is matched against that kind's name fields, and the matches are paged.
 */
package com.fentavik.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class RoutesSearch {
    /** searchType -> the record kind, then the fields the keyword is looked for in. */
    static final Map<String, String[]> TYPES = new HashMap<>();

    static {
        TYPES.put("tec", new String[]{"achievement", "title"});
        TYPES.put("patent", new String[]{"patentTransaction", "patentName"});
        TYPES.put("college", new String[]{"college", "collegeName", "subject"});
        TYPES.put("expert", new String[]{"expert", "showName", "subject"});
        TYPES.put("demand", new String[]{"demand", "title"});
        TYPES.put("provider", new String[]{"provider", "companyName", "serviceRecom"});
        TYPES.put("company", new String[]{"company", "companyName", "product", "summary"});
    }

    static void register(BackendServer s) {
        s.route("search", p -> {
            String[] type = TYPES.get(p.getOrDefault("searchType", ""));
            if (type == null) throw new BackendServer.BackendError(0, "未知的搜索类型");
            String keyword = p.getOrDefault("keyword", "").trim();
            JsonArray found = new JsonArray();
            for (JsonElement e : s.records(type[0])) {
                JsonObject o = e.getAsJsonObject();
                for (int i = 1; i < type.length; i++) {
                    if (BackendServer.str(o, type[i]).contains(keyword)) {
                        found.add(o);
                        break;
                    }
                }
            }
            return BackendServer.ok(BackendServer.page(found, p));
        });
    }
}
