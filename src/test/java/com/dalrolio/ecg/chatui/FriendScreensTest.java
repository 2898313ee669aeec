/*
 * Tests the friends list, the new friend requests screen, the shield list and the user manager's
 * block list as player u1. Relations are first set on the server with relate, whose three flags
 * the test at 497 shows as friend, shielded and a notification flag. They reach the library only
 * after relogin, so each test waits on UserRelationManager before opening a screen. Screens.items
 * returns the adapter's IFriendView items. ids maps them to user ids in adapter order, so an index
 * into ids is also a row position for Screens.row. Server state is read back through
 * ChatServer.relation as JSON.
 */
package com.dalrolio.ecg.chatui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyvalia.data.model.impl.friend.BaseFriend;
import com.cyvalia.service.model.UserInfo;
import com.cyvalia.user.UserManager;
import com.cyvalia.user.UserRelationManager;
import com.dalrolio.ecg.chatui.activity.ChatActivity;
import com.dalrolio.ecg.chatui.activity.ChatFriendActivity;
import com.dalrolio.ecg.chatui.activity.NewFriendActivity;
import com.dalrolio.ecg.chatui.activity.ShieldFriendActivity;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.viewmodel.IFriendView;
import com.dalrolio.ecg.chatui.viewmodel.impl.friend.BaseFriendItem;
import com.lanvetor.user.ECKUserInfo;
import com.lanvetor.user.ECKUserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import chatserver.ChatServer;
import testsupport.StandInGame;

import static testsupport.Screens.items;
import static testsupport.Screens.open;
import static testsupport.Screens.relate;
import static testsupport.Screens.relogin;
import static testsupport.Screens.row;
import static testsupport.Screens.tap;

