package com.cyvalia.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvalia.utils.ChannelHelper;
import com.lanvetor.channel.ECKChannelManager;
import com.lanvetor.common.ECKChannelType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import testsupport.StandInGame;

@RunWith(RobolectricTestRunner.class)
public class ChatSdkRoomsTest {

    @Test
    public void roomCommandsRegisterOrLeaveTheChannelAndTellUnity() throws Exception {
        StandInGame.init("u1", "12", "a1");

        ChatSDKManager.joinGlobalRoom();
        StandInGame.waitFor(() -> StandInGame.unity.contains("notifyRoomJoin:{\"channelId\":\"global\",\"channelType\":3}"));
        assertEquals("global", ECKChannelManager.getInstance().getSpecialChannelController(ECKChannelType.GLOBAL).channelInfo.getChannelId());
        assertTrue(ChannelHelper.hasGlobalChannel());

        ChatSDKManager.joinSpecialRoom("fr");
        StandInGame.waitFor(() -> StandInGame.unity.contains("notifyRoomJoin:{\"channelId\":\"local_fr\",\"channelType\":4}"));
        assertTrue(ChannelHelper.hasLocalChannel());

        ChatSDKManager.joinRoom("r7", 3);
        StandInGame.waitFor(() -> StandInGame.unity.contains("notifyRoomJoin:{\"channelId\":\"r7\",\"channelType\":3}"));
        assertEquals(Collections.singletonList("u1"), StandInGame.server().roomMembers("r7"));

        ChatSDKManager.quitRoom("r7", 3);
        StandInGame.waitFor(() -> StandInGame.unity.contains("notifyRoomQuit:{\"channelId\":\"r7\",\"channelType\":3}"));
        assertTrue(StandInGame.server().roomMembers("r7").isEmpty());
    }
}
