/*
 * Stand-in for the backend's video meeting (视频对接) interfaces, and the image upload they use.
 * Records: "videoType" {id, name}; "videoDock" {dockId, dockTitle, dockImg, dockContent,
 * dockBeginTime, dockEndTime ("yyyy-MM-dd HH:mm:ss"), dockType, userId, createTime, isValid, top};
 * "videoDockUser" (members: {dockId, userId, showName, companyName, facePhoto, createTime,
 * isPublish}); "videoDockApply" {dockId, userId, trueName}; "videoDockCollect" {dockId, userId}.
 * A meeting's state follows the clock: 1 before its start, 2 until its end, 3 after. The owner's
 * name, photo and company come from the "users" records.
 */
package com.fentavik.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;

import static com.fentavik.backend.BackendServer.ok;
import static com.fentavik.backend.BackendServer.require;
import static com.fentavik.backend.BackendServer.str;

class RoutesVideo {
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    static void register(BackendServer s) {
        s.route("videoType", p -> ok(s.records("videoType")));

        // 对接中心: 我预约的、未结束的对接, 以及类型
        s.route("dockCenterList", p -> {
            JsonArray mine = new JsonArray();
            String userId = p.getOrDefault("userId", "");
            for (JsonElement e : s.records("videoDock")) {
                JsonObject dock = e.getAsJsonObject();
                if (!userId.isEmpty() && member(s, str(dock, "dockId"), userId) != null && state(dock) != 3) {
                    mine.add(item(s, dock));
                }
            }
            JsonObject data = new JsonObject();
            data.add("dockCenterList", mine);
            data.add("videoTypeList", s.records("videoType"));
            return ok(data);
        });

        // 有 type 时是"我的对接"(type 1: 我发起的), 否则按类型(dockType, "0" 为全部)和关键字查全部对接; 新的在前
        s.route("multiVideoList", p -> {
            JsonArray all = new JsonArray();
            String type = p.getOrDefault("type", "");
            String dockType = p.getOrDefault("dockType", "0");
            String keyword = p.getOrDefault("keyword", "");
            JsonArray docks = s.records("videoDock");
            for (int i = docks.size() - 1; i >= 0; i--) {
                JsonObject dock = docks.get(i).getAsJsonObject();
                boolean match;
                if (!type.isEmpty()) {
                    match = type.equals("1") && !p.getOrDefault("userId", "").isEmpty()
                            && str(dock, "userId").equals(p.get("userId"));
                } else {
                    match = (dockType.isEmpty() || dockType.equals("0") || dockType.equals(str(dock, "dockType")))
                            && (str(dock, "dockTitle").contains(keyword) || str(dock, "dockContent").contains(keyword));
                }
                if (match) all.add(item(s, dock));
            }
            return ok(BackendServer.page(all, p));
        });

        s.route("dockDetail", p -> {
            JsonObject dock = dock(s, p);
            JsonObject detail = item(s, dock);
            String dockId = str(dock, "dockId");
            String userId = p.getOrDefault("userId", "");
            JsonObject owner = user(s, str(dock, "userId"));
            detail.addProperty("companyName", owner == null ? "" : str(owner, "unit"));
            detail.addProperty("videoUserCount", s.filter("videoDockUser", p, "dockId").size());
            detail.addProperty("isSign", !userId.isEmpty() && member(s, dockId, userId) != null);
            detail.addProperty("isCollected", !userId.isEmpty() && s.filter("videoDockCollect", p, "dockId", "userId").size() > 0);
            detail.addProperty("shareTitle", str(dock, "dockTitle"));
            detail.addProperty("shareContent", str(dock, "dockContent"));
            detail.addProperty("shareUrl", s.page("videoDock/" + dockId, str(dock, "dockTitle"),
                    str(dock, "dockBeginTime") + " 至 " + str(dock, "dockEndTime") + "<p>" + str(dock, "dockContent") + "</p>"));
            detail.addProperty("shareImg", str(dock, "dockImg"));
            return ok(detail);
        });

        // 发起或(带 dockId)修改对接; 修改只许发起人
        s.route("saveVideoDock", p -> {
            JsonObject user = loggedIn(s, p);
            require(p, "dockImg", "dockTitle", "dockBeginTime", "dockEndTime", "dockType", "dockContent");
            String begin = time(p.get("dockBeginTime"));
            String end = time(p.get("dockEndTime"));
            if (end.compareTo(begin) <= 0) throw new BackendServer.BackendError(0, "结束时间须晚于开始时间");
            JsonObject dock;
            if (p.get("dockId") != null && !p.get("dockId").isEmpty()) {
                dock = dock(s, p);
                if (!str(dock, "userId").equals(str(user, "userId"))) throw new BackendServer.BackendError(0, "只有发起人可以修改");
            } else {
                dock = s.store("videoDock", p);
                dock.addProperty("dockId", dock.get("id").getAsInt());
                dock.addProperty("userId", str(user, "userId"));
                dock.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                dock.addProperty("isValid", 1);
                dock.addProperty("top", 0);
            }
            for (String k : new String[]{"dockImg", "dockTitle", "dockContent"}) dock.addProperty(k, p.get(k));
            dock.addProperty("dockBeginTime", begin);
            dock.addProperty("dockEndTime", end);
            dock.addProperty("dockType", BackendServer.parseInt(p.get("dockType"), 0));
            JsonObject data = new JsonObject();
            data.add("dockId", dock.get("dockId"));
            return ok(data);
        });

        s.route("dockSignUp", p -> {
            JsonObject user = loggedIn(s, p);
            require(p, "trueName", "mobile");
            JsonObject dock = dock(s, p);
            if (state(dock) == 3) throw new BackendServer.BackendError(0, "对接已结束");
            if (str(dock, "userId").equals(str(user, "userId"))) throw new BackendServer.BackendError(0, "不能报名自己发起的对接");
            if (member(s, str(dock, "dockId"), str(user, "userId")) != null) throw new BackendServer.BackendError(0, "已报名");
            addMember(s, dock, user, p.get("trueName"), p.getOrDefault("companyName", ""));
            return ok(null);
        });

        // 发起人按手机号添加参会人员
        s.route("addDockUser", p -> {
            JsonObject user = loggedIn(s, p);
            require(p, "mobile");
            JsonObject dock = dock(s, p);
            if (!str(dock, "userId").equals(str(user, "userId"))) throw new BackendServer.BackendError(0, "只有发起人可以添加参会人员");
            if (state(dock) == 3) throw new BackendServer.BackendError(0, "对接已结束");
            JsonObject added = null;
            for (JsonElement e : s.records("users")) {
                if (str(e.getAsJsonObject(), "mobile").equals(p.get("mobile"))) added = e.getAsJsonObject();
            }
            if (added == null) throw new BackendServer.BackendError(0, "该手机号未注册");
            if (str(added, "userId").equals(str(dock, "userId")) || member(s, str(dock, "dockId"), str(added, "userId")) != null) {
                throw new BackendServer.BackendError(0, "该用户已在参会人员中");
            }
            addMember(s, dock, added, str(added, "showName"), str(added, "unit"));
            return ok(null);
        });

        // 进行中的对接: 参会人员申请进入会议, 等发起人同意
        s.route("applyDock", p -> {
            JsonObject user = loggedIn(s, p);
            JsonObject dock = dock(s, p);
            if (state(dock) != 2) throw new BackendServer.BackendError(0, "对接未在进行中");
            JsonObject apply = s.store("videoDockApply", p, "dockId", "trueName");
            apply.addProperty("userId", str(user, "userId"));
            return ok(null);
        });

        s.route("videoDockUserList", p -> {
            JsonObject dock = dock(s, p);
            JsonArray members = s.filter("videoDockUser", p, "dockId");
            JsonObject data = new JsonObject();
            data.add("videoDockUserList", BackendServer.page(members, p));
            data.addProperty("count", members.size());
            data.addProperty("dockState", state(dock));
            data.addProperty("dockBeginTime", str(dock, "dockBeginTime"));
            return ok(data);
        });

        // collectType 1 收藏, 0 取消收藏
        s.route("dockCollect", p -> {
            JsonObject user = loggedIn(s, p);
            require(p, "collectType");
            JsonObject dock = dock(s, p);
            synchronized (s) {
                JsonArray collects = s.records("videoDockCollect");
                for (int i = collects.size() - 1; i >= 0; i--) {
                    JsonObject c = collects.get(i).getAsJsonObject();
                    if (str(c, "dockId").equals(str(dock, "dockId")) && str(c, "userId").equals(str(user, "userId"))) collects.remove(i);
                }
                if (p.get("collectType").equals("1")) {
                    JsonObject c = new JsonObject();
                    c.add("dockId", dock.get("dockId"));
                    c.addProperty("userId", str(user, "userId"));
                    collects.add(c);
                }
            }
            return ok(null);
        });

        // 图片上传: file 为 Base64 的文件内容; 返回图片地址
        s.route("uploadImage", p -> {
            require(p, "file");
            byte[] data;
            try {
                data = Base64.getDecoder().decode(p.get("file"));
            } catch (IllegalArgumentException e) {
                throw new BackendServer.BackendError(0, "文件内容有误");
            }
            String name = p.getOrDefault("fileName", "").replaceAll("[^A-Za-z0-9._-]", "");
            JsonObject upload = s.store("upload", p, "fileName");
            return ok(s.file("upload/" + str(upload, "id") + "_" + (name.isEmpty() ? "image.jpg" : name), data));
        });
    }

