/*
 * Stand-in for the backend's event (活动) interfaces: the event list (all, or the user's own by
 * state), the event detail page, its demands and institutes, the sign-up info and sign-ups, and
 * the projects and demands a user adds to an event (stored, editable by their owner).
 * Records: "fair" (events), "fairInstitute", "fairRequire", "fairProject", "fairSignUp",
 * "fairIndustryType". Pictures are uploaded through RoutesVideo's "uploadImage".
 */
package com.fentavik.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static com.fentavik.backend.BackendServer.BackendError;
import static com.fentavik.backend.BackendServer.ok;
import static com.fentavik.backend.BackendServer.page;
import static com.fentavik.backend.BackendServer.require;
import static com.fentavik.backend.BackendServer.str;

class RoutesEvents {

    static void register(BackendServer s) {
        // isAll=1: 全部活动 (可按 keyword 搜名称); 否则: 用户报名了的活动, actionType 3 报名中 4 进行中 5 已结束
        s.route("fairList", p -> {
            JsonArray result = new JsonArray();
            boolean all = "1".equals(p.get("isAll"));
            String userId = all ? "" : loggedIn(s, p);
            String keyword = p.getOrDefault("keyword", "");
            for (JsonElement e : s.records("fair")) {
                JsonObject fair = e.getAsJsonObject();
                if (all ? str(fair, "eName").contains(keyword)
                        : signUp(s, str(fair, "eId"), userId) != null && inState(fair, p.get("actionType"))) {
                    result.add(fair);
                }
            }
            return ok(page(result, p));
        });

        s.route("fairDetail", p -> {
            JsonObject fair = s.find("fair", "eId", p.getOrDefault("eId", "")).deepCopy();
            String eId = str(fair, "eId");
            String body = str(fair, "sponsor") + " 主办<br>" + str(fair, "eTime") + "<p>" + str(fair, "descript") + "</p>";
            fair.addProperty("url", s.page("fair/" + eId, str(fair, "eName"), body));
            fair.addProperty("isSign", signUp(s, eId, p.getOrDefault("userId", "")) != null);
            fair.addProperty("shareTitle", str(fair, "eName"));
            fair.addProperty("shareContent", str(fair, "sponsor") + " " + str(fair, "eTime"));
            fair.addProperty("shareUrl", s.url() + "fair/" + eId);
            fair.addProperty("shareImg", str(fair, "eLogo"));
            return ok(fair);
        });

        s.route("fairRequireList", p -> {
            require(p, "eId");
            return ok(page(s.filter("fairRequire", p, "eId"), p));
        });

        s.route("fairInstituteList", p -> {
            require(p, "eId");
            JsonArray result = new JsonArray();
            for (JsonElement e : s.filter("fairInstitute", p, "eId")) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.addProperty("url", s.page("fairInstitute/" + str(o, "id"), str(o, "name"), str(o, "intro")));
                result.add(o);
            }
            return ok(page(result, p));
        });

        // 报名信息: 报名人, 可选行业, 用户在本活动的项目和需求
        s.route("userSignInfo", p -> {
            String userId = loggedIn(s, p);
            require(p, "eId");
            JsonObject user = s.find("users", "userId", userId);
            JsonObject info = new JsonObject();
            info.addProperty("trueName", str(user, "trueName").isEmpty() ? str(user, "showName") : str(user, "trueName"));
            info.addProperty("unit", str(user, "unit"));
            info.addProperty("job", str(user, "job"));
            info.addProperty("mobile", str(user, "mobile"));
            info.add("industryType", s.records("fairIndustryType"));
            info.add("projects", owned(s, "fairProject", p.get("eId"), userId));
            info.add("requires", owned(s, "fairRequire", p.get("eId"), userId));
            return ok(info);
        });

        // 报名: signType 1 项目、2 需求 (ids 为用户在本活动的条目), 3 专家 (trueName、mobile 必填); 再报名替换原报名
        s.route("fairSignUp", p -> {
            String userId = loggedIn(s, p);
            require(p, "eId", "signType");
            JsonObject fair = s.find("fair", "eId", p.get("eId"));
            int status = BackendServer.parseInt(str(fair, "eStatus"), 0);
            if (status != 2 && status != 3) throw new BackendError(0, "活动不在报名中");
            String type = p.get("signType");
            if (type.equals("1") || type.equals("2")) {
                require(p, "ids");
                JsonArray mine = owned(s, type.equals("1") ? "fairProject" : "fairRequire", p.get("eId"), userId);
                for (String id : p.get("ids").split(",")) {
                    boolean found = false;
                    for (JsonElement e : mine) found |= str(e.getAsJsonObject(), "id").equals(id);
                    if (!found) throw new BackendError(0, "报名的项目或需求不存在");
                }
            } else if (type.equals("3")) {
                require(p, "trueName", "mobile");
            } else {
                throw new BackendError(0, "报名类型有误");
            }
            synchronized (s) {
                JsonObject old = signUp(s, p.get("eId"), userId);
                if (old != null) {
                    s.records("fairSignUp").remove(old);
                } else {
                    fair.addProperty("joinNum", BackendServer.parseInt(str(fair, "joinNum"), 0) + 1);
                }
                s.store("fairSignUp", p, "eId", "userId", "signType", "ids", "trueName", "unit", "job", "mobile");
            }
            return ok(null);
        });

