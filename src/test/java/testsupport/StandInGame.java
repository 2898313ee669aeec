/*
 * Plays the game's side of the chat library in tests. server() starts one ChatServer per JVM on
 * first use and puts its base URL in the chat.server.url system property; init calls it before
 * initSDK so the setting is there when the library starts. The UNITY recorder appends every call
 * the library makes to unity, which waitFor, waitHeard and Screens read while pumping the main
 * looper. OtherUser is a second player that registers its profile over HTTP, logs in over its own
 * WebSocket and keeps every frame it gets.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cyvalia.manager.ChatSDKManager;
import com.dalrolio.chat.unity.comm.UnityFunCall;
import com.dalrolio.chat.utils.Md5Utils;
import com.lanvetor.channel.ECKChannelController;
import com.lanvetor.channel.ECKMessageInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.robolectric.Robolectric;

import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import chatserver.ChatServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The game's side in tests: the stand-in chat server on loopback (one per JVM, pointed at by the
 * chat.server.url setting), a Unity call that records what the library sends, and initSDK as the
 * game calls it.
 */
public final class StandInGame {
    /**
     * One app id for everything: initSDK, OtherUser's login sign, and relations set through
     * Screens.
     */
    public static final String APP_ID = "app1";
    private static ChatServer server;
    /**
     * Copy-on-write so the library can append from any thread while tests iterate the list, as
     * heard and Screens.logins do, without ConcurrentModificationException.
     */
    public static final List<String> unity = new CopyOnWriteArrayList<>();
    /** What Unity answers a string call, under the name the recorder writes ("funcName:param"); null when unset. */
    public static final Map<String, String> answers = new ConcurrentHashMap<>();

    /**
     * Each call is recorded first, as funcName or funcName:param; string calls then look up
     * answers under that same key, so callStringFun("f", "p") records "f:p" and returns
     * answers.get("f:p").
     */
    public static final UnityFunCall UNITY = new UnityFunCall() {
        @Override
        public void callVoidFun(String funcName) {
            unity.add(funcName);
        }

        @Override
        public void callVoidFun(String funcName, String param) {
            unity.add(funcName + ":" + param);
        }

        @Override
        public String callStringFun(String funcName) {
            unity.add(funcName);
            return answers.get(funcName);
        }

        @Override
        public String callStringFun(String funcName, String param) {
            unity.add(funcName + ":" + param);
            return answers.get(funcName + ":" + param);
        }
    };

    private StandInGame() {
    }