    /** A meeting as the lists show it (MultiVideoInfo): with type name, state and owner. */
    private static JsonObject item(BackendServer s, JsonObject dock) {
        JsonObject o = dock.deepCopy();
        o.remove("id");
        int state = state(dock);
        o.addProperty("dockState", state);
        o.addProperty("dockStateOrder", state);
        o.addProperty("dockStateDesc", state == 1 ? "报名中" : state == 2 ? "进行中" : "已结束");
        String typeDesc = "";
        for (JsonElement e : s.records("videoType")) {
            if (str(e.getAsJsonObject(), "id").equals(str(dock, "dockType"))) typeDesc = str(e.getAsJsonObject(), "name");
        }
        o.addProperty("dockTypeDesc", typeDesc);
        JsonObject owner = user(s, str(dock, "userId"));
        o.addProperty("showName", owner == null ? "" : str(owner, "showName"));
        o.addProperty("facePhoto", owner == null ? "" : str(owner, "facePhoto"));
        return o;
    }

    private static int state(JsonObject dock) {
        String now = new SimpleDateFormat(TIME).format(new Date());
        if (now.compareTo(str(dock, "dockBeginTime")) < 0) return 1;
        return now.compareTo(str(dock, "dockEndTime")) < 0 ? 2 : 3;
    }

