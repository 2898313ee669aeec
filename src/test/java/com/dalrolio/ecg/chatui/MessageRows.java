package com.dalrolio.ecg.chatui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvalia.data.model.impl.message.BaseMessage;
import com.dalrolio.ecg.chatui.adapter.ChatAdapter;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.view.MessageItemView;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.MessageItem;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvetor.channel.ECKChannelController;
import com.lanvetor.channel.ECKChannelManager;
import com.lanvetor.common.ECKChannelType;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import testsupport.StandInGame;
import testsupport.StandInGame.OtherUser;

/**
 * Country-channel messages as rows of the chat list (ChatAdapter binds them as the chat screen
 * does), each on a screen of its own, and the quick-action popup a tap on a row opens.
 */
final class MessageRows {

    private MessageRows() {
    }

    /** chat.send of another player in the country channel "12", with a show type and an extra. */
    static void chat(OtherUser user, int showType, String content, String extra) {
        JsonObject params = new JsonObject();
        params.addProperty("channelType", 1);
        params.addProperty("channelId", "12");
        params.addProperty("senderUserId", user.userId);
        params.addProperty("sendLocalTime", System.currentTimeMillis());
        params.addProperty("localUUid", "l" + System.nanoTime());
        params.addProperty("content", content);
        params.addProperty("showType", showType);
        params.add("extra", JsonParser.parseString(extra));
        user.request("chat.send", params);
    }

    /** The country channel's message with that content, once the library holds it. */
    static IMessage countryMessage(String content) throws InterruptedException {
        ECKChannelController country = ECKChannelManager.getInstance().getSpecialChannelController(ECKChannelType.COUNTRY);
        StandInGame.waitFor(() -> StandInGame.find(country, content) != null && StandInGame.find(country, content).serverTime > 0);
        return BaseMessage.wrap(StandInGame.find(country, content));
    }

    /** The message as the one row of a chat list on a screen of its own, laid out. */
    static MessageItemView show(IMessage message) throws InterruptedException {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        ChatAdapter adapter = new ChatAdapter(screen);
        list.setAdapter(adapter);
        screen.setContentView(list);
        adapter.setNewData(new ArrayList<>(Collections.singletonList(MessageItem.wrap(message))));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        StandInGame.waitFor(() -> true);
        assertNotNull("no row", list.getChildAt(0));
        return (MessageItemView) list.getChildAt(0);
    }

    /** The quick-action popup shown last, or null while none is showing. */
    static PopupWindow popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    /** The titles of the showing popup's actions, in order. */
    static List<String> actions() {
        List<String> titles = new ArrayList<>();
        for (TextView action : actionViews()) {
            titles.add(action.getText().toString());
        }
        return titles;
    }

    /** Taps the showing popup's action with that title. */
    static void tapAction(String title) throws InterruptedException {
        for (TextView action : actionViews()) {
            if (title.contentEquals(action.getText())) {
                action.performClick();
                StandInGame.waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("no action " + title + " in " + actions());
    }

    private static List<TextView> actionViews() {
        PopupWindow popup = popup();
        assertNotNull("no popup showing", popup);
        ViewGroup track = (ViewGroup) popup.getContentView();
        List<TextView> views = new ArrayList<>();
        for (int i = 0; i < track.getChildCount(); i++) {
            views.add((TextView) track.getChildAt(i));
        }
        return views;
    }
}
