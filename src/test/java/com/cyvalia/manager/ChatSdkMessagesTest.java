/*
 * Exercises message traffic after u1 logs in: text, share and private sends, another user's
 * pushes, deletion by the server, unread counts, listener removal during notification, and the
 * last-message and history queries. Each test acts through ChatSDKManager or an OtherUser
 * connection. It then polls with StandInGame.waitFor until the effect shows in one of four places:
 * the controller's memory list, the message database read through ECKDBManager, the server's
 * record, or the calls collected in StandInGame.unity.
 */
package com.cyvalia.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cyvalia.listener.MessageListener;
import com.cyvalia.listener.MessageWrapper;
import com.cyvalia.user.UserManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvetor.channel.ECKChannelController;
import com.lanvetor.channel.ECKChannelControllerListener;
import com.lanvetor.channel.ECKChannelInfo;
import com.lanvetor.channel.ECKChannelManager;
import com.lanvetor.channel.ECKMessageInfo;
import com.lanvetor.common.ECKChannelType;
import com.lanvetor.common.ECKMessageStatu;
import com.lanvetor.db.ECKDBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import chatserver.ChatServer;
import testsupport.StandInGame;
import testsupport.StandInGame.OtherUser;

@RunWith(RobolectricTestRunner.class)
public class ChatSdkMessagesTest {
    private ChatServer server;
    private ECKChannelController country;

    /**
     * Logs u1 in on server 12 before every test, and looks up the COUNTRY controller only after
     * that login.
     */
    @Before
    public void setUp() throws Exception {
        StandInGame.init("u1", "12", "a1");
        server = StandInGame.server();
        country = ECKChannelManager.getInstance().getSpecialChannelController(ECKChannelType.COUNTRY);
    }

    /**
     * Reads the channel's rows fresh from the message database on each call and returns the first
     * whose content matches exactly, or null; the controller's memory list is not consulted.
     */
    private static ECKMessageInfo stored(ECKChannelController controller, String content) {
        for (ECKMessageInfo message : ECKDBManager.getInstance().getMessageDB().queryMessageList(controller.channelInfo)) {
            if (content.equals(message.messageContent)) {
                return message;
            }
        }
        return null;
    }

    /**
     * Waits until the in-memory copy reports SendSuccess, then checks that its uuid and serverTime
     * equal the values the server recorded. Last, it checks the database row's uuid and status.
     */
    private void assertStampedBy(ECKChannelController controller, String content, JsonObject onServer) throws Exception {
        StandInGame.waitFor(() -> StandInGame.find(controller, content) != null
                && StandInGame.find(controller, content).messageStatu == ECKMessageStatu.SendSuccess);
        ECKMessageInfo sent = StandInGame.find(controller, content);
        assertEquals(onServer.get("serverUUid").getAsString(), sent.messageUuid);
        assertEquals(onServer.get("serverTime").getAsLong(), sent.serverTime);
        // The row can still lack the reply's uuid after the memory copy is stamped, so the
        // database is polled rather than read once.
        StandInGame.waitFor(() -> sent.messageUuid.equals(stored(controller, content).messageUuid));
        ECKMessageInfo row = stored(controller, content);
        assertEquals(sent.messageUuid, row.messageUuid);
        assertEquals(ECKMessageStatu.SendSuccess, row.messageStatu);
    }

    @Test
    public void sentTextAndShareMessagesAreStampedByTheReplyInMemoryAndInTheDatabase() throws Exception {
        // A text and a share message go to type 1 channel 12, read through the COUNTRY controller;
        // a text to u2 uses type 1000, read through u2's SINGLE controller.
        ChatSDKManager.sendMessage(1, "12", "hello country", "{}");
        ChatSDKManager.sendShareMessage(1, "12", "shared thing", 3, "{}", 2, "{\"k\":1}");
        ChatSDKManager.sendMessage(1000, "u2", "hello u2", "{}");
        // Both server lists must reach their counts before they are indexed; get(0) and get(1) on
        // channel 12 are then expected in send order.
        StandInGame.waitFor(() -> server.messages(1, "12").size() == 2 && server.messages(1000, "u2").size() == 1);

        assertEquals("u1", server.messages(1, "12").get(0).get("senderUserId").getAsString());
        assertEquals("u2", server.messages(1000, "u2").get(0).get("receiverUserId").getAsString());
        assertStampedBy(country, "hello country", server.messages(1, "12").get(0));
        assertStampedBy(country, "shared thing", server.messages(1, "12").get(1));
        // The share message's showType argument, 3, must reach the server unchanged.
        assertEquals(3, server.messages(1, "12").get(1).get("showType").getAsInt());
        ECKChannelController single = ECKChannelManager.getInstance().getChannelController("u2", ECKChannelType.SINGLE);
        assertStampedBy(single, "hello u2", server.messages(1000, "u2").get(0));
    }