    /** "yyyy-MM-dd HH:mm" or with seconds, as "yyyy-MM-dd HH:mm:ss". */
    private static String time(String t) throws BackendServer.BackendError {
        String full = t.length() == 16 ? t + ":00" : t;
        try {
            SimpleDateFormat f = new SimpleDateFormat(TIME);
            f.setLenient(false);
            return f.format(f.parse(full));
        } catch (ParseException e) {
            throw new BackendServer.BackendError(0, "时间格式有误");
        }
    }

    private static JsonObject dock(BackendServer s, Map<String, String> p) throws BackendServer.BackendError {
        require(p, "dockId");
        return s.find("videoDock", "dockId", p.get("dockId"));
    }

    private static JsonObject member(BackendServer s, String dockId, String userId) {
        for (JsonElement e : s.records("videoDockUser")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "dockId").equals(dockId) && str(o, "userId").equals(userId)) return o;
        }
        return null;
    }

    private static void addMember(BackendServer s, JsonObject dock, JsonObject user, String showName, String companyName) {
        JsonObject m = new JsonObject();
        m.add("dockId", dock.get("dockId"));
        m.addProperty("userId", str(user, "userId"));
        m.addProperty("showName", showName);
        m.addProperty("companyName", companyName);
        m.addProperty("facePhoto", str(user, "facePhoto"));
        m.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        m.addProperty("isPublish", 0);
        synchronized (s) {
            s.records("videoDockUser").add(m);
        }
    }

    private static JsonObject user(BackendServer s, String userId) {
        for (JsonElement e : s.records("users")) {
            if (str(e.getAsJsonObject(), "userId").equals(userId)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The user of the request's userId; -99 (the app's "log in again") when there is none. */
    private static JsonObject loggedIn(BackendServer s, Map<String, String> p) throws BackendServer.BackendError {
        JsonObject user = user(s, p.getOrDefault("userId", ""));
        if (p.getOrDefault("userId", "").isEmpty() || user == null) throw new BackendServer.BackendError(-99, "请先登录");
        return user;
    }
}
