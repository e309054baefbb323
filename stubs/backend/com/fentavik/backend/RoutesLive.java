/*
 * Stand-in for the backend's live-talk interfaces: the live list (all, or the user's own), the
 * live detail in both the app's forms (with a cover page, and canLive for the host), the chat log
 * of a room and the image-text of a live (paged back in time by ts), and posting image-text (only
 * by the live's imageTextUser; pushed to the room through the ChatServer).
 * Records: "live", "chatLog" {roomId, ts, msgContent, facePhoto, userName, userId},
 * "imageText" {actId, ts, contentText, contentImage, showName, userId}.
 */
package com.fentavik.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class RoutesLive {
    static void register(BackendServer s) {
        // type 1 全部, 2 我主持的 (userId 为主持人)
        s.route("liveList", p -> {
            JsonArray all = new JsonArray();
            for (JsonElement e : s.records("live")) {
                if (!"2".equals(p.get("type")) || str(e, "hostUserId").equals(p.getOrDefault("userId", ""))) {
                    all.add(e);
                }
            }
            return BackendServer.ok(BackendServer.page(all, p));
        });
        // 直播详情: 详情页以 actionId 请求, 观看页和主持页以 actId 请求
        BackendServer.Handler detail = p -> {
            String id = p.containsKey("actionId") ? p.get("actionId") : p.getOrDefault("actId", "");
            JsonObject o = s.find("live", "actionId", id).deepCopy();
            o.addProperty("actTitle", str(o, "actionTitle"));
            o.addProperty("actContent", str(o, "actionContent"));
            o.addProperty("publishUrl", str(o, "finalPublishUrl"));
            o.addProperty("playRtmpUrl", str(o, "finalPlayRtmpUrl"));
            o.addProperty("canLive", !str(o, "hostUserId").isEmpty() && str(o, "hostUserId").equals(p.get("userId")));
            o.addProperty("liveCoverUrl", s.page("liveCover" + id, str(o, "actionTitle"),
                    str(o, "actionDate") + " " + str(o, "actionTime") + "<p>" + str(o, "actionPlace") + "</p>" + str(o, "actionContent")));
            return BackendServer.ok(o);
        };
        s.route("liveDetail", detail);
        s.route("keyiLiveDetail", detail);
        s.route("chatLog", p -> {
            synchronized (s) {
                return BackendServer.ok(before(s.records("chatLog"), "roomId", p.get("roomId"), p));
            }
        });
        s.route("imageTextList", p -> {
            synchronized (s) {
                return BackendServer.ok(before(s.records("imageText"), "actId", p.get("actId"), p));
            }
        });
        // 发图文: 只有直播的 imageTextUser 可以发
        s.route("sendImageText", p -> {
            BackendServer.require(p, "actId", "contentText");
            JsonObject live = s.find("live", "actionId", p.get("actId"));
            String userId = p.getOrDefault("userId", "");
            if (userId.isEmpty() || !userId.equals(str(live, "imageTextUser"))) {
                throw new BackendServer.BackendError(0, "没有发布图文的权限");
            }
            JsonObject o = new JsonObject();
            o.addProperty("actId", p.get("actId"));
            o.addProperty("contentText", p.get("contentText"));
            o.addProperty("contentImage", p.getOrDefault("contentImage", ""));
            o.addProperty("showName", str(s.find("users", "userId", userId), "showName"));
            o.addProperty("userId", userId);
            synchronized (s) {
                JsonArray all = s.records("imageText");
                long ts = System.currentTimeMillis() / 1000;
                // ts 是图文的键, 同一秒发的往后排
                for (JsonElement e : all) {
                    ts = Math.max(ts, e.getAsJsonObject().get("ts").getAsLong() + 1);
                }
                o.addProperty("ts", ts);
                all.add(o);
            }
            ChatServer.push(s, str(live, "roomId"), "addImageText", o);
            return BackendServer.ok(null);
        });
    }

    /**
     * The records of a room/live older than the param ts (all when ts is 0), the newest pageSize
     * of them, oldest first. Called holding the backend's lock.
     */
    private static JsonArray before(JsonArray records, String key, String value, Map<String, String> p) {
        long ts = BackendServer.parseInt(p.get("ts"), 0);
        int size = BackendServer.parseInt(p.get("pageSize"), 10);
        JsonArray out = new JsonArray();
        for (int i = records.size() - 1; i >= 0 && out.size() < size; i--) {
            JsonObject o = records.get(i).getAsJsonObject();
            if (str(o, key).equals(value) && (ts == 0 || o.get("ts").getAsLong() < ts)) {
                out.add(o);
            }
        }
        JsonArray oldestFirst = new JsonArray();
        for (int i = out.size() - 1; i >= 0; i--) {
            oldestFirst.add(out.get(i));
        }
        return oldestFirst;
    }

    private static String str(JsonElement e, String key) {
        return BackendServer.str(e.getAsJsonObject(), key);
    }
}
