/*
 * Opens ChatActivity the way the game does, through ChatSDKManager.showChatActivity with channel
 * type 1000 for a single chat and 2000 for a group. Each test checks the title, the listed
 * messages, sending in both directions, and the info screen the action bar's detail button starts.
 * Another player always posts first, and the test waits until that text reaches a Unity callback,
 * so the screen opens on existing history. Screens.open returns the screen started from the game,
 * and closeAll shuts them after each test. createGroup and groupMessage are package-visible
 * statics that other tests can reuse.
 */
package com.dalrolio.ecg.chatui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cyvalia.manager.ChatSDKManager;
import com.dalrolio.ecg.chatui.activity.ChatInfoActivity;
import com.dalrolio.ecg.chatui.activity.GroupChatInfoActivity;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.view.MessageTipItemView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvetor.channel.ECKChannelManager;
import com.lanvetor.common.ECKChannelType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import chatserver.ChatServer;
import testsupport.Screens;
import testsupport.StandInGame;
import testsupport.StandInGame.OtherUser;

/**
 * ChatActivity with a single conversation and with a group conversation, opened as the game opens
 * them (showChatActivity with the channel type and id), against the stand-in chat server.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleGroupChatTest {
    /**
     * The content view of each row, which last() reads to get the row's text.
     */
    private static final int CONTENT = R.id.ecg_chatui_chat_message_content;
    private Activity game;
    private ChatServer server;

    @Before
    public void initSdk() throws Exception {
        // init returns the game activity, which showChatActivity is called with and Screens.open
        // looks from.
        game = StandInGame.init("u1", "12", "a1");
        server = StandInGame.server();
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void aSingleChatShowsItsMessagesSendsAndLeadsToTheChatInfo() throws Exception {
        OtherUser peer = new OtherUser("u41", "12", "a1");
        peer.sendChat(1000, "u1", "u1", "from u41");
        // Waits until some Unity callback carries the text, so the library has the message before
        // the screen opens.
        StandInGame.waitFor(() -> StandInGame.unity.stream().anyMatch(c -> c.contains("from u41")));

        ChatSDKManager.showChatActivity(game, 1000, "u41");
        Activity chat = Screens.open(game);
        assertEquals("name u41", title(chat));
        RecyclerView list = chat.findViewById(R.id.ecg_chatui_chat_fragment_list);
        assertEquals("from u41", last(list));

        ChatScreens.send(chat.getWindow().getDecorView(), "to u41");
        StandInGame.waitFor(() -> peer.received.stream().anyMatch(m -> m.toString().contains("to u41")));
        // Takes the last message the server stored for the single conversation with u41. A
        // receiverUserId of "u41" shows the send was addressed to the peer.
        JsonObject sent = server.messages(1000, "u41").get(server.messages(1000, "u41").size() - 1);
        assertEquals("to u41", sent.get("content").getAsString());
        assertEquals("u41", sent.get("receiverUserId").getAsString());
        // The sent row shows up asynchronously, so the list is polled instead of read once.
        StandInGame.waitFor(() -> "to u41".equals(last(list)));

        peer.sendChat(1000, "u1", "u1", "again from u41");
        StandInGame.waitFor(() -> "again from u41".equals(last(list)));

        chat.findViewById(R.id.ecg_chatui_actionbar_detail).performClick();
        // The single-chat info screen is started without a result; the group case below reads
        // getNextStartedActivityForResult instead.
        Intent info = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("u41", info.getStringExtra("conversation_id"));
        peer.close();
    }

    @Test
    public void aGroupChatShowsItsTipAndMessagesSendsAndLeadsToTheGroupInfo() throws Exception {
        OtherUser owner = new OtherUser("u42", "12", "a1");
        // Owner u42 creates group "g42" with u1 as member; the returned id is the channel id from
        // the server's reply.
        String id = createGroup(owner, "g42", "u1");
        owner.request("chat.send", groupMessage(id, "hello group"));
        StandInGame.waitFor(() -> StandInGame.unity.stream().anyMatch(c -> c.contains("hello group")));

        ChatSDKManager.showChatActivity(game, 2000, id);
        Activity chat = Screens.open(game);
        assertEquals("g42", title(chat));
        RecyclerView list = chat.findViewById(R.id.ecg_chatui_chat_fragment_list);
        // Lays the list out so that getChildAt returns rows; the first child must be the tip row,
        // not a message.
        ChatScreens.layout(list);
        assertTrue(list.getChildAt(0) instanceof MessageTipItemView);
        // The creation tip (key 105337 with the names; the stand-in game has no language pack).
        assertTrue(ChatScreens.rows(list).get(0).contains(LanguageManager.getLangKey("105337", "name u42", LanguageManager.getLangKey("105347"))));
        assertEquals("hello group", last(list));

        ChatScreens.send(chat.getWindow().getDecorView(), "hello back");
        // Polled in three steps: stored on the server, delivered to the owner, and finally shown
        // as the last row.
        StandInGame.waitFor(() -> server.messages(2000, id).stream().anyMatch(m -> "hello back".equals(m.get("content").getAsString())));
        StandInGame.waitFor(() -> owner.received.stream().anyMatch(m -> m.toString().contains("hello back")));
        StandInGame.waitFor(() -> "hello back".equals(last(list)));

        chat.findViewById(R.id.ecg_chatui_actionbar_detail).performClick();
        Intent info = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(GroupChatInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(id, info.getStringExtra("conversation_id"));
        owner.close();
    }

    /** group_v2.create by another player, then waits until the library holds the group. */
    static String createGroup(OtherUser owner, String name, String... members) throws Exception {
        // Sends group_v2.create with the name and member ids, polls the owner's replies for the
        // new channel id, then polls the library's channel list. It returns only once a GROUP
        // channel with that id has its member list. For example, createGroup(owner, "g42", "u1")
        // returns the id once u1's library lists g42 with members.
        JsonObject params = new JsonObject();
        params.addProperty("name", name);
        JsonArray userIds = new JsonArray();
        for (String member : members) {
            userIds.add(member);
        }
        params.add("userIds", userIds);
        owner.request("group_v2.create", params);
        StandInGame.waitFor(() -> created(owner, name) != null);
        String id = created(owner, name);
        StandInGame.waitFor(() -> ECKChannelManager.getInstance().getChannelList().stream().anyMatch(group -> group != null
                && group.channelInfo != null && group.channelInfo.getChannelType() == ECKChannelType.GROUP
                && id.equals(group.channelInfo.getChannelId()) && group.channelInfo.memberUids != null));
        return id;
    }

    /**
     * Only replies, which carry a requestId, to group_v2.create count, and only when the result's
     * name matches. Two groups with the same name yield the first reply's id. Returns null until
     * the reply arrives.
     */
    private static String created(OtherUser owner, String name) {
        for (JsonObject message : owner.received) {
            if (message.has("requestId") && "group_v2.create".equals(message.get("cmd").getAsString())
                    && name.equals(message.getAsJsonObject("result").get("name").getAsString())) {
                return message.getAsJsonObject("result").get("channelId").getAsString();
            }
        }
        return null;
    }

    /**
     * chat.send parameters for group channel type 2000 with show type 1. The nanoTime suffix gives
     * each call its own localUUid.
     */
    static JsonObject groupMessage(String id, String content) {
        JsonObject params = new JsonObject();
        params.addProperty("channelType", 2000);
        params.addProperty("channelId", id);
        params.addProperty("sendLocalTime", System.currentTimeMillis());
        params.addProperty("localUUid", "l" + System.nanoTime());
        params.addProperty("content", content);
        params.addProperty("showType", 1);
        return params;
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.ecg_chatui_actionbar_title)).getText().toString();
    }

    /**
     * Returns null for an empty list, so the waitFor conditions can call equals on the expected
     * text without a null check.
     */
    private static String last(RecyclerView list) {
        List<String> contents = ChatScreens.contents(list, CONTENT);
        return contents.isEmpty() ? null : contents.get(contents.size() - 1);
    }
}