    @Test
    public void anotherUsersMessageIsPushedStoredHeardAndDeleted() throws Exception {
        List<ECKMessageInfo> heard = new CopyOnWriteArrayList<>();
        // Only receiveMessage records anything; the other two callbacks stay empty.
        country.addListener(new ECKChannelControllerListener() {
            @Override
            public void receiveMessage(ECKMessageInfo messageInfo) {
                heard.add(messageInfo);
            }

            @Override
            public void loadHistoryMessageFinish(String channelId, ECKChannelType channelType, boolean hasMore) {
            }

            @Override
            public void sendMessageSuccess(ECKMessageInfo messageInfo) {
            }
        });
        OtherUser other = new OtherUser("u9", "12", "a9");
        other.sendChat(1, "12", null, "from u9");
        // Exactly one push is expected, so the list's size doubles as the arrival signal.
        StandInGame.waitFor(() -> heard.size() == 1);

        assertEquals("from u9", heard.get(0).messageContent);
        assertEquals("u9", heard.get(0).sendUserId);
        // After the push, UserManager must know the sender's profile as the server names it.
        assertEquals("name u9", UserManager.getInstance().getUser("u9").getUserName());
        assertNotNull(stored(country, "from u9"));
        // The assertion message is the whole recorded call list, shown if no notifyLastMessage
        // call mentions the text.
        assertTrue(String.valueOf(StandInGame.unity), StandInGame.unity.stream()
                .anyMatch(call -> call.startsWith("notifyLastMessage:") && call.contains("from u9")));

        // The test waits only for the message to leave the memory list, then expects the database
        // row to be gone already.
        assertTrue(server.deleteMessage(heard.get(0).messageUuid));
        StandInGame.waitFor(() -> StandInGame.find(country, "from u9") == null);
        assertEquals(null, stored(country, "from u9"));
        other.close();
    }

    @Test
    public void ownSentMessagesAddNoUnreadCountAndAnotherPlayersPushAddsOne() throws Exception {
        ECKChannelController single = ECKChannelManager.getInstance().getChannelController("u10", ECKChannelType.SINGLE);
        ChatSDKManager.sendMessage(1000, "u10", "mine, not unread", "{}");
        StandInGame.waitFor(() -> StandInGame.find(single, "mine, not unread") != null
                && StandInGame.find(single, "mine, not unread").messageStatu == ECKMessageStatu.SendSuccess);
        // The reply to u1's own send leaves the unread count at 0.
        assertEquals(0, single.channelInfo.unreadMessageCount);

        OtherUser other = new OtherUser("u10", "12", "a10");
        other.sendChat(1000, "u1", "u1", "theirs, unread");
        StandInGame.waitFor(() -> StandInGame.find(single, "theirs, unread") != null);
        // u10 sending to u1 lands in the same SINGLE channel keyed by u10 and raises the count by
        // exactly one.
        assertEquals(1, single.channelInfo.unreadMessageCount);
        other.close();
    }

    @Test
    public void deletingTheNewestAllianceMessageTellsUnityTheOneBeforeIt() throws Exception {
        ECKChannelController alliance = ECKChannelManager.getInstance().getSpecialChannelController(ECKChannelType.ALLIANCE);
        OtherUser other = new OtherUser("u11", "12", "a1");
        // u11 in alliance a1 sends to type 2 channel 12_a1, read through the ALLIANCE controller;
        // waitHeard holds each step until Unity has heard that line, which fixes their order.
        other.sendChat(2, "12_a1", null, "older line");
        StandInGame.waitHeard("older line");
        other.sendChat(2, "12_a1", null, "newest line");
        StandInGame.waitHeard("newest line");
        // Marks how many Unity calls came before the delete, so only later calls are searched for
        // the older line.
        int heard = StandInGame.unity.size();

        assertTrue(server.deleteMessage(StandInGame.find(alliance, "newest line").messageUuid));
        StandInGame.waitFor(() -> StandInGame.unity.subList(heard, StandInGame.unity.size()).stream()
                .anyMatch(call -> call.startsWith("notifyLastMessage") && call.contains("older line")));
        StandInGame.waitFor(() -> StandInGame.find(alliance, "newest line") == null);
        other.close();
    }

