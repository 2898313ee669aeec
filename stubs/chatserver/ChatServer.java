package chatserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the game's chat server (a game's server is not rebuilt): one in-memory program on
 * loopback answering what the client's code asks over HTTP (switch, global and UI config, the
 * signed relation, shield, report and ban calls under /api/, the translate form post, downloads of
 * the language packs and skins published to it) and WebSocket (login, chat.send, history, rooms,
 * group_v2). It stores and routes what it is sent; every answer is computed from that. The one
 * address stands for every host of the client, so the translate service shares /api/v2 with the
 * switch config and is told apart by its form body. Start it with {@link #start()} or from the
 * command line.
 */
public class ChatServer {
    private final Object lock = new Object();
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<WebSocket, String> sessions = new ConcurrentHashMap<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final Map<String, List<String>> rooms = new HashMap<>();
    private final Map<String, Boolean> switches = new LinkedHashMap<>();
    /** userId -> targetUserId -> {appId, userId, targetUserId, relation{...}, tags}. */
    private final Map<String, Map<String, JsonObject>> relations = new HashMap<>();
    /** Groups made by group_v2.create: channelId -> {name, founder}; their members are in rooms. */
    private final Map<String, JsonObject> groups = new LinkedHashMap<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final Map<String, Long> bans = new HashMap<>();
    /** Published downloads by kind ("languages", "skins"): {version, md5} and the file's bytes. */
    private final Map<String, JsonObject> published = new HashMap<>();
    private final Map<String, byte[]> publishedFiles = new HashMap<>();
    /** The files served, "<kind>/<version>", in order. */
    private final List<String> downloads = new ArrayList<>();
    /** Translate channels (ch) whose secret the server knows: their requests' sig is checked. */
    private final Map<String, String> translateSecrets = new HashMap<>();
    private int groupCount;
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
        http.setExecutor(Executors.newCachedThreadPool());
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

    /** Drops the user's sockets, as a lost connection does: nothing more is pushed to them. */
    public void disconnect(String userId) {
        for (Map.Entry<WebSocket, String> session : sessions.entrySet()) {
            if (userId.equals(session.getValue())) {
                sessions.remove(session.getKey());
                session.getKey().close();
            }
        }
    }

    /** The relation a user set towards another (user_relation_set, shield_user...), or null. */
    public JsonObject relation(String userId, String targetUserId) {
        synchronized (lock) {
            Map<String, JsonObject> own = relations.get(userId);
            JsonObject stored = own == null ? null : own.get(targetUserId);
            return stored == null ? null : stored.getAsJsonObject("relation").deepCopy();
        }
    }

    /** Whether a user is banned (ban_user and no unban_user since). */
    public boolean banned(String userId) {
        synchronized (lock) {
            return bans.containsKey(userId);
        }
    }

    /** A group as group_v2 answers it ({channelId, channelType, founder, name, members}), or null. */
    public JsonObject group(String channelId) {
        synchronized (lock) {
            return groups.containsKey(channelId) ? groupInfo(channelId) : null;
        }
    }

    /** Every report (report_user_message, report_user_head_portrait) as sent, with its "type". */
    public List<JsonObject> reports() {
        List<JsonObject> result = new ArrayList<>();
        synchronized (lock) {
            for (JsonObject report : reports) {
                result.add(report.deepCopy());
            }
        }
        return result;
    }

    /**
     * Publishes a file of a kind the UI config names: "languages" (a zip of ECK_<lang>.ini files)
     * or "skins" (a skin APK). The UI config then names this version, its download URL and the
     * file's md5.
     */
    public void publish(String kind, String version, byte[] content) {
        publish(kind, version, content, md5(content));
    }

    /** As {@link #publish(String, String, byte[])}, with the md5 its publisher states for it. */
    public void publish(String kind, String version, byte[] content, String md5) {
        JsonObject entry = new JsonObject();
        entry.addProperty("version", version);
        entry.addProperty("md5", md5);
        synchronized (lock) {
            published.put(kind, entry);
            publishedFiles.put(kind + "/" + version, content.clone());
        }
    }

    /** The published files served so far, "<kind>/<version>", in order. */
    public List<String> downloads() {
        synchronized (lock) {
            return new ArrayList<>(downloads);
        }
    }

    /** Makes the server check the sig of translate requests from channel ch, signed with secret. */
    public void translateChannel(String ch, String secret) {
        synchronized (lock) {
            translateSecrets.put(ch, secret);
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
        if (path.startsWith("/files/")) {
            serveFile(exchange, path.substring("/files/".length()));
            return;
        }
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String body = read(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        JsonObject reply;
        try {
            if (path.equals("/api/v2") && type != null && type.startsWith("application/x-www-form-urlencoded")) {
                reply = translate(parseQuery(body));
            } else {
                reply = answerHttp(path, query, body);
            }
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
            if (!user.has("lastUpdateTime")) {
                // A profile sent without its time counts as updated when it arrived.
                user.addProperty("lastUpdateTime", System.currentTimeMillis());
            }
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
        if (path.equals("/api/v2ui")) {
            return query.get("appId") == null || query.get("userId") == null ? failed("no appId or userId") : ok(uiConfig());
        }
        if (path.startsWith("/api/")) {
            // The chat service calls: a, t and s = MD5(a + t + serverApiSecret) in the query.
            if (!md5(query.get("a") + query.get("t") + apiSecret).equals(query.get("s"))) {
                return failed("bad sign");
            }
            return answerService(path.substring("/api/".length()), JsonParser.parseString(body).getAsJsonObject());
        }
        return null;
    }

    /** The ChatCommonService calls, each body {appId, userId, ...}. */
    private JsonObject answerService(String name, JsonObject request) {
        String userId = str(request, "userId");
        if (userId == null) {
            return failed("no userId");
        }
        String target = str(request, "targetUserId");
        synchronized (lock) {
            switch (name) {
                case "user_relation_set":
                    if (target == null || !request.has("relation")) {
                        return failed("no target or relation");
                    }
                    ownRelations(userId).put(target, request.deepCopy());
                    return ok(JsonNull.INSTANCE);
                case "user_relation_get": {
                    // Without targetUserIds, every relation the user set.
                    JsonArray targets = request.has("targetUserIds") && request.get("targetUserIds").isJsonArray()
                            ? request.getAsJsonArray("targetUserIds") : null;
                    JsonObject data = new JsonObject();
                    for (Map.Entry<String, JsonObject> entry : ownRelations(userId).entrySet()) {
                        if (targets == null || targets.contains(new JsonPrimitive(entry.getKey()))) {
                            data.add(entry.getKey(), entry.getValue().deepCopy());
                        }
                    }
                    return ok(data);
                }
                case "shield_user":
                case "unshield_user": {
                    if (target == null) {
                        return failed("no target");
                    }
                    JsonObject stored = ownRelations(userId).get(target);
                    if (stored == null) {
                        stored = request.deepCopy();
                        stored.add("relation", new JsonObject());
                        ownRelations(userId).put(target, stored);
                    }
                    stored.getAsJsonObject("relation").addProperty("isShielded", name.equals("shield_user"));
                    return ok(JsonNull.INSTANCE);
                }
                case "shield_list": {
                    JsonArray list = new JsonArray();
                    for (Map.Entry<String, JsonObject> entry : ownRelations(userId).entrySet()) {
                        JsonElement shielded = entry.getValue().getAsJsonObject("relation").get("isShielded");
                        if (shielded != null && shielded.getAsBoolean()) {
                            list.add(profile(entry.getKey()));
                        }
                    }
                    return ok(list);
                }
                case "report_user_head_portrait":
                case "report_user_message":
                    if (target == null && str(request, "msgId") == null) {
                        return failed("nothing reported");
                    }
                    JsonObject report = request.deepCopy();
                    report.addProperty("type", name);
                    reports.add(report);
                    return ok(JsonNull.INSTANCE);
                case "ban_user":
                    bans.put(userId, request.get("duration").getAsLong());
                    return ok(JsonNull.INSTANCE);
                case "unban_user":
                    return bans.remove(userId) == null ? failed("not banned") : ok(JsonNull.INSTANCE);
                default:
                    return null;
            }
        }
    }

    private Map<String, JsonObject> ownRelations(String userId) {
        Map<String, JsonObject> own = relations.get(userId);
        if (own == null) {
            own = new LinkedHashMap<>();
            relations.put(userId, own);
        }
        return own;
    }

    /** A user as the client's UserInfo reads it: the profile last sent with the switch request. */
    private JsonObject profile(String userId) {
        JsonObject profile = users.get(userId);
        JsonObject info = profile == null ? new JsonObject() : profile.deepCopy();
        info.addProperty("userId", userId);
        return info;
    }

    /**
     * The UI config: the language pack (dialog*) and skin (url, uiVersion, md5) published last, each
     * left out while none is.
     */
    private JsonObject uiConfig() {
        JsonObject data = new JsonObject();
        synchronized (lock) {
            JsonObject languages = published.get("languages");
            if (languages != null) {
                data.addProperty("dialogUrl", baseUrl() + "/files/languages/" + str(languages, "version"));
                data.addProperty("dialogVersion", str(languages, "version"));
                data.addProperty("dialogMd5", str(languages, "md5"));
            }
            JsonObject skins = published.get("skins");
            if (skins != null) {
                data.addProperty("url", baseUrl() + "/files/skins/" + str(skins, "version"));
                data.addProperty("uiVersion", str(skins, "version"));
                data.addProperty("md5", str(skins, "md5"));
            }
        }
        return data;
    }

    /** A published file by "<kind>/<version>", or 404. */
    private void serveFile(HttpExchange exchange, String name) throws IOException {
        byte[] content;
        synchronized (lock) {
            content = publishedFiles.get(name);
            if (content != null) {
                downloads.add(name);
            }
        }
        if (content == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content);
        }
    }

    /**
     * The translate form (ch, sc, sf, sig, t, tf): the text marked with the target language, e.g.
     * "[fr] hello", as {originalLang, targetLang, translateMsg}. When the channel's secret is known,
     * sig must be md5(sc + tf + ch + t + secret).
     */
    private JsonObject translate(Map<String, String> form) {
        String text = form.get("sc");
        String target = form.get("tf");
        if (text == null || text.isEmpty() || target == null || target.isEmpty()) {
            return failed("no text or target language");
        }
        String secret;
        synchronized (lock) {
            secret = translateSecrets.get(form.get("ch"));
        }
        if (secret != null && !md5(text + target + form.get("ch") + form.get("t") + secret).equals(form.get("sig"))) {
            return failed("bad sig");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("originalLang", form.get("sf"));
        reply.addProperty("targetLang", target);
        reply.addProperty("translateMsg", "[" + target + "] " + text);
        return reply;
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
        // 2: a tab not shown carries the count of its unread messages.
        for (String tab : new String[]{"country_tab_tip", "alliance_tab_tip", "other_tab_tip"}) {
            messageShow.addProperty(tab, 2);
        }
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
            List<Runnable> afterReply = new ArrayList<>();
            JsonElement result = answerSocket(conn, str(request, "cmd"), request.getAsJsonObject("params"), afterReply);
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
            for (Runnable push : afterReply) {
                push.run();
            }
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

    /** The reply's result for one request, or null to send no reply; afterReply runs once it is sent. */
    private JsonElement answerSocket(WebSocket conn, String cmd, JsonObject params, List<Runnable> afterReply) {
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
            case "group_v2.create":
            case "group_v2.modifyname":
            case "group_v2.invite":
            case "group_v2.kick":
            case "group_v2.quit":
            case "group_v2.disband":
            case "group_v2.all":
                return group(userId, cmd.substring("group_v2.".length()), params, afterReply);
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- groups

    /**
     * group_v2 commands. A group's members are its room's members (so chat.send, routing and
     * history treat its channel, type 2000, like a room); only members may change a group, and only
     * the founder may kick or disband. Each change is stored as a group message (showType
     * 1001-1006, content the uids it is about or the new name) and pushed, after the reply, as
     * push.group_v2.<action> {groupInfo, message} to every member, the actor's own socket included
     * (and to those a kick or quit removes).
     */
    private JsonElement group(String userId, String action, JsonObject params, List<Runnable> afterReply) {
        String channelId = str(params, "channelId");
        List<String> members;
        List<String> about = new ArrayList<>();
        String content;
        int showType;
        List<String> told;
        JsonObject groupInfo;
        synchronized (lock) {
            if (action.equals("all")) {
                JsonArray all = new JsonArray();
                for (String id : groups.keySet()) {
                    if (rooms.get(id).contains(userId)) {
                        all.add(groupInfo(id));
                    }
                }
                return all;
            }
            if (action.equals("create")) {
                channelId = "grp" + (++groupCount);
                JsonObject created = new JsonObject();
                created.addProperty("founder", userId);
                groups.put(channelId, created);
                rooms.put(channelId, new ArrayList<>(Collections.singletonList(userId)));
            }
            JsonObject group = channelId == null ? null : groups.get(channelId);
            members = group == null ? null : rooms.get(channelId);
            if (members == null || !members.contains(userId)
                    || ((action.equals("kick") || action.equals("disband")) && !userId.equals(str(group, "founder")))) {
                return null;
            }
            told = new ArrayList<>(members);
            switch (action) {
                case "create":
                case "invite":
                    for (JsonElement id : params.getAsJsonArray("userIds")) {
                        if (!members.contains(id.getAsString())) {
                            members.add(id.getAsString());
                            about.add(id.getAsString());
                        }
                    }
                    if (action.equals("create")) {
                        group.addProperty("name", str(params, "name"));
                    }
                    told = new ArrayList<>(members);
                    showType = action.equals("create") ? 1001 : 1002;
                    break;
                case "modifyname":
                    group.addProperty("name", str(params, "name"));
                    showType = 1006;
                    break;
                case "kick":
                    for (JsonElement id : params.getAsJsonArray("userIds")) {
                        if (members.remove(id.getAsString())) {
                            about.add(id.getAsString());
                        }
                    }
                    showType = 1004;
                    break;
                case "quit":
                    members.remove(userId);
                    about.add(userId);
                    showType = 1003;
                    break;
                default:
                    showType = 1005;
                    break;
            }
            content = action.equals("modifyname") ? str(params, "name") : String.join(",", about);
            groupInfo = groupInfo(channelId);
            if (action.equals("disband") || members.isEmpty()) {
                groups.remove(channelId);
                rooms.remove(channelId);
            }
        }
        JsonObject message = new JsonObject();
        message.addProperty("channelType", 2000);
        message.addProperty("channelId", channelId);
        message.addProperty("senderUserId", userId);
        message.addProperty("showType", showType);
        message.addProperty("content", content);
        message.addProperty("sendLocalTime", System.currentTimeMillis());
        message.add("extra", new JsonObject());
        JsonObject stored = store(userId, message);
        JsonObject data = new JsonObject();
        data.add("groupInfo", groupInfo);
        data.add("message", stored);
        JsonObject push = new JsonObject();
        push.addProperty("cmd", "push.group_v2." + action);
        push.add("data", data);
        final List<String> pushedTo = told;
        afterReply.add(() -> {
            for (Map.Entry<WebSocket, String> session : sessions.entrySet()) {
                if (pushedTo.contains(session.getValue())) {
                    session.getKey().send(push.toString());
                }
            }
        });
        return groupInfo;
    }

    /** {channelId, channelType, founder, name, members{uid: profile}} of a stored group. */
    private JsonObject groupInfo(String channelId) {
        JsonObject group = groups.get(channelId);
        JsonObject info = new JsonObject();
        info.addProperty("channelId", channelId);
        info.addProperty("channelType", 2000);
        info.add("founder", group.get("founder"));
        info.add("name", group.get("name"));
        JsonObject members = new JsonObject();
        for (String member : rooms.get(channelId)) {
            members.add(member, senderInfo(member));
        }
        info.add("members", members);
        return info;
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
        JsonObject stored = store(userId, message);
        route("push.chat.send", message, conn);
        return stored;
    }

    /** Stamps a message of userId (sender, server uuid and time, senderInfo), keeps it, returns a copy. */
    private JsonObject store(String userId, JsonObject message) {
        message.addProperty("senderUserId", userId);
        message.addProperty("serverUUid", UUID.randomUUID().toString());
        synchronized (lock) {
            long now = Math.max(System.currentTimeMillis(), lastServerTime + 1);
            lastServerTime = now;
            message.addProperty("serverTime", now);
            message.add("senderInfo", senderInfo(userId));
            messages.add(message);
        }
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

    private static JsonObject failed(String why) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("message", why);
        return reply;
    }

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
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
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
