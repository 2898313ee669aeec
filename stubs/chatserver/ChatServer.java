package chatserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the game's chat server (a game's server is not rebuilt): one in-memory program on
 * loopback answering what the client's code asks over HTTP (switch and global config under /api/)
 * and WebSocket (login, chat.send, history, rooms). It stores and routes what it is sent; every
 * answer is computed from that. Start it with {@link #start()} or from the command line.
 */
public class ChatServer {
    private final Object lock = new Object();
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<WebSocket, String> sessions = new ConcurrentHashMap<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final Map<String, List<String>> rooms = new HashMap<>();
    private final Map<String, Boolean> switches = new LinkedHashMap<>();
    private HttpServer http;
    private Socket socket;
    private long lastServerTime;
    /** Made per server; the client signs its HTTP service calls with it once the global config sent it. */
    final String apiSecret = UUID.randomUUID().toString();

    public ChatServer() {
        for (String name : new String[]{"enable_send_message", "enable_recieve_message", "isShowNewMessageTip",
                "isShowUnreadMessageTip", "isShowNewMessageSeparator"}) {
            switches.put(name, true);
        }
        switches.put("debug_online_data", false);
    }

    public static void main(String[] args) throws Exception {
        ChatServer server = new ChatServer().start();
        System.out.println("chat server stand-in: " + server.baseUrl() + " socket " + server.socketUrl());
        Thread.currentThread().join();
    }

    /** Binds the HTTP and WebSocket servers to free loopback ports. */
    public ChatServer start() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handleHttp);
        http.start();
        socket = new Socket();
        socket.start();
        if (!socket.started.await(10, TimeUnit.SECONDS)) {
            throw new IOException("socket server did not start");
        }
        return this;
    }

    public void stop() throws InterruptedException {
        http.stop(0);
        socket.stop(1000);
    }

    /** Scheme, host and port, the value of the client's server setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String socketUrl() {
        return "ws://127.0.0.1:" + socket.port;
    }

    public void setSwitch(String name, boolean value) {
        switches.put(name, value);
    }

    /** The profile a user last sent with the switch request, or null. */
    public JsonObject user(String userId) {
        synchronized (lock) {
            return users.get(userId);
        }
    }

    /** Every stored message of a channel, oldest first, as the sender's side names the channel. */
    public List<JsonObject> messages(int channelType, String channelId) {
        List<JsonObject> result = new ArrayList<>();
        synchronized (lock) {
            for (JsonObject message : messages) {
                if (inChannel(message, channelType, channelId)) {
                    result.add(message);
                }
            }
        }
        return result;
    }

    /** The users who joined a room and have not quit it. */
    public List<String> roomMembers(String channelId) {
        synchronized (lock) {
            List<String> members = rooms.get(channelId);
            return members == null ? new ArrayList<String>() : new ArrayList<>(members);
        }
    }

    /** Removes a stored message and tells its channel's members with push.chat.delete. */
    public boolean deleteMessage(String serverUUid) {
        JsonObject found = null;
        synchronized (lock) {
            for (JsonObject message : messages) {
                if (serverUUid.equals(str(message, "serverUUid"))) {
                    found = message;
                }
            }
            if (found == null) {
                return false;
            }
            messages.remove(found);
        }
        route("push.chat.delete", found, null);
        return true;
    }

    // ---------------------------------------------------------------- HTTP

    private void handleHttp(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String body = read(exchange.getRequestBody());
        JsonObject reply;
        try {
            reply = answerHttp(path, query, body);
        } catch (RuntimeException e) {
            reply = null;
        }
        byte[] bytes = (reply == null ? "{\"code\":0,\"message\":\"bad request\"}" : reply.toString())
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject answerHttp(String path, Map<String, String> query, String body) {
        if (path.equals("/api/v2")) {
            JsonObject request = JsonParser.parseString(body).getAsJsonObject();
            JsonObject user = request.getAsJsonObject("userInfo");
            synchronized (lock) {
                users.put(str(user, "userId"), user);
            }
            JsonObject data = new JsonObject();
            for (Map.Entry<String, Boolean> entry : switches.entrySet()) {
                data.addProperty(entry.getKey(), entry.getValue());
            }
            return ok(data);
        }
        if (path.equals("/api/v2global_config")) {
            String sign = md5("appId" + query.get("appId") + "time" + query.get("time") + "userId" + query.get("userId"));
            if (!sign.equals(query.get("sign"))) {
                return null;
            }
            return ok(globalConfig());
        }
        return null;
    }

    private JsonObject globalConfig() {
        JsonObject data = new JsonObject();
        JsonObject url = new JsonObject();
        url.addProperty("socket", socketUrl());
        data.add("url", url);
        JsonObject messageShow = new JsonObject();
        messageShow.add("allianceNormalMessageTypes", new JsonArray());
        messageShow.addProperty("allianceSystemMessageCount", 0);
        messageShow.add("countryNormalMessageTypes", new JsonArray());
        messageShow.addProperty("countrySystemMessageCount", 0);
        messageShow.addProperty("showSystemMessage", 1);
        data.add("messageShow", messageShow);
        JsonObject chatLimit = new JsonObject();
        for (String type : new String[]{"1", "2", "1000", "2000"}) {
            chatLimit.add(type, new JsonObject());
        }
        data.add("chatLimit", chatLimit);
        JsonObject global = new JsonObject();
        global.addProperty("serverApiSecret", apiSecret);
        data.add("global", global);
        return data;
    }

    // ---------------------------------------------------------------- WebSocket

    private final class Socket extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);
        final int port;

        Socket() throws IOException {
            this(freePort());
        }

        private Socket(int port) {
            super(new InetSocketAddress("127.0.0.1", port));
            this.port = port;
            setReuseAddr(true);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            sessions.remove(conn);
        }

        @Override
        public void onMessage(WebSocket conn, String text) {
            JsonObject request = JsonParser.parseString(text).getAsJsonObject();
            JsonObject result = answerSocket(conn, str(request, "cmd"), request.getAsJsonObject("params"));
            if (result == null) {
                return;
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("cmd", str(request, "cmd"));
            reply.addProperty("requestId", str(request, "requestId"));
            reply.addProperty("sendTime", str(request, "sendTime"));
            reply.addProperty("serverTime", System.currentTimeMillis());
            reply.add("result", result);
            conn.send(reply.toString());
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }

    private static int freePort() throws IOException {
        try (java.net.ServerSocket probe = new java.net.ServerSocket(0)) {
            return probe.getLocalPort();
        }
    }

    /** The reply's result for one request, or null to send no reply. */
    private JsonObject answerSocket(WebSocket conn, String cmd, JsonObject params) {
        String userId = sessions.get(conn);
        if ("cmd.login".equals(cmd)) {
            String appId = str(params, "appId");
            String uid = str(params, "userId");
            if (!md5(md5(appId + uid) + str(params, "time")).equals(str(params, "sign"))) {
                conn.close(1008, "bad sign");
                return null;
            }
            sessions.put(conn, uid);
            JsonObject result = new JsonObject();
            result.addProperty("userId", uid);
            return result;
        }
        if (userId == null) {
            return null;
        }
        switch (cmd) {
            case "chat.send":
                return send(conn, userId, params);
            case "history.roomsv2":
                return history(userId, params.getAsJsonArray("rooms"), params.get("limit").getAsInt());
            case "history.users":
                return history(userId, null, null, params.get("limit").getAsInt(), params.get("lastMsgTime").getAsLong());
            case "room.JoinGlobalRoom":
                return joinRoom(userId, "global");
            case "room.JoinLocalRoom":
                return joinRoom(userId, "local_" + str(params, "language"));
            case "room_v2.Join":
                return joinRoom(userId, str(params, "channelId"));
            case "room_v2.Quit":
                synchronized (lock) {
                    List<String> members = rooms.get(str(params, "channelId"));
                    if (members != null) {
                        members.remove(userId);
                    }
                }
                return channelResult(str(params, "channelId"));
            default:
                return null;
        }
    }

    /** history.roomsv2: each room's messages newer than its lastMsgTime, at most limit of the newest. */
    private JsonObject history(String userId, JsonArray rooms, int limit) {
        JsonArray msgs = new JsonArray();
        for (JsonElement element : rooms) {
            JsonObject room = element.getAsJsonObject();
            // A room id is the channel type and the channel id: "1_12" (country 12), "2000" + group id.
            String roomId = str(room, "roomId");
            int split = roomId.indexOf('_');
            int type = split > 0 ? Integer.parseInt(roomId.substring(0, split)) : 2000;
            String channelId = split > 0 ? roomId.substring(split + 1) : roomId.substring(4);
            msgs.addAll(history(userId, type, channelId, limit, room.get("lastMsgTime").getAsLong()).getAsJsonArray("msgs"));
        }
        JsonObject result = new JsonObject();
        result.add("msgs", msgs);
        return result;
    }

    /** Messages of one channel (or, with a null channel id, the user's single chats) after a time. */
    private JsonObject history(String userId, Integer type, String channelId, int limit, long after) {
        List<JsonObject> found = new ArrayList<>();
        synchronized (lock) {
            for (JsonObject message : messages) {
                int messageType = message.get("channelType").getAsInt();
                boolean wanted = channelId == null ? messageType == 1000 : inChannel(message, type, channelId);
                if (wanted && message.get("serverTime").getAsLong() > after
                        && isMember(userId, messageType, str(message, "channelId"), message)) {
                    found.add(message);
                }
            }
        }
        JsonArray msgs = new JsonArray();
        for (JsonObject message : found.subList(Math.max(0, found.size() - limit), found.size())) {
            msgs.add(message.deepCopy());
        }
        JsonObject result = new JsonObject();
        result.add("msgs", msgs);
        return result;
    }

    private JsonObject joinRoom(String userId, String channelId) {
        synchronized (lock) {
            List<String> members = rooms.get(channelId);
            if (members == null) {
                members = new ArrayList<>();
                rooms.put(channelId, members);
            }
            if (!members.contains(userId)) {
                members.add(userId);
            }
        }
        return channelResult(channelId);
    }

    private static JsonObject channelResult(String channelId) {
        JsonObject result = new JsonObject();
        result.addProperty("channelId", channelId);
        return result;
    }

    /** Stores a chat.send message, stamps it, pushes it to the channel's members' other sockets. */
    private JsonObject send(WebSocket conn, String userId, JsonObject params) {
        JsonObject message = params.deepCopy();
        message.remove("dataVersion");
        message.addProperty("senderUserId", userId);
        message.addProperty("serverUUid", UUID.randomUUID().toString());
        synchronized (lock) {
            long now = Math.max(System.currentTimeMillis(), lastServerTime + 1);
            lastServerTime = now;
            message.addProperty("serverTime", now);
            message.add("senderInfo", senderInfo(userId));
            messages.add(message);
        }
        route("push.chat.send", message, conn);
        return message.deepCopy();
    }

    private JsonObject senderInfo(String userId) {
        JsonObject profile = users.get(userId);
        JsonObject info = new JsonObject();
        if (profile != null) {
            for (String key : new String[]{"userName", "headPicUrl", "lastUpdateTime", "serverId", "allianceId",
                    "allianceShortName", "allianceRank", "cityLevel", "lordLevel", "userLanguage", "extra"}) {
                if (profile.has(key)) {
                    info.add(key, profile.get(key));
                }
            }
        }
        return info;
    }

    /** Sends cmd with the message as data to each logged-in member's socket but the sending one. */
    private void route(String cmd, JsonObject message, WebSocket from) {
        int type = message.get("channelType").getAsInt();
        String sender = str(message, "senderUserId");
        for (Map.Entry<WebSocket, String> session : sessions.entrySet()) {
            String member = session.getValue();
            if (session.getKey() == from || !isMember(member, type, str(message, "channelId"), message)) {
                continue;
            }
            JsonObject data = message.deepCopy();
            if (type == 1000) {
                // A single chat is the peer's channel on each side.
                data.addProperty("channelId", member.equals(sender) ? str(message, "receiverUserId") : sender);
            }
            JsonObject push = new JsonObject();
            push.addProperty("cmd", cmd);
            push.add("data", data);
            session.getKey().send(push.toString());
        }
    }

    private boolean isMember(String userId, int type, String channelId, JsonObject message) {
        synchronized (lock) {
            JsonObject profile = users.get(userId);
            String serverId = profile == null ? null : str(profile, "serverId");
            switch (type) {
                case 1:
                    return channelId.equals(serverId);
                case 2:
                    return profile != null && channelId.equals(serverId + "_" + str(profile, "allianceId"));
                case 1000:
                    return userId.equals(str(message, "receiverUserId")) || userId.equals(str(message, "senderUserId"));
                default:
                    List<String> members = rooms.get(channelId);
                    return members != null && members.contains(userId);
            }
        }
    }

    private boolean inChannel(JsonObject message, int channelType, String channelId) {
        return message.get("channelType").getAsInt() == channelType && channelId.equals(str(message, "channelId"));
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 1);
        reply.addProperty("message", "ok");
        reply.add("data", data);
        return reply;
    }

    static String str(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int at = pair.indexOf('=');
                if (at > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, at), "UTF-8"), URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