    @Test
    public void aMessageListenerThatRemovesItselfLeavesTheNextOneNotified() throws Exception {
        List<String> heard = new CopyOnWriteArrayList<>();
        // The first listener removes itself from MessageWrapper inside onReceive; the second,
        // registered after it, must still be told about 12_a1.
        MessageWrapper.getInstance().registerMessageListener(new SilentListener() {
            @Override
            public void onReceive(ECKChannelInfo channelInfo) {
                MessageWrapper.getInstance().removeMessageListener(this);
            }
        });
        MessageWrapper.getInstance().registerMessageListener(new SilentListener() {
            @Override
            public void onReceive(ECKChannelInfo channelInfo) {
                heard.add(channelInfo.getChannelId());
            }
        });
        OtherUser other = new OtherUser("u8", "12", "a1");
        other.sendChat(2, "12_a1", null, "to every listener");
        StandInGame.waitFor(() -> heard.contains("12_a1"));
        other.close();
    }

    /**
     * Empty MessageListener, so each test overrides only the callback it needs.
     */
    private static class SilentListener implements MessageListener {
        public void onMessageSend(ECKChannelInfo info, ECKMessageInfo messageInfo) {
        }

        public void onScrollText(ECKMessageInfo messageInfo) {
        }

        public void onReceive(ECKChannelInfo channelInfo) {
        }

        public void onLoadMore(ECKChannelInfo channelInfo) {
        }

        public void onMessageDelete() {
        }
    }

    /**
     * Sends each text to channel 12 and waits for its row to carry a uuid before the next send, so
     * later queries see every message stamped.
     */
    private void sendAll(String... texts) throws Exception {
        for (String text : texts) {
            ChatSDKManager.sendMessage(1, "12", text, "{}");
            // The reply's handling ends with the row's update, after the tab's last message is kept.
            StandInGame.waitFor(() -> stored(country, text) != null && !stored(country, text).messageUuid.isEmpty());
        }
    }

    /**
     * Content of one message object in the JSON array a history query returns.
     */
    private static String content(JsonArray page, int index) {
        return page.get(index).getAsJsonObject().get("messageContent").getAsString();
    }

    @Test
    public void lastAndHistoryQueriesReturnTheChannelsMessagesNewestFirstWhenTruncated() throws Exception {
        sendAll("m1", "m2", "m3");

        JsonObject last = JsonParser.parseString(ChatSDKManager.queryLastMessage(1, "12")).getAsJsonObject();
        assertEquals("m3", last.get("messageContent").getAsString());
        // Tab 0's last message must be the same m3 as channel 12's.
        JsonObject lastOfTab = JsonParser.parseString(ChatSDKManager.queryLastMessage(0)).getAsJsonObject();
        assertEquals("m3", lastOfTab.get("messageContent").getAsString());
        long m3Time = StandInGame.find(country, "m3").serverTime;
        // Holds the history query until the wall clock is past m3's serverTime.
        StandInGame.waitFor(() -> System.currentTimeMillis() > m3Time);
        // Start time 0 and size 0 return the whole history, newest first: m3, m2, m1.
        JsonArray all = JsonParser.parseString(ChatSDKManager.queryHistoryMessage(1, "12", 0, 0, true)).getAsJsonArray();
        assertEquals("m3", content(all, 0));
        assertEquals("m2", content(all, 1));
        assertEquals("m1", content(all, 2));
    }

    @Test
    public void historyPageHoldsOnlyMessagesBeforeTheStartTimeAndAtMostTheAskedSize() throws Exception {
        sendAll("p1", "p2", "p3", "p4");
        long p4Time = StandInGame.find(country, "p4").serverTime;

        // With start p4Time and size 2, p4 is excluded and the page holds the two latest earlier
        // messages, p2 then p3, oldest first; p1 falls outside.
        JsonArray page = JsonParser.parseString(ChatSDKManager.queryHistoryMessage(1, "12", p4Time, 2, false)).getAsJsonArray();
        assertEquals(2, page.size());
        assertEquals("p2", content(page, 0));
        assertEquals("p3", content(page, 1));
        // Size 0 lifts the limit; the array may hold more than p1 to p3, so only a lower bound is
        // checked, with p3 last.
        JsonArray unbounded = JsonParser.parseString(ChatSDKManager.queryHistoryMessage(1, "12", p4Time, 0, false)).getAsJsonArray();
        assertEquals("p3", content(unbounded, unbounded.size() - 1));
        assertTrue(unbounded.size() >= 3);
    }
}