        s.route("eProjectDetail", p -> ok(item(s, "fairProject", p)));

        s.route("projectRequireInfo", p -> ok(item(s, "fairRequire", p)));

        // 添加或编辑项目: id 为空或0时新建; pics 为逗号分隔的图片地址
        s.route("addUserProject", p -> {
            JsonObject project = save(s, "fairProject", p, "title", "industryType", "patentType", "patentNo",
                    "maturity", "transferType", "minPrice", "maxPrice", "descript");
            JsonArray pics = new JsonArray();
            for (String pic : p.getOrDefault("pics", "").split(",")) {
                if (!pic.isEmpty()) pics.add(pic);
            }
            project.add("pics", pics);
            return ok(idOf(project));
        });

        // 添加或编辑需求: industryType 为逗号分隔的行业id, 描述至少20字
        s.route("addProjectRequire", p -> {
            if (p.getOrDefault("descript", "").trim().length() < 20) throw new BackendError(0, "需求描述不能少于20个字");
            JsonObject demand = save(s, "fairRequire", p, "title", "descript", "investMoney", "cycle");
            JsonArray industry = new JsonArray();
            for (String id : p.getOrDefault("industryType", "").split(",")) {
                if (!id.isEmpty()) industry.add(id);
            }
            demand.add("industryType", industry);
            return ok(idOf(demand));
        });
    }

    /** The request's user id; -99 (the app's "log in again") when there is no such user. */
    private static String loggedIn(BackendServer s, Map<String, String> p) throws BackendError {
        String userId = p.getOrDefault("userId", "");
        for (JsonElement e : s.records("users")) {
            if (!userId.isEmpty() && str(e.getAsJsonObject(), "userId").equals(userId)) return userId;
        }
        throw new BackendError(-99, "请先登录");
    }

    private static JsonObject signUp(BackendServer s, String eId, String userId) {
        for (JsonElement e : s.records("fairSignUp")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "eId").equals(eId) && str(o, "userId").equals(userId)) return o;
        }
        return null;
    }

    /** actionType 3: 报名中 (状态2、3); 4: 进行中; 5: 已结束; 其它不限 */
    private static boolean inState(JsonObject fair, String actionType) {
        String status = str(fair, "eStatus");
        if ("3".equals(actionType)) return status.equals("2") || status.equals("3");
        if ("4".equals(actionType) || "5".equals(actionType)) return status.equals(actionType);
        return true;
    }

    /** The user's projects or demands in the event, as {id, title}. */
    private static JsonArray owned(BackendServer s, String kind, String eId, String userId) {
        JsonArray result = new JsonArray();
        for (JsonElement e : s.records(kind)) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "eId").equals(eId) && str(o, "userId").equals(userId)) {
                JsonObject item = new JsonObject();
                item.add("id", o.get("id"));
                item.add("title", o.get("title"));
                result.add(item);
            }
        }
        return result;
    }

    /** A project or demand by id in the event. */
    private static JsonObject item(BackendServer s, String kind, Map<String, String> p) throws BackendError {
        require(p, "id", "eId");
        JsonObject o = s.find(kind, "id", p.get("id"));
        if (!str(o, "eId").equals(p.get("eId"))) throw new BackendError(0, "记录不存在");
        return o;
    }

    /** Stores a new record (id empty or 0) or updates the user's own one with the given fields. */
    private static JsonObject save(BackendServer s, String kind, Map<String, String> p, String... keys) throws BackendError {
        String userId = loggedIn(s, p);
        require(p, "eId", "title");
        s.find("fair", "eId", p.get("eId"));
        String id = p.getOrDefault("id", "");
        if (id.isEmpty() || id.equals("0")) {
            JsonObject o = s.store(kind, p, keys);
            o.addProperty("eId", p.get("eId"));
            o.addProperty("userId", userId);
            return o;
        }
        JsonObject o = s.find(kind, "id", id);
        if (!str(o, "userId").equals(userId)) throw new BackendError(0, "只能编辑自己的记录");
        for (String k : keys) o.addProperty(k, p.getOrDefault(k, ""));
        return o;
    }

    private static JsonObject idOf(JsonObject o) {
        JsonObject data = new JsonObject();
        data.add("id", o.get("id"));
        return data;
    }
}
