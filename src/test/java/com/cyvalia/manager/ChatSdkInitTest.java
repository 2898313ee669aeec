/*
 * Checks SDK start-up end to end against the ChatServer from StandInGame. Before u1 exists, u7 on
 * server 12 sends a type 1 line to channel 12 and a type 1000 line to u1. Then StandInGame.init
 * logs u1 in. The test checks the current user's profile and the server's user record. It also
 * checks the web socket URL in ECKGlobalConfig, the history synced into the COUNTRY and SINGLE
 * controllers, and the notifyChatInitFinish call recorded in StandInGame.unity.
 */
package com.cyvalia.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvalia.service.model.UserInfo;
import com.cyvalia.user.UserManager;
import com.lanvetor.channel.ECKChannelController;
import com.lanvetor.channel.ECKChannelManager;
import com.lanvetor.channel.ECKMessageInfo;
import com.lanvetor.common.ECKChannelType;
import com.lanvetor.globalconfig.ECKGlobalConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import chatserver.ChatServer;
import testsupport.StandInGame;
import testsupport.StandInGame.OtherUser;

@RunWith(RobolectricTestRunner.class)
public class ChatSdkInitTest {

    /**
     * Joins each in-memory message's content with a trailing ';', in list order, so one string
     * comparison checks both the texts and their count.
     */
    private static String contents(ECKChannelController controller) {
        StringBuilder text = new StringBuilder();
        for (ECKMessageInfo message : controller.channelInfo.getMessageList()) {
            text.append(message.messageContent).append(';');
        }
        return text.toString();
    }

    @Test
    public void initSdkConfiguresConnectsLogsInSyncsHistoryAndTellsUnity() throws Exception {
        ChatServer server = StandInGame.server();
        OtherUser other = new OtherUser("u7", "12", "a7");
        other.sendChat(1, "12", null, "said before login");
        other.sendChat(1000, "u1", "u1", "private before login");
        // Waits until the server holds the private line, so it exists before login and must reach
        // u1 through the sync rather than as a push.
        StandInGame.waitFor(() -> server.messages(1000, "u1").size() == 1);

        StandInGame.init("u1", "12", "a1");

        UserInfo user = UserManager.getInstance().getCurrentUser();
        assertEquals(12, user.getServerId());
        assertEquals("http://img/u1", user.getPhotoUrl());
        assertEquals("2", user.getUserLanguage());
        assertEquals("12", server.user("u1").get("serverId").getAsString());
        assertEquals(server.socketUrl(), ECKGlobalConfig.getInstance().urlForWebSocket);
        ECKChannelManager channels = ECKChannelManager.getInstance();
        StandInGame.waitFor(() -> contents(channels.getSpecialChannelController(ECKChannelType.COUNTRY)).contains("said before login"));
        assertEquals("private before login;", contents(channels.getChannelController("u7", ECKChannelType.SINGLE)));
        assertTrue(StandInGame.unity.contains("notifyChatInitFinish"));
        other.close();
    }
}