/**
 * The friend screens as a player uses them, after initSDK as the game calls it, against the
 * stand-in chat server: the friends list, new friend requests and the shield list. Each test uses
 * users of its own; the relations load at login, so a test that sets some logs in again.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendScreensTest {
    /**
     * The activity from init, from which each friend screen is started and then fetched with
     * open(game).
     */
    private Activity game;
    /**
     * Used to read a relation's stored flags back from the server, such as isShielded.
     */
    private ChatServer server;
    /**
     * Read once before each test. The tests poll it until relogin has loaded the relations set
     * with relate.
     */
    private UserRelationManager relations;

    @Before
    public void initSdk() throws Exception {
        // Each test starts from a fresh init as u1, so earlier tests' screens and state do not
        // carry over.
        game = StandInGame.init("u1", "12", "a1");
        server = StandInGame.server();
        relations = UserManager.getInstance().getUserRelation();
    }

    /**
     * Two friends set on the server must show on the friends list after the shield row, and
     * tapping one must open a single chat with them.
     */
    @Test
    public void friendsListShowsTheServersFriendsAndOpensTheirChat() throws Exception {
        relate("fr1", true, false, true);
        relate("fr2", true, false, true);
        // Relations load at login, so without relogin the two friends would not reach the library.
        relogin();
        // Waits on fr2, the last relation set. The test then assumes fr1 has loaded by the same
        // login.
        StandInGame.waitFor(() -> relations.isFriend("fr2"));

        ChatFriendActivity.showActivity(game);
        Activity friends = open(game);
        RecyclerView list = friends.findViewById(R.id.ecg_chatui_friend_list);
        // The list may fill after the screen opens, so the test waits for both ids before reading
        // rows.
        StandInGame.waitFor(() -> ids(list).contains("fr1") && ids(list).contains("fr2"));
        // This build's flavour (px6) shows the shield row first and no group-chat row.
        List<IFriendView> rows = items(list);
        // Position 0 is the shield row, which is also why tapping row 0 at 421 opens
        // ShieldFriendActivity.
        assertTrue(rows.get(0).isShieldFriend());
        // Every row after the first must be a plain friend row, not a group, shield or new-friend
        // row.
        for (IFriendView row : rows.subList(1, rows.size())) {
            assertFalse(row.isGroupChat() || row.isShieldFriend() || row.isNewFriend());
        }

        // The index in ids equals the adapter position, because ids walks the items in adapter
        // order.
        tap(row(list, ids(list).indexOf("fr2")));
        Intent chat = shadowOf(friends).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("fr2", chat.getStringExtra("conversation_id"));
        // 0 is the default, so a missing type extra also fails.
        assertEquals(ConversationType.SINGLE.value(), chat.getIntExtra("conversation_type", 0));

        tap(row(list, 0));
        assertEquals(ShieldFriendActivity.class.getName(), shadowOf(friends).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The new friend screen starts empty. Accepting or refusing a request must each make the
     * screen query its list again, without creating a relation.
     */
    @Test
    public void newFriendScreenShowsTheRequestListAndQueriesItAgainOnAcceptOrIgnore() throws Exception {
        NewFriendActivity.showActivity(game);
        Activity screen = open(game);
        RecyclerView list = screen.findViewById(R.id.ecg_chatui_new_friend_list);
        // Counts the adapter's onChanged calls. Only full data-set changes are counted, not range
        // notifications.
        AtomicInteger shown = new AtomicInteger();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            // Registered before the first load settles, so the screen's own first updates are
            // counted too. They are then reset at 439.
            @Override
            public void onChanged() {
                shown.incrementAndGet();
            }
        });
        // The sleep and the always-true wait give the screen's first load time to finish
        // notifying.
        Thread.sleep(200);
        StandInGame.waitFor(() -> true);
        // Dropping the counts so far means 1 and 2 below count only the changes caused by accept
        // and refuse.
        shown.set(0);

        // The library has no source of requests (FriendApiImpl's list is empty): nothing to show.
        assertEquals(0, list.getAdapter().getItemCount());

        // What a request row's button runs: accept, then ignore. Each tells the friend observers,
        // and the screen asks for the list again; neither changes a relation.
        IFriendView request = BaseFriendItem.wrap(BaseFriend.wrapNew(new UserInfo("rq1")), IFriendView.Type.NEW);
        // A freshly wrapped request starts unaccepted.
        assertFalse(request.isAccept());
        request.acceptFriend();
        // One onChanged after accept. Refuse must then bring the count to exactly 2.
        StandInGame.waitFor(() -> shown.get() == 1);
        request.refuseFriend();
        StandInGame.waitFor(() -> shown.get() == 2);
        assertEquals(0, list.getAdapter().getItemCount());
        // Neither action creates a relation, either in the library or on the server. For the
        // server, relation returns null here.
        assertFalse(relations.isFriend("rq1"));
        assertNull(server.relation("u1", "rq1"));
    }

    /**
     * Unshielding from the shield list must clear the flag on the server and drop the row.
     * Shielding again through the game API must put the user back on a freshly opened list.
     */
    @Test
    public void shieldListUnshieldsFromItsRowAndShowsWhomTheChatShields() throws Exception {
        // sh1 starts shielded and not a friend, so after relogin it belongs only on the shield
        // list.
        relate("sh1", false, true, true);
        relogin();
        StandInGame.waitFor(() -> relations.isShield("sh1"));

        ShieldFriendActivity.showActivity(game);
        Activity shield = open(game);
        RecyclerView list = shield.findViewById(R.id.ecg_chatui_shield_friend_list);
        StandInGame.waitFor(() -> ids(list).contains("sh1"));
        // The row for sh1 is found by its position in ids, then its action button is taken from
        // that row.
        TextView button = row(list, ids(list).indexOf("sh1")).findViewById(R.id.ecg_chatui_friends_item_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        // The button shows the key "105315" text. It is the same label checked again at 484 after
        // re-shielding.
        assertEquals(LanguageManager.getLangKey("105315"), button.getText().toString());

        tap(button);
        // The relation already exists from relate, so reading isShielded does not hit a null
        // object. The wait ends once the server has stored false.
        StandInGame.waitFor(() -> !server.relation("u1", "sh1").get("isShielded").getAsBoolean());
        // The list drops the row after the server change, so this is a separate wait.
        StandInGame.waitFor(() -> !ids(list).contains("sh1"));
        assertFalse(relations.isShield("sh1"));

        // Shielding from a chat message (the chat's shield action) sets it on the server too, and
        // the shield list shows the user again.
        assertTrue(ChatApiManager.getInstance().getGame().shieldFriend("sh1").blockingGet());
        // Waits for the server to store the shield before the list is opened, so the new screen
        // loads the updated relation.
        StandInGame.waitFor(() -> server.relation("u1", "sh1").get("isShielded").getAsBoolean());
        // A fresh screen is opened rather than reusing the old list, so its contents come from a
        // new load.
        ShieldFriendActivity.showActivity(game);
        RecyclerView again = open(game).findViewById(R.id.ecg_chatui_shield_friend_list);
        StandInGame.waitFor(() -> ids(again).contains("sh1"));
        TextView unshield = row(again, ids(again).indexOf("sh1")).findViewById(R.id.ecg_chatui_friends_item_button);
        assertEquals(LanguageManager.getLangKey("105315"), unshield.getText().toString());
    }

    /**
     * The shield relation on the server must also fill ECKUserManager's block list. That manager
     * keeps its own current user, set here directly rather than through login.
     */
    @Test
    public void theServersShieldListFillsTheUserManagersBlockList() throws Exception {
        relate("bl1", false, true, true);
        ECKUserManager users = ECKUserManager.getInstance();
        // Sets the same player as init, with the id, alliance and server-like value in this
        // constructor's order.
        users.setCurrentUserInfo(new ECKUserInfo("u1", "a1", 12));
        // Triggers the block list request. The wait below ends once bl1 is known as shielded.
        users.initRequestBlockUserList();
        StandInGame.waitFor(() -> users.isShieldUser("bl1"));
        // The current user item built from this info reports membership of an alliance.
        assertTrue(users.getCurrentUserItem().isCurrentUserInAlliance());
    }

    /**
     * Four users with different flags show which flag places a user on which list. Only isFriend
     * without a shield reaches the friends list, and only the shield flag reaches the shield list.
     */
    @Test
    public void relationFlagsDecideWhichListAUserIsOn() throws Exception {
        relate("rf-friend", true, false, true);
        // isFriend decides, whatever the notifications; a shield keeps a user off the list.
        relate("rf-notified", false, false, true);
        // A friend whose notification flag is off still belongs on the friends list.
        relate("rf-muted", true, false, false);
        relate("rf-shielded", true, true, true);
        // The four relations all load at this login.
        relogin();
        // Waits on rf-shielded, the last relation set, as the sign that the login has loaded them.
        StandInGame.waitFor(() -> relations.isShield("rf-shielded"));

        ChatFriendActivity.showActivity(game);
        RecyclerView friends = open(game).findViewById(R.id.ecg_chatui_friend_list);
        // The absence checks below mean something only once the list has filled, so the test first
        // waits for a user that must be present.
        StandInGame.waitFor(() -> ids(friends).contains("rf-friend"));
        assertTrue(ids(friends).contains("rf-muted"));
        assertFalse(ids(friends).contains("rf-notified"));
        assertFalse(ids(friends).contains("rf-shielded"));

        ShieldFriendActivity.showActivity(game);
        RecyclerView shielded = open(game).findViewById(R.id.ecg_chatui_shield_friend_list);
        // Same for the shield list: wait for the one expected row, then check the three others are
        // absent.
        StandInGame.waitFor(() -> ids(shielded).contains("rf-shielded"));
        assertFalse(ids(shielded).contains("rf-friend"));
        assertFalse(ids(shielded).contains("rf-notified"));
        assertFalse(ids(shielded).contains("rf-muted"));
    }

    /** The user ids of a friend list's rows (null for its special rows). */
    private static List<String> ids(RecyclerView list) {
        // Rows without a friend, such as the shield row, give null. The list therefore keeps one
        // entry per adapter position.
        List<String> ids = new ArrayList<>();
        for (Object item : items(list)) {
            IFriendView row = (IFriendView) item;
            ids.add(row.getFriend() == null ? null : row.getFriend().getFriendId());
        }
        return ids;
    }
}
