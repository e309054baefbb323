/*
 * Stand-in for the live talks' chat server (not the real one): a socket.io server on 127.0.0.1
 * (netty-socketio) that keeps the rooms of the live chat. "joinRoom" puts a client in its room and
 * tells the room's other clients ("sys", the joiner's name); a "message" goes to the room with the
 * sender's name, photo and time and is logged in the backend's "chatLog" records (served by
 * RoutesLive); "zan" goes to the room as the sender's name; "joinNumLive" is answered to the
 * sender's room with the number of the others in it. Image-text posted to the backend is pushed
 * to its room as "addImageText".
 */
package com.fentavik.backend;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChatServer {
    /** The chat server started for each backend, for the backend's routes to push through. */
    private static final Map<BackendServer, ChatServer> RUNNING = new ConcurrentHashMap<>();

    private final BackendServer backend;
    private final SocketIOServer server;
    private final int port;
    /** Who each client joined as: userId, userName (decoded), facePhoto, roomId. */
    private final Map<String, Map<String, String>> members = new ConcurrentHashMap<>();

    private ChatServer(BackendServer backend, int port) {
        this.backend = backend;
        this.port = port;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        server = new SocketIOServer(config);
        server.addEventListener("joinRoom", Map.class, (client, data, ack) -> join(client, data));
        server.addEventListener("message", Map.class, (client, data, ack) -> message(client, data));
        server.addEventListener("zan", Map.class, (client, data, ack) -> {
            Map<String, String> m = members.get(client.getSessionId().toString());
            if (m != null) room(m).sendEvent("zan", m.get("userName"));
        });
        server.addEventListener("joinNumLive", Object.class, (client, data, ack) -> {
            Map<String, String> m = members.get(client.getSessionId().toString());
            int others = m == null ? 0 : room(m).getClients().size() - 1;
            (m == null ? client : room(m)).sendEvent("joinNumLive", others);
        });
        server.addDisconnectListener(client -> members.remove(client.getSessionId().toString()));
    }

    /**
     * Starts a chat server for the backend on a free port. The app talks to one chat server at a
     * time, so the ones started before are stopped (in the background: netty's stop waits).
     */
    public static ChatServer start(BackendServer backend) throws IOException {
        for (ChatServer old : RUNNING.values()) {
            old.stop();
        }
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        ChatServer chat = new ChatServer(backend, port);
        chat.server.start();
        RUNNING.put(backend, chat);
        return chat;
    }

    public void stop() {
        RUNNING.remove(backend);
        new Thread(server::stop).start();
    }

    /** The address the app's ApiConstants socket URL is set to. */
    public String url() {
        return "ws://127.0.0.1:" + port;
    }

    /** Pushes an event to a room of the backend's chat server, if one runs. */
    static void push(BackendServer backend, String roomId, String event, JsonObject data) {
        ChatServer chat = RUNNING.get(backend);
        if (chat != null) {
            chat.server.getRoomOperations(roomId).sendEvent(event, new Gson().fromJson(data, Map.class));
        }
    }

    private com.corundumstudio.socketio.BroadcastOperations room(Map<String, String> m) {
        return server.getRoomOperations(m.get("roomId"));
    }

    private void join(SocketIOClient client, Map<?, ?> data) throws Exception {
        Map<String, String> m = new ConcurrentHashMap<>();
        m.put("userId", value(data, "userId"));
        // the app sends the name URL-encoded
        String name = URLDecoder.decode(value(data, "userName"), "UTF-8");
        m.put("userName", name.isEmpty() ? "游客" : name);
        m.put("facePhoto", value(data, "facePhoto"));
        m.put("roomId", value(data, "roomId"));
        members.put(client.getSessionId().toString(), m);
        client.joinRoom(m.get("roomId"));
        room(m).sendEvent("sys", client, m.get("userName"));
    }

    private void message(SocketIOClient client, Map<?, ?> data) {
        Map<String, String> m = members.get(client.getSessionId().toString());
        if (m == null) {
            return;
        }
        long now = System.currentTimeMillis();
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("msgContent", value(data, "msgContent"));
        out.put("facePhoto", m.get("facePhoto"));
        out.put("userName", m.get("userName"));
        out.put("userId", m.get("userId"));
        out.put("msgTime", String.valueOf(now));
        JsonObject log = new JsonObject();
        log.addProperty("roomId", m.get("roomId"));
        log.addProperty("ts", now / 1000);
        log.addProperty("msgContent", value(data, "msgContent"));
        log.addProperty("facePhoto", m.get("facePhoto"));
        log.addProperty("userName", m.get("userName"));
        log.addProperty("userId", m.get("userId"));
        synchronized (backend) {
            backend.records("chatLog").add(log);
        }
        room(m).sendEvent("message", out);
    }

    private static String value(Map<?, ?> data, String key) {
        Object v = data == null ? null : data.get(key);
        return v == null ? "" : String.valueOf(v);
    }
}
