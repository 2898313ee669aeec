/*
 * Drives the conversation list screens as player u1. Other players, made as OtherUser, send chats
 * to u1, and each test waits until the library has them before it checks a list. ChatScreens reads
 * the list by laying it out tall enough to bind every row, then joining each row's visible texts
 * with "|". Rows are therefore matched by a text prefix or substring rather than by adapter
 * position. Taps are checked by taking the next started Intent from the Robolectric shadow of the
 * activity that hosts the list.
 */
package com.dalrolio.ecg.chatui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyvalia.manager.ChatSDKManager;
import com.dalrolio.ecg.chatui.activity.BlockConversationActivity;
import com.dalrolio.ecg.chatui.activity.ChatActivity;
import com.dalrolio.ecg.chatui.activity.ModConversationActivity;
import com.dalrolio.ecg.chatui.activity.ShieldFriendActivity;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import testsupport.Screens;
import testsupport.StandInGame;
import testsupport.StandInGame.OtherUser;

/**
 * The conversation lists: ChatMainActivity's "other" tab (CustomFragment), the blocked and the mod
 * conversations (ConversationFragment with getBlockArgs / getModArgs), against the stand-in chat
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationListsTest {
    /**
     * The activity StandInGame.init returns. Every screen in these tests is started from it,
     * through showChatActivity or a showActivity method, and then fetched with Screens.open(game).
     */
    private Activity game;

    /**
     * Runs before each test, so every test begins from a fresh init as u1. The OtherUser instances
     * are built with the same two further values, "12" and "a1".
     */
    @Before
    public void initSdk() throws Exception {
        game = StandInGame.init("u1", "12", "a1");
    }

    /**
     * Runs after each test, so no screen opened by one test is still open when the next test
     * starts.
     */
    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /**
     * Two players each send u1 one chat, one after the other. The test then checks the order of
     * the other tab's rows and that tapping a row opens the right screen.
     */
    @Test
    public void theOtherTabListsItsRowsInCustomItemManagersOrderAndOpensThem() throws Exception {
        OtherUser older = new OtherUser("u51", "12", "a1");
        older.sendChat(1000, "u1", "u1", "older chat");
        // Waits until the first chat is heard before the second player exists. This makes u51's
        // chat strictly older than u52's, which the newest-first check at 158 depends on.
        StandInGame.waitHeard("older chat");
        OtherUser newer = new OtherUser("u52", "12", "a1");
        newer.sendChat(1000, "u1", "u1", "newer chat");
        StandInGame.waitHeard("newer chat");

        // Opened only after both chats are heard, so both rows are present when the list is first
        // laid out.
        RecyclerView list = openOtherTab();
        List<String> rows = ChatScreens.rows(list);
        // The shield list, then the system and mod messages, then the chats, newest first (px6
        // shows no address book).
        assertTrue(rows.get(0).startsWith(LanguageManager.getLangKey("132516") + "|"));
        // Row 1 must begin with this key followed by the separator, so the key has to be that
        // row's first visible text.
        assertTrue(rows.get(1).startsWith(LanguageManager.getLangKey("132519") + "|"));
        assertTrue(rows.get(2).startsWith(LanguageManager.getLangKey("132000") + "|"));
        // index gives -1 when no row starts with the text. A missing row then fails the check
        // below, because 2 < -1 is false.
        int u52 = index(rows, "name u52|");
        int u51 = index(rows, "name u51|");
        // Passing the rows as the message shows the whole list when the check fails. Example: rows
        // for u52 at 3 and u51 at 4 pass, while the reverse order fails.
        assertTrue(rows.toString(), 2 < u52 && u52 < u51);

        // The list's context is the main screen that hosts it. Its shadow therefore records the
        // Intents started by the row taps below.
        Activity main = (Activity) list.getContext();
        // row returns the first row whose joined texts contain the given text. The trailing "|"
        // stops "name u51" from also matching a longer name such as "name u510".
        ChatScreens.row(list, "name u51|").findViewById(R.id.ecg_chatui_fragment_messages_item).performClick();
        // getNextStartedActivity removes the Intent it returns. Each later check therefore sees
        // only what the following tap started.
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("u51", chat.getStringExtra("conversation_id"));
        // 0 is the default, so the check also fails when the extra is missing.
        assertEquals(6, chat.getIntExtra("conversation_type", 0));

        // The mod row is found by its text. It opens ModConversationActivity, not a chat.
        ChatScreens.row(list, LanguageManager.getLangKey("132000") + "|").findViewById(R.id.ecg_chatui_fragment_messages_item).performClick();
        assertEquals(ModConversationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ChatScreens.row(list, LanguageManager.getLangKey("132516") + "|").findViewById(R.id.ecg_chatui_fragment_messages_item).performClick();
        assertEquals(ShieldFriendActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        older.close();
        newer.close();
    }

    /**
     * The list is opened before the peer sends anything, so the row must appear and update while
     * the screen is already showing.
     */
    @Test
    public void aChatRowShowsItsLastMessageAndUnreadCountFromTheData() throws Exception {
        OtherUser peer = new OtherUser("u53", "12", "a1");
        RecyclerView list = openOtherTab();
        peer.sendChat(1000, "u1", "u1", "first unread");
        peer.sendChat(1000, "u1", "u1", "second unread");
        // The null check comes first because unread dereferences the row. The condition holds only
        // after both messages have been counted.
        StandInGame.waitFor(() -> ChatScreens.row(list, "name u53|") != null && "2".equals(unread(list, "name u53|")));
        View row = ChatScreens.row(list, "name u53|");
        assertEquals("second unread", text(row, R.id.ecg_chatui_fragment_messages_item_content));
        // isShown is true only if the container and every ancestor are visible. A count of zero
        // hides it, as the wait at 190 relies on.
        assertTrue(row.findViewById(R.id.ecg_chatui_fragment_messages_unread_indicate_container).isShown());

        // Reading the chat clears its count, seen on coming back to the list.
        ChatSDKManager.showChatActivity(game, 1000, "u53");
        // Screens.open(game) gives the chat screen started by the call above. Screens.back then
        // leaves it, returning to the list.
        Screens.open(game);
        Screens.back();
        // Waits rather than asserting, because the cleared count reaches the list row after the
        // chat screen has been left.
        StandInGame.waitFor(() -> !ChatScreens.row(list, "name u53|").findViewById(R.id.ecg_chatui_fragment_messages_unread_indicate_container).isShown());
        peer.close();
    }

    /**
     * Two messages are sent while u1 is offline. They can reach the library only through the sync
     * at reconnect, and the row must show the newer one.
     */
    @Test
    public void messagesSyncedAtLoginGiveTheRowTheirNewestAsLastMessage() throws Exception {
        OtherUser peer = new OtherUser("u54", "12", "a1");
        // Dropping the connection before the sends means the chats are not pushed live to u1.
        Screens.dropConnection();
        peer.sendChat(1000, "u1", "u1", "while offline 1");
        peer.sendChat(1000, "u1", "u1", "while offline 2");
        Screens.reconnect();

        RecyclerView list = openOtherTab();
        // The row appears only once the sync after reconnect has been processed, so the test waits
        // for it first.
        StandInGame.waitFor(() -> ChatScreens.row(list, "name u54|") != null);
        assertEquals("while offline 2", text(ChatScreens.row(list, "name u54|"), R.id.ecg_chatui_fragment_messages_item_content));
        peer.close();
    }

    @Test
    public void theBlockedAndModListsOpenWithTheirTitles() throws Exception {
        // ConversationFragment opens the blocked list from its folded row, CustomFragment the mod
        // list from its fixed row; this build blocks no one and the server sends no mod messages.
        BlockConversationActivity.showActivity(game);
        // Screens.open(game) gives the screen the static showActivity call above started.
        Activity block = Screens.open(game);
        assertEquals(LanguageManager.getLangKey(""), text(block.getWindow().getDecorView(), R.id.ecg_chatui_actionbar_title));
        // Zero items, because no user is blocked and the server sends no mod messages in this
        // setup.
        assertEquals(0, ((RecyclerView) block.findViewById(R.id.ecg_chatui_conversation_list)).getAdapter().getItemCount());

        ModConversationActivity.showActivity(game);
        Activity mod = Screens.open(game);
        // Same check for the mod list: its title comes from key "132000", the same key as the mod
        // row on the other tab.
        assertEquals(LanguageManager.getLangKey("132000"), text(mod.getWindow().getDecorView(), R.id.ecg_chatui_actionbar_title));
        assertEquals(0, ((RecyclerView) mod.findViewById(R.id.ecg_chatui_conversation_list)).getAdapter().getItemCount());
    }

    /**
     * Asks the library for its main screen with -1 and no conversation id. It then returns that
     * screen's conversation list, which the class comment calls the other tab.
     */
    private RecyclerView openOtherTab() throws Exception {
        ChatSDKManager.showChatActivity(game, -1, null);
        Activity main = Screens.open(game);
        return main.findViewById(R.id.ecg_chatui_conversation_list);
    }

    /**
     * A linear scan for the first row starting with the given text. It returns -1 when no row
     * does.
     */
    private static int index(List<String> rows, String start) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).startsWith(start)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Throws if the id is absent under parent or the view is not a TextView. Callers pass only ids
     * of text views.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Throws when the row is not yet shown, because ChatScreens.row then returns null. The wait at
     * 181 checks for the row before calling this.
     */
    private static String unread(RecyclerView list, String row) {
        return text(ChatScreens.row(list, row), R.id.ecg_chatui_fragment_messages_unread_indicate_text);
    }
}
