/*
 * Checks edge rules after u1 logs in. An HTTP reply whose code is not 1 yields a null map. A push
 * from an unknown user opens a SINGLE channel for that user. u1's own lines sent from a second
 * connection appear in the single channel but not in the COUNTRY channel.
 */
package com.cyvalia.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvalia.constant.Define;
import com.lanvetor.channel.ECKChannelController;
import com.lanvetor.channel.ECKChannelManager;
import com.lanvetor.channel.ECKMessageInfo;
import com.lanvetor.common.ECKChannelType;
import com.lanvetor.http.ECKHttpManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import testsupport.StandInGame;
import testsupport.StandInGame.OtherUser;

@RunWith(RobolectricTestRunner.class)
public class ChatSdkRulesTest {

    @Before
    public void setUp() throws Exception {
        StandInGame.init("u1", "12", "a1");
    }

    private static boolean has(ECKChannelController controller, String content) {
        for (ECKMessageInfo message : controller.channelInfo.getMessageList()) {
            if (content.equals(message.messageContent)) {
                return true;
            }
        }
        return false;
    }

    /** The controller of a channel if the client has one; looking up never creates one here. */
    private static ECKChannelController channel(String channelId) {
        // Skips null entries and matches on channel id alone, whatever the channel type.
        for (ECKChannelController controller : ECKChannelManager.getInstance().getChannelList()) {
            if (controller != null && channelId.equals(controller.channelInfo.getChannelId())) {
                return controller;
            }
        }
        return null;
    }

    @Test
    public void anHttpReplyWhoseCodeIsNotOneGivesNoResult() throws Exception {
        AtomicReference<Map<String, Object>> result = new AtomicReference<>();
        // The callback may run on another thread, so the result passes through an AtomicReference
        // and the latch caps the wait at five seconds.
        CountDownLatch done = new CountDownLatch(1);
        // A wrong sign makes the stand-in answer code 0.
        ECKHttpManager.getInstance().getUrl(Define.ChatUrl.Config.getUrl()
                + "v2global_config?appId=app1&userId=u1&sign=wrong&time=1", (map, exception) -> {
            result.set(map);
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The callback still runs, with a null map.
        assertNull(result.get());
    }

    @Test
    public void aPushForAnUnknownSingleChatOpensThatChannel() throws Exception {
        // The sender is on server 30, unlike u1 on server 12.
        OtherUser stranger = new OtherUser("u8", "30", "a8");
        stranger.sendChat(1000, "u1", "u1", "hello stranger");
        StandInGame.waitFor(() -> channel("u8") != null && has(channel("u8"), "hello stranger"));
        assertEquals(ECKChannelType.SINGLE, channel("u8").channelInfo.getChannelType());
        stranger.close();
    }

    @Test
    public void ownMessagesFromAnotherDeviceAreIgnoredInSpecialChannelsOnly() throws Exception {
        OtherUser otherDevice = new OtherUser("u1", "12", "a1");
        otherDevice.sendChat(1, "12", null, "own country line");
        otherDevice.sendChat(1000, "u5", "u5", "own private line");
        // The country line was sent first, so waiting for the private line also gives the country
        // push time to arrive before its absence is checked.
        StandInGame.waitFor(() -> channel("u5") != null && has(channel("u5"), "own private line"));

        ECKChannelController country = ECKChannelManager.getInstance().getSpecialChannelController(ECKChannelType.COUNTRY);
        assertNotNull(country);
        // The server did record the country line, so its absence comes from the client, not from a
        // lost send.
        assertEquals(1, StandInGame.server().messages(1, "12").size());
        assertFalse(has(country, "own country line"));
        otherDevice.close();
    }
}
