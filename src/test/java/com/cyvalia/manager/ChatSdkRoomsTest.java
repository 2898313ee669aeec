/*
 * Tests the room commands of ChatSDKManager after u1 logs in. It joins the global room, local
 * rooms and room r7, quits r7, receives a local room message, and joins a local room after a
 * history query with an unknown channel type. Progress shows in the notifyRoomJoin and
 * notifyRoomQuit calls in StandInGame.unity, the server's room member lists and ChannelHelper.
 */
package com.cyvalia.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvalia.utils.ChannelHelper;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.lanvetor.channel.ECKChannelManager;
import com.lanvetor.common.ECKChannelType;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import testsupport.StandInGame;
import testsupport.StandInGame.OtherUser;

@RunWith(RobolectricTestRunner.class)
public class ChatSdkRoomsTest {

    @Test
    public void roomCommandsRegisterOrLeaveTheChannelAndTellUnity() throws Exception {
        StandInGame.init("u1", "12", "a1");

        ChatSDKManager.joinGlobalRoom();
        // The join call carries channel id global with type 3, the id the GLOBAL controller then
        // reports.
        StandInGame.waitFor(() -> StandInGame.unity.contains("notifyRoomJoin:{\"channelId\":\"global\",\"channelType\":3}"));
        assertEquals("global", ECKChannelManager.getInstance().getSpecialChannelController(ECKChannelType.GLOBAL).channelInfo.getChannelId());
        assertTrue(ChannelHelper.hasGlobalChannel());

        // Joining special room fr yields channel id local_fr with type 4.
        ChatSDKManager.joinSpecialRoom("fr");
        StandInGame.waitFor(() -> StandInGame.unity.contains("notifyRoomJoin:{\"channelId\":\"local_fr\",\"channelType\":4}"));
        assertTrue(ChannelHelper.hasLocalChannel());

        ChatSDKManager.joinRoom("r7", 3);
        StandInGame.waitFor(() -> StandInGame.unity.contains("notifyRoomJoin:{\"channelId\":\"r7\",\"channelType\":3}"));
        // Joining r7 with type 3 makes u1 its only server-side member; quitting empties the list.
        assertEquals(Collections.singletonList("u1"), StandInGame.server().roomMembers("r7"));

        ChatSDKManager.quitRoom("r7", 3);
        StandInGame.waitFor(() -> StandInGame.unity.contains("notifyRoomQuit:{\"channelId\":\"r7\",\"channelType\":3}"));
        assertTrue(StandInGame.server().roomMembers("r7").isEmpty());
    }

    @Test
    public void aLocalRoomMessageReachesUnityAsALocalOne() throws Exception {
        StandInGame.init("u1", "12", "a1");
        ChatSDKManager.joinSpecialRoom("fr");
        StandInGame.waitFor(() -> StandInGame.unity.contains("notifyRoomJoin:{\"channelId\":\"local_fr\",\"channelType\":4}"));
        OtherUser other = new OtherUser("u9", "12", "a9");
        JsonObject language = new JsonObject();
        language.addProperty("language", "fr");
        // The other user joins local_fr through its own room.JoinLocalRoom request, and sends only
        // once the server lists it as a member.
        other.request("room.JoinLocalRoom", language);
        StandInGame.waitFor(() -> StandInGame.server().roomMembers("local_fr").contains("u9"));

        other.sendChat(4, "local_fr", null, "bonjour");
        String call = StandInGame.waitHeard("bonjour");
        // In the Unity call carrying the text, channelType appears as the string "4".
        assertTrue(call, call.contains("\"channelType\":\"4\""));
        // The local conversation's title is the local chat's language text.
        StandInGame.answers.put("getDialogFromGame:132280", "Local chat");
        // Blocks for the LOCAL conversation of local_fr; its title must be the text the game
        // answers to the queued call.
        assertEquals("Local chat", ChatApiManager.getInstance().getConversation()
                .querySingleConversation("local_fr", ConversationType.LOCAL.value()).blockingGet().getTitle().toString());
        other.close();
    }

    @Test
    public void aQueryOfAnUnknownChannelTypeLeavesLaterLocalRoomsReachable() throws Exception {
        StandInGame.init("u1", "12", "a1");
        ChatSDKManager.joinSpecialRoom("es");
        StandInGame.waitFor(() -> StandInGame.unity.contains("notifyRoomJoin:{\"channelId\":\"local_es\",\"channelType\":4}"));
        ChatSDKManager.sendMessage(4, "local_es", "l1", "{}");
        StandInGame.waitFor(() -> StandInGame.server().messages(4, "local_es").size() == 1);

        // Queries history of type 77, which no channel here uses, and ignores the result; the
        // later join and send to local_it must still work.
        ChatSDKManager.queryHistoryMessage(77, "x", 0, 3, true);
        ChatSDKManager.joinSpecialRoom("it");
        StandInGame.waitFor(() -> StandInGame.unity.contains("notifyRoomJoin:{\"channelId\":\"local_it\",\"channelType\":4}"));
        ChatSDKManager.sendMessage(4, "local_it", "d1", "{}");
        // Waiting on the sum over both rooms also ends the wait if the message lands in the wrong
        // room; the assertion then requires it in local_it.
        StandInGame.waitFor(() -> StandInGame.server().messages(4, "local_it").size()
                + StandInGame.server().messages(4, "local_es").size() == 2);
        assertEquals(1, StandInGame.server().messages(4, "local_it").size());
    }
}
