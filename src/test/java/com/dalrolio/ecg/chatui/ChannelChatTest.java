/*
 * Exercises the country chat end to end. Before each test StandInGame.init logs u1 in on server 12
 * in alliance a1, and OtherUser clients post messages to the server from StandInGame.server().
 * Each test opens the chat through ChatSDKManager.showChatActivity and inspects the RecyclerView
 * of rows, finding rows by message text through ChatScreens. What the server stored is read with
 * server.messages(1, "12"), channel type 1 with id 12. Screens.closeAll after each test closes the
 * screens that test opened.
 */
package com.dalrolio.ecg.chatui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.cyvalia.manager.ChatSDKManager;
import com.dalrolio.ecg.chatui.activity.ChatActivity;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.view.MessageShareItemView;
import com.dalrolio.ecg.chatui.view.MessageTextItemView;
import com.dalrolio.ecg.chatui.widget.InputAtTextView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import chatserver.ChatServer;
import testsupport.Screens;
import testsupport.StandInGame;
import testsupport.StandInGame.OtherUser;

/**
 * The country chat (ChatFragment on ChatMainActivity's first tab) as a player uses it against the
 * stand-in chat server: rows by type in time order, sending, other players' messages, @mentions,
 * the new-message tip and the join-alliance tip.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelChatTest {
    /**
     * Id of the text view in each row; ChatScreens.contents collects these texts in list order.
     */
    private static final int CONTENT = R.id.ecg_chatui_chat_message_content;
    private Activity game;
    private ChatServer server;

    @Before
    public void initSdk() throws Exception {
        game = StandInGame.init("u1", "12", "a1");
        server = StandInGame.server();
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void theChannelsMessagesShowAsRowsByTypeInTimeOrder() throws Exception {
        OtherUser other = new OtherUser("u31", "12", "a1");
        other.sendChat(1, "12", null, "rows 1");
        // Waits until u1 has heard the first message before u1 sends the second, so the three
        // messages reach the channel in a fixed order.
        StandInGame.waitHeard("rows 1");
        // u1 sends with empty extra JSON. The poll that follows waits until the server has stored
        // the message before the share message is sent.
        ChatSDKManager.sendMessage(1, "12", "rows 2", "{}");
        StandInGame.waitFor(() -> server.messages(1, "12").stream().anyMatch(m -> "rows 2".equals(m.get("content").getAsString())));
        // Sent with 3 and an extra holding titleInfo and a gameShareMessage image. The test
        // expects this to be drawn by MessageShareItemView with "share title" in it.
        MessageRows.chat(other, 3, "rows 3", "{\"titleInfo\":{\"content\":\"share title\"},\"contentInfo\":{\"contentType\":1},"
                + "\"imageInfo\":{\"gameShareMessage\":{\"bubbleTopImage\":\"top\"}}}");
        StandInGame.waitHeard("rows 3");

        RecyclerView list = openCountryChat();
        List<String> contents = ChatScreens.contents(list, CONTENT);
        // Only the last three rows are compared, since the channel may already hold older messages
        // above them.
        assertEquals(Arrays.asList("rows 1", "rows 2", "rows 3"), contents.subList(contents.size() - 3, contents.size()));
        View received = ChatScreens.row(list, "rows 1");
        View sent = ChatScreens.row(list, "rows 2");
        View share = ChatScreens.row(list, "rows 3");
        assertTrue(received instanceof MessageTextItemView);
        assertTrue(sent instanceof MessageTextItemView);
        assertTrue(share instanceof MessageShareItemView);
        // A received row names its sender; a sent one is laid out on the other side.
        assertTrue(ChatScreens.rows(list).get(list.indexOfChild(received)).contains("name u31"));
        assertTrue(ChatScreens.rows(list).get(list.indexOfChild(share)).contains("share title"));
        // View type 0 is the received text row and 1 the sent one.
        assertEquals(0, list.getChildViewHolder(received).getItemViewType());
        assertEquals(1, list.getChildViewHolder(sent).getItemViewType());
        other.close();
    }

    @Test
    public void typedTextIsSentAndShownAsSent() throws Exception {
        RecyclerView list = openCountryChat();
        View fragment = list.getRootView();

        // The input box must be empty right after sending, without waiting for the server.
        ChatScreens.send(fragment, "typed and sent");
        InputAtTextView edit = fragment.findViewById(R.id.ecg_chatui_input_edit);
        assertEquals("", edit.getText().toString());
        StandInGame.waitFor(() -> server.messages(1, "12").stream().anyMatch(m -> "typed and sent".equals(m.get("content").getAsString())));
        // The row appears with a progress bar while the send is pending. The wait ends once the
        // row exists and its bar is hidden.
        StandInGame.waitFor(() -> {
            View row = ChatScreens.row(list, "typed and sent");
            return row != null && !row.findViewById(R.id.ecg_chatui_chat_message_progressbar).isShown();
        });
        View row = ChatScreens.row(list, "typed and sent");
        // The fail marker must also be hidden, so the bar went away because the send succeeded.
        assertFalse(row.findViewById(R.id.ecg_chatui_chat_message_fail).isShown());
        List<String> contents = ChatScreens.contents(list, CONTENT);
        assertEquals("typed and sent", contents.get(contents.size() - 1));
    }

    @Test
    public void emptyOrBlankTextIsNotSent() throws Exception {
        RecyclerView list = openCountryChat();
        View fragment = list.getRootView();
        // Counts taken before the two attempts; both must be unchanged afterwards.
        int stored = server.messages(1, "12").size();
        int rows = list.getAdapter().getItemCount();

        ChatScreens.send(fragment, "");
        ChatScreens.send(fragment, "   ");
        // There is no event to wait for when nothing should happen. The fixed pause gives a
        // wrongly sent message time to reach the server and the list before the counts are
        // compared.
        Thread.sleep(300);
        StandInGame.waitFor(() -> true);
        assertEquals(stored, server.messages(1, "12").size());
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    @Test
    public void anotherPlayersMessageAppearsAtTheBottom() throws Exception {
        RecyclerView list = openCountryChat();
        OtherUser other = new OtherUser("u33", "12", "a1");
        other.sendChat(1, "12", null, "arrives while open");

        StandInGame.waitFor(() -> ChatScreens.row(list, "arrives while open") != null);
        List<String> contents = ChatScreens.contents(list, CONTENT);
        assertEquals("arrives while open", contents.get(contents.size() - 1));
        // The last child is the bottom row on screen, and it must name the sender u33.
        assertTrue(ChatScreens.rows(list).get(list.getChildCount() - 1).contains("name u33"));
        other.close();
    }

    @Test
    public void atOffersTheChannelsMembersAndPutsTheChosenNameInTheText() throws Exception {
        OtherUser other = new OtherUser("u34", "12", "a1");
        // u34 speaks before the chat opens so it is among the channel's members offered for
        // mentions.
        other.sendChat(1, "12", null, "mention me");
        StandInGame.waitHeard("mention me");
        RecyclerView list = openCountryChat();
        InputAtTextView edit = list.getRootView().findViewById(R.id.ecg_chatui_input_edit);

        edit.requestFocus();
        // "name u3" is a prefix of u34's name "name u34", so other names may be offered too. This
        // is why the offered entries are searched below.
        edit.setText("hi @name u3");
        // The filter runs on its own thread; the framework then drops the list down (Robolectric's
        // window has no focus, so the test does it).
        StandInGame.waitFor(() -> edit.getAdapter() != null && edit.getAdapter().getCount() > 0);
        edit.showDropDown();
        StandInGame.waitFor(() -> true);
        int position = -1;
        // Keeps the last matching position. Any match serves, since all of them carry the name
        // "name u34".
        for (int i = 0; i < edit.getAdapter().getCount(); i++) {
            if ("name u34".equals(name(edit, i))) {
                position = i;
            }
        }
        assertTrue("u34 not offered", position >= 0);
        // mPopup is AutoCompleteTextView's private ListPopupWindow. Clicking an item there stands
        // for the user's choice.
        ListPopupWindow popup = ReflectionHelpers.getField(edit, "mPopup");
        popup.performItemClick(position);
        StandInGame.waitFor(() -> true);
        // The choice replaces the typed "@name u3" with the full name and adds a trailing space.
        assertEquals("hi @name u34 ", edit.getText().toString());

        list.getRootView().findViewById(R.id.ecg_chatui_input_send_layout).performClick();
        StandInGame.waitFor(() -> server.messages(1, "12").stream().anyMatch(m -> "hi @name u34 ".equals(m.get("content").getAsString())));
        JsonObject sent = server.messages(1, "12").stream().filter(m -> "hi @name u34 ".equals(m.get("content").getAsString())).findFirst().get();
        // The mention is sent in extra.atUids as the user id, not as the display name in the text.
        assertEquals("u34", sent.getAsJsonObject("extra").get("atUids").getAsString());
        other.close();
    }

    @Test
    public void deletingTheSpaceAfterAMentionRemovesItAndTheNextMentionMovesWithTheText() throws Exception {
        InputAtTextView edit = openCountryChat().getRootView().findViewById(R.id.ecg_chatui_input_edit);
        // ChatFragment restores a draft's mentions this way.
        edit.setText("@bob hi @amy ");
        // Entry starts are offsets into the text: bob at 0 and amy at 8 in "@bob hi @amy ".
        edit.setInputAtList(Arrays.asList(new InputAtTextView.Entry(null, "bob", 0), new InputAtTextView.Entry(null, "amy", 8)));

        // Deleting index 4, the space after "@bob", removes the whole five-character mention "@bob
        // ". The text left is "hi @amy ", and amy's start moves from 8 to 3.
        edit.getText().delete(4, 5);
        assertEquals("hi @amy ", edit.getText().toString());
        assertEquals(3, edit.getAtList().getEntries().get(0).getStart());
    }

    @Test
    public void theNewMessageTipCountsMessagesArrivingWhileScrolledUpAndLeadsToThem() throws Exception {
        OtherUser other = new OtherUser("u35", "12", "a1");
        // Fifteen messages, enough for the list to scroll, which the test confirms after scrolling
        // to the top.
        for (int i = 0; i < 15; i++) {
            other.sendChat(1, "12", null, "fill " + i);
        }
        StandInGame.waitHeard("fill 14");
        RecyclerView list = openCountryChat();
        View tip = list.getRootView().findViewById(R.id.ecg_chatui_chat_fragment_new_message_tip);
        list.scrollToPosition(0);
        StandInGame.waitFor(() -> true);
        // Being able to scroll down shows the list is not at its end. The tip must still be hidden
        // at this point, because nothing has arrived yet.
        assertTrue(list.canScrollVertically(1));
        assertFalse(tip.isShown());

        other.sendChat(1, "12", null, "new 1");
        other.sendChat(1, "12", null, "new 2");
        // Two arrivals while scrolled up must show the tip with the title "2".
        StandInGame.waitFor(() -> tip.isShown() && "2".equals(tipTitle(tip)));

        tip.findViewById(R.id.ecg_chatui_chat_fragment_tip_button).performClick();
        StandInGame.waitFor(() -> true);
        assertFalse(tip.isShown());
        // The tip's button hides the tip and brings the list to its end, so there is nothing left
        // to scroll down to.
        assertFalse(list.canScrollVertically(1));
        other.close();
    }

    @Test
    public void openingTheChatReadsItsUnreadMessagesAndThisFlavourMarksNoSeparator() throws Exception {
        OtherUser other = new OtherUser("u36", "12", "a1");
        other.sendChat(1, "12", null, "unread 1");
        other.sendChat(1, "12", null, "unread 2");
        StandInGame.waitHeard("unread 2");
        // Fetches the country conversation by its type with a null id. blockingGet waits for the
        // result on this thread.
        IConversationView country = ChatApiManager.getInstance().getConversation()
                .querySingleConversation(null, ConversationType.COUNTRY.value()).blockingGet();
        // At least two, since the channel may already hold other unread messages.
        assertTrue(country.getUnreadCount() >= 2);

        RecyclerView list = openCountryChat();
        List<String> contents = ChatScreens.contents(list, CONTENT);
        assertEquals(Arrays.asList("unread 1", "unread 2"), contents.subList(contents.size() - 2, contents.size()));
        // The separator above the first unread message belongs to the walkingdead flavour; this
        // build is px6.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertFalse(list.getChildAt(i).findViewById(R.id.ecg_chatui_chat_new_message_ll).isShown());
        }
        // The conversation fetched before the chat opened now reports zero unread.
        assertEquals(0, country.getUnreadCount());
        other.close();
    }

    @Test
    public void withoutAnAllianceTheAllianceChatOffersToJoinOne() throws Exception {
        // The game tells the library that the player left the alliance.
        ChatSDKManager.updateUser("u1", "name u1", "token", System.currentTimeMillis(), 1, 2, "http://img/u1", 3, "", "", 0, "{}");
        try {
            // A conversation row opens its chat this way (ConversationFragment).
            ChatActivity.showActivity(game, null, ConversationType.ALLIANCE.value());
            Activity chat = Screens.open(game);
            View tip = chat.findViewById(R.id.ecg_chatui_chat_fragment_alliance_tip);
            assertTrue(tip.isShown());
            // While the join tip is shown, the input box is disabled.
            assertFalse(chat.findViewById(R.id.ecg_chatui_input_edit).isEnabled());
            int heard = StandInGame.unity.size();

            tip.findViewById(R.id.ecg_chatui_chat_fragment_tip_button).performClick();
            // Only calls after heard are searched, so the tap on the tip itself must send
            // joinAlliance to Unity.
            StandInGame.waitFor(() -> StandInGame.unity.subList(heard, StandInGame.unity.size()).contains("joinAlliance"));
        } finally {
            // The short pause gives the restoring update a later System.currentTimeMillis() than
            // the update that cleared the alliance.
            Thread.sleep(5);
            ChatSDKManager.updateUser("u1", "name u1", "token", System.currentTimeMillis(), 1, 2, "http://img/u1", 3, "a1", "all", 0, "{}");
        }
    }

    private RecyclerView openCountryChat() throws Exception {
        // Channel type 1 with no id opens ChatMainActivity on the country page. The list returned
        // is the country chat's.
        ChatSDKManager.showChatActivity(game, 1, null);
        Activity main = Screens.open(game);
        return main.findViewById(R.id.ecg_chatui_chat_fragment_list);
    }

    private static String tipTitle(View tip) {
        return ((android.widget.TextView) tip.findViewById(R.id.ecg_chatui_chat_fragment_tip_title)).getText().toString();
    }

    /**
     * Display name of the dropdown entry at position, or null when that item is not an IFriend.
     */
    private static String name(AutoCompleteTextView edit, int position) {
        Object item = edit.getAdapter().getItem(position);
        return item instanceof com.dalrolio.ecg.chatui.data.model.IFriend ? ((com.dalrolio.ecg.chatui.data.model.IFriend) item).getName() : null;
    }
}
