/*
 * Stand-in for the app's backend: the detail screens (achievements, demands, patents, experts,
 * articles), the publisher's user info, and the fixed pages (service, agreement, privacy). Each
 * detail is the list record plus the fields of the same kind and id from the "detail" records,
 * with the URL of a page served from it.
 */
package com.fentavik.backend;

import static com.fentavik.backend.BackendServer.ok;
import static com.fentavik.backend.BackendServer.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class RoutesDetail {
    static void register(BackendServer s) {
        s.route("resultDetail", p -> ok(detail(s, "achievement", "id", p.get("id"), "title")));
        s.route("demandsDetail", p -> ok(detail(s, "demand", "id", p.get("id"), "title")));
        s.route("patentDetail", p -> ok(detail(s, "patentTransaction", "id", p.get("id"), "patentName")));
        s.route("expertDetail", p -> ok(detail(s, "expert", "expertUserId", p.get("expertUserId"), "showName")));
        s.route("informationDetail", p -> ok(detail(s, "information", "id", p.get("id"), "title")));
        // 发布人的基本信息: userName 为用户 id
        s.route("userInfo", p -> {
            JsonObject user = s.find("users", "userId", p.getOrDefault("userName", ""));
            JsonObject info = new JsonObject();
            info.addProperty("showName", str(user, "showName"));
            info.addProperty("facePhoto", str(user, "facePhoto"));
            return ok(info);
        });
        s.fixedPage("service", "客服", "<p>客服电话: 400-000-0000 (工作日 9:00-18:00)</p>");
        s.fixedPage("agreementKetao", "用户协议", "<p>使用本平台发布、浏览成果与需求, 即表示同意本协议。</p>");
        s.fixedPage("privacy", "隐私政策", "<p>平台只为提供服务而使用您的手机号与资料, 不向第三方提供。</p>");
    }

    /** The record of the kind with its detail fields, its page's url and the share fields. */
    static JsonObject detail(BackendServer s, String kind, String field, String id, String titleField)
            throws BackendServer.BackendError {
        JsonObject record = s.find(kind, field, id == null ? "" : id).deepCopy();
        for (JsonElement e : s.records("detail")) {
            JsonObject extra = e.getAsJsonObject();
            if (str(extra, "kind").equals(kind) && str(extra, "id").equals(id)) {
                for (Map.Entry<String, JsonElement> f : extra.entrySet()) {
                    if (!f.getKey().equals("kind") && !f.getKey().equals("id")) record.add(f.getKey(), f.getValue());
                }
            }
        }
        String title = str(record, titleField);
        String text = record.has("content") ? str(record, "content") : "<p>" + title + "</p>";
        String body = text;
        if (kind.equals("patentTransaction")) {
            // 专利页面通过 keyiJs 设置标题
            body += setTitleScript(title);
        }
        if (record.has("attachment")) {
            // 附件: 页面通过 keyiJs.getFile 下载
            String name = str(record, "attachment");
            String fileUrl = s.file("files/" + kind + id + name.substring(name.lastIndexOf('.')),
                    str(record, "attachmentText").getBytes(StandardCharsets.UTF_8));
            body += "<p><a href=\"#\" onclick=\"keyiJs.getFile('" + fileUrl + "', '" + name + "', '')\">" + name + "</a></p>";
        }
        addPage(s, record, kind + "/" + id, title, text, body);
        return record;
    }

    /** The script by which a page retitles its screen through the app's keyiJs bridge. */
    static String setTitleScript(String title) {
        return "<script>if (window.keyiJs) keyiJs.setTitle('" + title + "');</script>";
    }

    /**
     * Serves the page (title and body) at the path and adds its "url" and the share fields to the
     * record: the title, the text without tags, the page's url and no image.
     */
    static void addPage(BackendServer s, JsonObject record, String path, String title, String text, String body) {
        String url = s.page(path, title, body);
        record.addProperty("url", url);
        record.addProperty("shareTitle", title);
        record.addProperty("shareContent", text.replaceAll("<[^>]*>", ""));
        record.addProperty("shareUrl", url);
        record.addProperty("shareImg", "");
    }
}