    /**
     * Synchronized so concurrent first calls start only one server; a start failure is rethrown as
     * IllegalStateException and leaves server null, so the next call tries again.
     */
    public static synchronized ChatServer server() {
        if (server == null) {
            try {
                server = new ChatServer().start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // Set after start because baseUrl reads the bound port; later calls return the same
            // server without touching the property.
            System.setProperty("chat.server.url", server.baseUrl());
        }
        return server;
    }

    /** initSDK as the game calls it, then waits for Unity's notifyChatInitFinish. */
    public static Activity init(String userId, String serverId, String allianceId) throws Exception {
        server();
        // A plain activity taken through create, start and resume serves as the game's activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Display name and picture URL are built from the user id and the time from the clock; the
        // remaining arguments are fixed, and UNITY receives every call back.
        ChatSDKManager.initSDK(activity, APP_ID, serverId, userId, "name " + userId, "token", System.currentTimeMillis(),
                1, 2, "http://img/" + userId, 3, allianceId, "all", 0, "{}", UNITY);
        // The recorded callback is the only completion signal here, so init blocks on it, pumping
        // the looper for up to ten seconds.
        waitFor(() -> unity.contains("notifyChatInitFinish"));
        return activity;
    }

    /** The message of that text in the controller's in-memory list, or null. */
    public static ECKMessageInfo find(ECKChannelController controller, String content) {
        // Reads the controller's in-memory list, not the database, and returns the first message
        // whose content is exactly equal; null entries are skipped.
        for (ECKMessageInfo message : controller.channelInfo.getMessageList()) {
            if (message != null && content.equals(message.messageContent)) {
                return message;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is in real time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // The message lists every recorded Unity call to show how far the library got.
                throw new AssertionError("timed out; Unity got " + unity);
            }
            // The main looper's clock moves with real time, so delayed work (a reconnect) runs too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Sleeping lets socket and worker threads make progress between looper turns.
            Thread.sleep(10);
        }
        // A last idle runs whatever the step that met the condition posted to the main thread, so
        // callers see its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until Unity is told notifyLastMessage of a message with that content; returns that call. */
    public static String waitHeard(String content) throws InterruptedException {
        // The match is a substring of the whole recorded call, so content "hi" also matches a call
        // carrying "hi there"; the first such call in recording order is returned.
        waitFor(() -> heard(content) != null);
        return heard(content);
    }

    private static String heard(String content) {
        for (String call : unity) {
            if (call.startsWith("notifyLastMessage") && call.contains(content)) {
                return call;
            }
        }
        return null;
    }

    /** Another player on the stand-in, with a socket of its own. */
    public static final class OtherUser extends WebSocketClient {
        public final String userId;
        public final List<JsonObject> received = new CopyOnWriteArrayList<>();

        /**
         * The profile is registered before connecting because the server decides channel
         * membership from it: with serverId "12" and allianceId "a1", the user belongs to country
         * channel "12" and alliance channel "12_a1".
         */
        public OtherUser(String userId, String serverId, String allianceId) throws Exception {
            super(new URI(server().socketUrl()));
            this.userId = userId;
            JsonObject user = new JsonObject();
            user.addProperty("userId", userId);
            user.addProperty("userName", "name " + userId);
            user.addProperty("lastUpdateTime", System.currentTimeMillis());
            // Stored as a number; the server reads it back as the string "12" when comparing
            // channel ids.
            user.addProperty("serverId", Integer.parseInt(serverId));
            user.addProperty("allianceId", allianceId);
            JsonObject body = new JsonObject();
            body.add("userInfo", user);
            // A JSON body posted to /api/v2 takes the switch-config path, not the translate one,
            // which needs a form body; the response is closed at once because only the stored
            // profile is wanted.
            new OkHttpClient().newCall(new Request.Builder().url(server().baseUrl() + "/api/v2")
                    .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build()).execute().close();
            // Waits up to five seconds for the handshake before logging in.
            connectBlocking(5, TimeUnit.SECONDS);
            String time = String.valueOf(System.currentTimeMillis());
            JsonObject params = new JsonObject();
            params.addProperty("appId", APP_ID);
            params.addProperty("userId", userId);
            params.addProperty("time", time);
            // The scheme the server checks on cmd.login, md5(md5(appId + userId) + time); a
            // mismatch makes it close the socket with 1008 and send no reply.
            params.addProperty("sign", md5(md5(APP_ID + userId) + time));
            request("cmd.login", params);
            // The login reply is the first frame this socket receives, so a non-empty list means
            // the session is bound; the server ignores other commands until then.
            waitFor(() -> !received.isEmpty());
        }

        public void request(String cmd, JsonObject params) {
            JsonObject request = new JsonObject();
            // requestId, cmd and sendTime come back unchanged in the reply, so a test can pair a
            // reply with its request.
            request.addProperty("requestId", "r" + System.nanoTime());
            request.addProperty("cmd", cmd);
            request.addProperty("sendTime", String.valueOf(System.currentTimeMillis()));
            request.add("params", params);
            send(request.toString());
        }

        /** chat.send as the client builds it. */
        public void sendChat(int channelType, String channelId, String receiverUserId, String content) {
            // The server overwrites senderUserId with the session's user and adds serverUUid,
            // serverTime and senderInfo; receiverUserId is used only for single chats, type 1000,
            // in routing and history.
            JsonObject params = new JsonObject();
            params.addProperty("channelType", channelType);
            params.addProperty("channelId", channelId);
            params.addProperty("senderUserId", userId);
            params.addProperty("receiverUserId", receiverUserId);
            params.addProperty("sendLocalTime", System.currentTimeMillis());
            // nanoTime gives each message its own local id within this JVM.
            params.addProperty("localUUid", "l" + System.nanoTime());
            params.addProperty("content", content);
            params.addProperty("showType", 1);
            request("chat.send", params);
        }

        /**
         * No-op callbacks: a close or error leaves received unchanged, so failures show only as
         * frames that never arrive.
         */
        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onMessage(String message) {
            // Replies and pushes alike are kept, parsed, in arrival order.
            received.add(JsonParser.parseString(message).getAsJsonObject());
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
        }
    }

    private static String md5(String text) {
        // Delegates to the library's Md5Utils; the server compares the result with its own
        // lowercase hex MD5 digest.
        return Md5Utils.md5(text);
    }
}
