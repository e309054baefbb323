/*
 * Stand-in for the app's backend (not the real server): a small HTTP server on 127.0.0.1 that
 * answers the app's form POSTs with {"code":1,"msg":"","data":...} or an error code with "msg".
 * It holds records in memory, loaded from a JSON data file ({"kind": [records...], ...});
 * the routes of each area are registered by the Routes* classes beside it.
 */
package com.fentavik.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class BackendServer {
    public static final String DEFAULT_DATA = "stubs/backend/default-data.json";

    /** A route: the request's form params in, the JSON answer out. */
    public interface Handler {
        JsonObject handle(Map<String, String> params) throws BackendError;
    }

    /** An error answer: {"code": code, "msg": msg}. */
    public static class BackendError extends Exception {
        final int code;

        public BackendError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, JsonArray> records = new ConcurrentHashMap<>();
    private final Map<String, String> pages = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1000);
    /** Each request's params, newest last, for tests to look at. */
    public final List<Map<String, String>> requests = new ArrayList<>();
    public final List<String> paths = new ArrayList<>();
    private HttpServer server;

    public BackendServer(File dataFile) throws IOException {
        try (Reader r = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            JsonObject data = JsonParser.parseReader(r).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : data.entrySet()) {
                if (e.getValue().isJsonArray()) {
                    records.put(e.getKey(), e.getValue().getAsJsonArray());
                }
            }
        }
        Routes.register(this);
    }

    public static BackendServer start(String dataFile) throws IOException {
        BackendServer s = new BackendServer(new File(dataFile == null ? DEFAULT_DATA : dataFile));
        s.start();
        return s;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The host the app's ApiUrls are built from. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public JsonArray records(String kind) {
        return records.computeIfAbsent(kind, k -> new JsonArray());
    }

    public synchronized Map<String, String> lastRequest(String path) {
        for (int i = paths.size() - 1; i >= 0; i--) {
            if (paths.get(i).equals(path)) return requests.get(i);
        }
        return null;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] out;
        String type = "application/json; charset=utf-8";
        if (files.containsKey(path)) {
            out = files.get(path);
            String guessed = java.net.URLConnection.guessContentTypeFromName(path);
            type = guessed == null ? "application/octet-stream" : guessed;
        } else if (pages.containsKey(path)) {
            out = pages.get(path).getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            Map<String, String> params = parseForm(readAll(ex.getRequestBody()));
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) params.putAll(parseForm(query));
            synchronized (this) {
                paths.add(path);
                requests.add(params);
            }
            JsonObject answer;
            Handler h = routes.get(path);
            try {
                if (h == null) throw new BackendError(404, "no such interface: " + path);
                answer = h.handle(params);
            } catch (BackendError e) {
                answer = new JsonObject();
                answer.addProperty("code", e.code);
                answer.addProperty("msg", e.getMessage());
            }
            out = answer.toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // ---- helpers shared by the routes ----

    public static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("msg", "");
        if (data != null) o.add("data", data instanceof JsonElement ? (JsonElement) data : new Gson().toJsonTree(data));
        return o;
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The records of a kind whose fields equal each given, non-empty, non-"0" param. */
    public JsonArray filter(String kind, Map<String, String> params, String... keys) {
        JsonArray result = new JsonArray();
        for (JsonElement e : records(kind)) {
            JsonObject o = e.getAsJsonObject();
            boolean match = true;
            for (String k : keys) {
                String v = params.get(k);
                if (v != null && !v.isEmpty() && !v.equals("0") && !v.equals(str(o, k))) match = false;
            }
            if (match) result.add(o);
        }
        return result;
    }

    /** One page of a list: pageIndex from 1, pageSize (default 10). */
    public static JsonArray page(JsonArray all, Map<String, String> params) {
        int index = parseInt(params.get("pageIndex"), 1);
        int size = parseInt(params.get("pageSize"), 10);
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, (index - 1) * size); i < all.size() && page.size() < size; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    /** A list route: filter by the keys, then page. */
    public Handler list(String kind, String... keys) {
        return p -> ok(page(filter(kind, p, keys), p));
    }

    /** The record of a kind whose "id" (or the given field) equals the param. */
    public JsonObject find(String kind, String field, String value) throws BackendError {
        for (JsonElement e : records(kind)) {
            if (str(e.getAsJsonObject(), field).equals(value)) return e.getAsJsonObject();
        }
        throw new BackendError(0, "记录不存在");
    }

    /** A detail route: finds by the param's value in the record's field. */
    public Handler detail(String kind, String param, String field) {
        return p -> ok(find(kind, field, p.getOrDefault(param, "")));
    }

    /** Stores the posted params of the given keys as a new record with a new "id"; returns it. */
    public JsonObject store(String kind, Map<String, String> params, String... keys) {
        JsonObject o = new JsonObject();
        o.addProperty("id", nextId.incrementAndGet());
        for (String k : keys) o.addProperty(k, params.getOrDefault(k, ""));
        synchronized (this) {
            records(kind).add(o);
        }
        return o;
    }

    public static void require(Map<String, String> params, String... keys) throws BackendError {
        for (String k : keys) {
            if (params.get(k) == null || params.get(k).isEmpty()) throw new BackendError(0, "缺少参数 " + k);
        }
    }

    /** Serves an HTML page at url()+path; returns that URL. */
    public String page(String path, String title, String body) {
        fixedPage(path, title, body);
        return url() + path;
    }

    /** Serves an HTML page at url()+path, also before start (pages the app opens by a fixed URL). */
    public void fixedPage(String path, String title, String body) {
        pages.put(path, "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><div>" + body + "</div></body></html>");
    }

    /** Serves the bytes (an uploaded file) at url()+path; returns that URL. */
    public String file(String path, byte[] data) {
        files.put(path, data);
        return url() + path;
    }

    public static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return def;
        }
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (body == null || body.isEmpty()) return m;
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return m;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
        return new String(bo.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? args[0] : null);
        System.out.println("backend stand-in at " + s.url());
    }
}
