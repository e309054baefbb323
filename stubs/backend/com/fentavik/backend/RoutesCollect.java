/*
 * Stand-in for the backend's interfaces of the Favourites tab: the "guess you like" batches
 * (换一批) of events, companies, demands and service providers. Records: "fair" (events),
 * "company", "demand", "provider".
 */
package com.fentavik.backend;

import com.google.gson.JsonArray;

class RoutesCollect {
    /** 每批的条数 */
    private static final int BATCH = 3;

    static void register(BackendServer s) {
        s.route("changeAction", batches(s, "fair"));
        s.route("changeCompany", batches(s, "company"));
        s.route("changeDemand", batches(s, "demand"));
        s.route("changeProvider", batches(s, "provider"));
    }

    /** 换一批: 每次给出该类记录的下一批, 到末尾后从头接上 */
    private static BackendServer.Handler batches(BackendServer s, String kind) {
        int[] next = {0};
        return p -> {
            synchronized (next) {
                JsonArray all = s.records(kind);
                JsonArray batch = new JsonArray();
                for (int i = 0; i < Math.min(BATCH, all.size()); i++) {
                    batch.add(all.get((next[0] + i) % all.size()));
                }
                next[0] = all.size() == 0 ? 0 : (next[0] + BATCH) % all.size();
                return BackendServer.ok(batch);
            }
        };
    }
}
