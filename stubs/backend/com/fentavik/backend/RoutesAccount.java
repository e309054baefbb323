/*
 * Stand-in for the app's backend: accounts. Users (record kind "users") register with an SMS code,
 * log in by mobile, password and user type (useras) or by a third-party id, reset or change the
 * password, bind or change the mobile; SMS codes (kind "smsCode") are issued per mobile and
 * service type and used up when checked; feedback (kind "feedback") is stored.
 */
package com.fentavik.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;

import static com.fentavik.backend.BackendServer.ok;
import static com.fentavik.backend.BackendServer.require;
import static com.fentavik.backend.BackendServer.str;

public class RoutesAccount {
    private static final Random random = new Random();

    static void register(BackendServer s) {
        // serviceType of a code: 1 register, 2 reset password, 3 bind mobile, 4 change mobile
        BackendServer.Handler sendCode = p -> {
            require(p, "mobile", "serviceType");
            String type = p.get("serviceType");
            JsonObject user = user(s, "mobile", p.get("mobile"), p.get("useras"));
            if (type.equals("2") && user == null) throw new BackendServer.BackendError(0, "该手机号未注册");
            if (!type.equals("2") && user != null) throw new BackendServer.BackendError(0, "该手机号已注册");
            JsonObject code = s.store("smsCode", p, "mobile", "serviceType");
            code.addProperty("code", String.format("%06d", random.nextInt(1000000)));
            return ok(null);
        };
        s.route("sendSms", sendCode);
        s.route("sendCheckCode", sendCode);

        s.route("register", p -> {
            require(p, "mobile", "captcha", "password", "useras");
            if (user(s, "mobile", p.get("mobile"), p.get("useras")) != null) {
                throw new BackendServer.BackendError(0, "该手机号已注册");
            }
            checkCode(s, p.get("mobile"), "1", p.get("captcha"));
            JsonObject user = s.store("users", p, "mobile", "password", "useras", "unit", "contactName");
            user.addProperty("userId", "u" + str(user, "id"));
            user.addProperty("showName", p.get("useras").equals("2") ? p.get("contactName") : p.get("mobile"));
            user.addProperty("huanPwd", "im" + str(user, "id"));
            return ok(loginInfo(user));
        });

        s.route("login", p -> {
            JsonObject user;
            if (p.get("third") != null && !p.get("third").isEmpty()) {
                require(p, "thirdId");
                user = user(s, "thirdId", p.get("thirdId"), null);
                if (user == null || !str(user, "third").equals(p.get("third"))) {
                    // 第一次用第三方账号登录: 建一个新用户
                    user = s.store("users", p, "third", "thirdId");
                    user.addProperty("userId", "u" + str(user, "id"));
                    user.addProperty("useras", "1");
                    user.addProperty("showName", p.get("thirdName"));
                    user.addProperty("huanPwd", "im" + str(user, "id"));
                }
            } else {
                require(p, "userName", "password");
                user = user(s, "mobile", p.get("userName"), p.get("useras"));
                if (user == null || !str(user, "password").equals(p.get("password"))) {
                    throw new BackendServer.BackendError(0, "用户名或密码错误");
                }
            }
            return ok(loginInfo(user));
        });

        s.route("resetPassword", p -> {
            require(p, "mobile", "captcha", "newPwd");
            JsonObject user = user(s, "mobile", p.get("mobile"), p.get("useras"));
            if (user == null) throw new BackendServer.BackendError(0, "该手机号未注册");
            checkCode(s, p.get("mobile"), "2", p.get("captcha"));
            user.addProperty("password", p.get("newPwd"));
            return ok(null);
        });

        s.route("bindMobile", p -> {
            JsonObject user = loggedIn(s, p);
            require(p, "mobile", "captcha");
            checkCode(s, p.get("mobile"), "3", p.get("captcha"));
            user.addProperty("mobile", p.get("mobile"));
            return ok(null);
        });

        s.route("changeMobile", p -> {
            JsonObject user = loggedIn(s, p);
            require(p, "newMobile", "captcha", "password");
            if (!str(user, "password").equals(p.get("password"))) throw new BackendServer.BackendError(0, "密码错误");
            checkCode(s, p.get("newMobile"), "4", p.get("captcha"));
            user.addProperty("mobile", p.get("newMobile"));
            return ok(null);
        });

        s.route("changePassword", p -> {
            JsonObject user = loggedIn(s, p);
            require(p, "oldPwd", "newPwd");
            if (!str(user, "password").equals(p.get("oldPwd"))) throw new BackendServer.BackendError(0, "原密码错误");
            user.addProperty("password", p.get("newPwd"));
            return ok(null);
        });

        s.route("feedback", p -> {
            require(p, "content");
            s.store("feedback", p, "userId", "content");
            return ok(null);
        });
    }

    /** The user whose field equals the value (and whose useras equals the given one, if any). */
    private static JsonObject user(BackendServer s, String field, String value, String useras) {
        for (JsonElement e : s.records("users")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, field).equals(value) && (useras == null || useras.isEmpty() || str(o, "useras").equals(useras))) {
                return o;
            }
        }
        return null;
    }

    /** The user of the request's userId; -99 (the app's "log in again") when there is none. */
    private static JsonObject loggedIn(BackendServer s, Map<String, String> p) throws BackendServer.BackendError {
        JsonObject user = p.get("userId") == null || p.get("userId").isEmpty() ? null : user(s, "userId", p.get("userId"), null);
        if (user == null) throw new BackendServer.BackendError(-99, "请先登录");
        return user;
    }

    /** Uses up the code issued to the mobile for the service type, or fails. */
    private static void checkCode(BackendServer s, String mobile, String type, String code) throws BackendServer.BackendError {
        synchronized (s) {
            for (JsonElement e : s.records("smsCode")) {
                JsonObject o = e.getAsJsonObject();
                if (str(o, "mobile").equals(mobile) && str(o, "serviceType").equals(type) && str(o, "code").equals(code)) {
                    s.records("smsCode").remove(e);
                    return;
                }
            }
        }
        throw new BackendServer.BackendError(0, "验证码错误");
    }

    /** What the app keeps of a user (LoginResponse.LoginInfo): no password. */
    private static JsonObject loginInfo(JsonObject user) {
        JsonObject info = new JsonObject();
        for (String k : new String[]{"userId", "mobile", "trueName", "facePhoto", "showName", "useras", "huanPwd"}) {
            info.addProperty(k, str(user, k));
        }
        info.addProperty("isAuth", user.has("isAuth") && user.get("isAuth").getAsBoolean());
        return info;
    }
}
