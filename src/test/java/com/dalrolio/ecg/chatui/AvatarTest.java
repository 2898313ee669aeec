/*
 * Drives a message row's AvatarView for two senders on server 12 in alliance a1. The sender u71
 * sends a profile with a picture URL; u72 sends no picture from this test. The pictured row is
 * checked through the Glide Request stored as its ImageView's tag, reading private fields by
 * reflection. The plain row must carry no tag and show the default avatar resource. Clicks on the
 * plain avatar must start ChatActivity as a single chat with u72 and send no showPlayer call to
 * Unity.
 */
package com.dalrolio.ecg.chatui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.bumptech.glide.request.Request;
import com.dalrolio.ecg.chatui.activity.ChatActivity;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.view.MessageItemView;
import com.dalrolio.ecg.chatui.widget.AvatarView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import testsupport.StandInGame;
import testsupport.StandInGame.OtherUser;

/**
 * A message row's avatar: the sender's picture through AvatarApiImpl and Glide, or the default
 * avatar, and what a tap on it does in this build's flavour (px6).
 */
@RunWith(RobolectricTestRunner.class)
public class AvatarTest {

    /** The profile another player's client sends with its switch request, here with a picture. */
    private static void sendProfile(String userId, String headPicUrl) throws Exception {
        // lastUpdateTime is the current time, and serverId 12 and allianceId a1 match the players
        // the test creates.
        JsonObject user = new JsonObject();
        user.addProperty("userId", userId);
        user.addProperty("userName", "name " + userId);
        user.addProperty("lastUpdateTime", System.currentTimeMillis());
        user.addProperty("serverId", 12);
        user.addProperty("allianceId", "a1");
        user.addProperty("headPicUrl", headPicUrl);
        JsonObject body = new JsonObject();
        body.add("userInfo", user);
        // Posted synchronously to /api/v2 on the server from StandInGame.server(). The response is
        // closed unread, so only the request's effect matters.
        new OkHttpClient().newCall(new okhttp3.Request.Builder().url(StandInGame.server().baseUrl() + "/api/v2")
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build()).execute().close();
    }

    @Test
    public void aRowAsksGlideForTheSendersPictureOrShowsTheDefaultAndATapOpensTheirChat() throws Exception {
        // Logs in the local player u1. Intents started by the screens are read back from the
        // returned Activity.
        Activity game = StandInGame.init("u1", "12", "a1");
        OtherUser pictured = new OtherUser("u71", "12", "a1");
        // Only u71 is given a headPicUrl. The assertions further down rely on u72 having none.
        sendProfile("u71", "http://pictures.example/u71.png");
        OtherUser plain = new OtherUser("u72", "12", "a1");
        // Channel type 1 with id 12 is the country channel of server 12 in these tests.
        pictured.sendChat(1, "12", null, "with picture");
        plain.sendChat(1, "12", null, "without picture");

        AvatarView avatar = MessageRows.show(MessageRows.countryMessage("with picture")).findViewById(R.id.ecg_chatui_avater_container);
        ImageView picture = avatar.getAvatarView();
        // Glide keeps its in-flight Request as the view's tag. Its model field is the URL being
        // loaded, and placeholderResourceId is the image shown until that load finishes.
        Request request = (Request) picture.getTag();
        assertEquals("http://pictures.example/u71.png", ReflectionHelpers.getField(request, "model"));
        // The placeholder must be the default avatar, so the row looks the same as a row without a
        // picture while the picture loads.
        assertEquals(avatar.getDefaultAvatar(), (int) ReflectionHelpers.getField(request, "placeholderResourceId"));

        MessageItemView row = MessageRows.show(MessageRows.countryMessage("without picture"));
        AvatarView noPicture = row.findViewById(R.id.ecg_chatui_avater_container);
        // No tag means Glide was never asked for a picture. The default avatar is set directly,
        // and the shadow drawable reports the resource it came from.
        assertNull(noPicture.getAvatarView().getTag());
        assertEquals(noPicture.getDefaultAvatar(), shadowOf(noPicture.getAvatarView().getDrawable()).getCreatedFromResId());

        // In px6 a tap on the picture opens a single chat with the sender; showPlayer goes to
        // Unity only in the crimecity and walkingdead flavours.
        int mark = StandInGame.unity.size();
        // performClick returns true only when a click listener is set, so both the container and
        // the inner image must react to taps.
        assertTrue(noPicture.performClick());
        assertTrue(noPicture.getAvatarView().performClick());
        StandInGame.waitFor(() -> true);
        Intent chat = shadowOf(game).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // For a single chat, the conversation id is the other player's user id.
        assertEquals("u72", chat.getStringExtra("conversation_id"));
        assertEquals(ConversationType.SINGLE.value(), chat.getIntExtra("conversation_type", -1));
        // Only Unity calls made after mark are scanned, so showPlayer calls from setting up the
        // rows do not count.
        assertFalse(StandInGame.unity.subList(mark, StandInGame.unity.size()).stream().anyMatch(call -> call.startsWith("showPlayer")));
        pictured.close();
        plain.close();
    }
}
