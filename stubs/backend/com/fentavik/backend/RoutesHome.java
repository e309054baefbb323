/*
 * Stand-in for the backend's Home tab interfaces: channel match by location, channel list, home
 * content, and the patents of the "guess" list. Records: "channel" (each served with this
 * stand-in's own address as "host"), "home" (one per channelId), "patentTransaction".
 */
package com.fentavik.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class RoutesHome {
    static void register(BackendServer s) {
        // 定位匹配频道: 城市相同的第一个频道; 没有匹配时不带 data, 应用显示城市列表
        s.route("cityMatch", p -> {
            String city = p.getOrDefault("city", "");
            for (JsonElement e : s.records("channel")) {
                if (!city.isEmpty() && city.equals(BackendServer.str(e.getAsJsonObject(), "city"))) {
                    return BackendServer.ok(withHost(s, e.getAsJsonObject()));
                }
            }
            return BackendServer.ok(null);
        });
        s.route("cityList", p -> {
            JsonArray all = new JsonArray();
            for (JsonElement e : s.records("channel")) {
                all.add(withHost(s, e.getAsJsonObject()));
            }
            return BackendServer.ok(all);
        });
        // 首页: 请求所带频道的首页记录
        s.route("ketaoHome", p -> {
            JsonArray home = s.filter("home", p, "channelId");
            return BackendServer.ok(home.size() == 0 ? null : home.get(0));
        });
        // "猜你想找"的专利: 与专利交易列表同一批记录
        s.route("patentList", s.list("patentTransaction"));
    }

    /** Every channel's interfaces are served by this stand-in. */
    private static JsonObject withHost(BackendServer s, JsonObject channel) {
        JsonObject o = channel.deepCopy();
        o.addProperty("host", s.url());
        return o;
    }
}
