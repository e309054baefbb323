/*
 * Stand-in for the app's backend: the routes it serves, one register call per area.
 */
package com.fentavik.backend;

import com.google.gson.JsonArray;

public class Routes {
    static void register(BackendServer s) {
        // 版本检查: 最新的版本记录, 没有则 data 为空
        s.route("newVersion", p -> {
            JsonArray all = s.records("version");
            return BackendServer.ok(all.size() == 0 ? null : all.get(all.size() - 1));
        });
        s.route("aboutUs", p -> BackendServer.ok(s.records("about").size() == 0 ? null : s.records("about").get(0)));
        RoutesSearch.register(s);
        RoutesRes.register(s);
        RoutesAccount.register(s);
        RoutesHome.register(s);
        RoutesVideo.register(s);
        RoutesCollect.register(s);
        RoutesCollege.register(s);
        RoutesContent.register(s);
        RoutesDetail.register(s);
        RoutesEvents.register(s);
        RoutesLive.register(s);
    }
}
