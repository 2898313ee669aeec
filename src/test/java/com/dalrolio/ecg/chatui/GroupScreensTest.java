/*
 * Tests the group screens as player u1. Groups are made by another player's group_v2.create
 * request to the server, whose reply gives the id. Tests wait until ECKChannelManager holds the
 * group before opening its chat and info screen. Friend choice screens are started for a result.
 * Their result Intent is handed back to the caller with receiveResult, after which the caller
 * talks to the server. Server state is checked through ChatServer.group, with "members", "founder"
 * and "name" keys. Pushes other players got are checked through OtherUser.received, keyed by
 * "cmd".
 */
package com.dalrolio.ecg.chatui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvalia.manager.ChatSDKManager;
import com.cyvalia.user.UserManager;
import com.dalrolio.ecg.chatui.activity.ChatActivity;
import com.dalrolio.ecg.chatui.activity.ChatInfoActivity;
import com.dalrolio.ecg.chatui.activity.ChatMainActivity;
import com.dalrolio.ecg.chatui.activity.FriendChoiceActivity;
import com.dalrolio.ecg.chatui.activity.GroupChatInfoActivity;
import com.dalrolio.ecg.chatui.activity.GroupListActivity;
import com.dalrolio.ecg.chatui.activity.GroupMemberActivity;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.IChatSettingView;
import com.dalrolio.ecg.chatui.viewmodel.IFriendView;
import com.dalrolio.ecg.chatui.viewmodel.IGroupView;
import com.dalrolio.ecg.chatui.viewmodel.impl.friend.BaseFriendItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvetor.channel.ECKChannelController;
import com.lanvetor.channel.ECKChannelManager;
import com.lanvetor.channel.ECKMessageInfo;
import com.lanvetor.common.ECKChannelType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import chatserver.ChatServer;
import testsupport.StandInGame;
import testsupport.StandInGame.OtherUser;

import static testsupport.Screens.dropConnection;
import static testsupport.Screens.items;
import static testsupport.Screens.open;
import static testsupport.Screens.reconnect;
import static testsupport.Screens.relate;
import static testsupport.Screens.relogin;
import static testsupport.Screens.row;
import static testsupport.Screens.tap;

/**
 * The group screens as a player uses them, after initSDK as the game calls it, against the stand-in
 * chat server: creating a group or adding members, the group list, a group's info screen and the
 * single chat's info screen. Each test uses users and groups of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest {
    /**
     * The chat type passed as sendChat's first argument and to messages for single chats.
     * showChatActivity also takes it to open a single chat.
     */
    private static final int SINGLE = 1000;
    /**
     * The same type argument for group chats, used by sendChat, messages and showChatActivity.
     */
    private static final int GROUP = 2000;
    /**
     * The activity from init, from which the chat, group list and info screens are started.
     */
    private Activity game;
    /**
     * Used to read back groups and messages as the server stores them.
     */
    private ChatServer server;

    /**
     * Runs before each test, so each starts from a fresh init as u1. Each test names its own users
     * and groups so their server state does not clash.
     */
    @Before
    public void initSdk() throws Exception {
        // u1 is the player the screens act as. Groups made below include or exclude "u1" by that
        // id.
        game = StandInGame.init("u1", "12", "a1");
        server = StandInGame.server();
    }

    /**
     * The plus button on the main screen opens a friend choice screen filtered by a search. The
     * two chosen friends become a new group with u1, and its chat is opened.
     */
    @Test
    public void plusButtonCreatesAGroupOfTheChosenFriendsAndOpensItsChat() throws Exception {
        // The owner makes the group that lets the library learn the friends' names. u1 is never
        // the owner of that group.
        OtherUser owner = new OtherUser("cg-owner", "12", "a1");
        // Each friend needs an OtherUser so the server knows it, and a friend relation with u1.
        for (String friend : new String[]{"cg-ann", "cg-anna", "cg-bob"}) {
            new OtherUser(friend, "12", "a1");
            relate(friend, true, false, true);
        }
        // A group u1 shares with them is where the library learns their names.
        createGroup(owner, "club", "u1", "cg-ann", "cg-anna", "cg-bob");
        // Relations load at login, so relogin is what brings the three friends in.
        relogin();
        // Waits on cg-bob, the last friend set, before opening any screen.
        StandInGame.waitFor(() -> UserManager.getInstance().getUserRelation().isFriend("cg-bob"));

        // Opens the main screen, which holds the add button on its action bar.
        ChatSDKManager.showChatActivity(game, 1, null);
        Activity main = open(game);
        tap(main.findViewById(R.id.ecg_chatui_actionbar_add));
        // Only peeks, leaving the Intent in place so open(main) can still start it. It is kept for
        // handing the result back at 650.
        Intent asked = shadowOf(main).peekNextStartedActivityForResult().intent;
        Activity choice = open(main);
        // This title marks the choice screen in create mode. The recreate test at 692 checks the
        // same title.
        assertEquals(LanguageManager.getLangKey("132510"), title(choice));
        RecyclerView list = choice.findViewById(R.id.ecg_chatui_friend_choice_list);
        // Waits until all three friends are listed before searching, so the filter acts on a full
        // list.
        StandInGame.waitFor(() -> friendIds(list).containsAll(Arrays.asList("cg-ann", "cg-anna", "cg-bob")));

        android.support.v7.widget.SearchView search = choice.findViewById(R.id.ecg_chatui_search_view);
        // The filter matches regardless of case. "CG-ANN" leaves cg-ann and cg-anna, since both
        // contain it, and drops cg-bob.
        search.setQuery("CG-ANN", false);
        // Compared as sets, so the check does not depend on the order of the two rows.
        StandInGame.waitFor(() -> new HashSet<>(friendIds(list)).equals(new HashSet<>(Arrays.asList("cg-ann", "cg-anna"))));
        // After filtering only two rows remain, so positions 0 and 1 are the two matches.
        tap(row(list, 0));
        tap(row(list, 1));
        tap(choice.findViewById(R.id.ecg_chatuichat_friend_choice_button));
        // Confirming finishes the choice screen with RESULT_OK and the chosen ids in its result
        // Intent.
        assertTrue(choice.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choice).getResultCode());

        // Hands the choice result to the main screen as if the choice screen had returned to it.
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, shadowOf(choice).getResultIntent());
        // The chat opens only after the server has created the group, so the test waits for the
        // started Intent.
        StandInGame.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(ConversationType.GROUP.value(), chat.getIntExtra("conversation_type", 0));
        JsonObject group = server.group(chat.getStringExtra("conversation_id"));
        // Only u1 and the two chosen friends. cg-bob, filtered out by the search, is not a member.
        assertEquals(new HashSet<>(Arrays.asList("u1", "cg-ann", "cg-anna")), group.getAsJsonObject("members").keySet());
        assertEquals("u1", group.get("founder").getAsString());
        // The default name joins the members' display names with commas, u1 first. Here that is
        // "name u1,name cg-ann,name cg-anna".
        assertEquals("name u1,name cg-ann,name cg-anna", group.get("name").getAsString());
        // The library also has the new group locally, not only on the server.
        assertNotNull(localGroup(chat.getStringExtra("conversation_id")));
    }

    /**
     * The add tile at the end of a group's member grid opens a choice screen. Only the chosen
     * non-members are invited.
     */
    @Test
    public void addTileInvitesTheChosenFriends() throws Exception {
        OtherUser owner = new OtherUser("at-owner", "12", "a1");
        relate("at-new", true, false, true);
        relogin();
        // at-new must be a loaded friend before the choice screen can list it.
        StandInGame.waitFor(() -> UserManager.getInstance().getUserRelation().isFriend("at-new"));
        // The group starts with just the owner and u1, so at-new is the only friend not yet a
        // member.
        String id = createGroup(owner, "adders", "u1");
        Activity info = openGroupInfo(id);
        RecyclerView grid = info.findViewById(R.id.ecg_chatui_chat_group_member_list);

        List<IFriendView> tiles = items(grid);
        // The add tile is always the last tile of the grid in these tests.
        assertTrue(tiles.get(tiles.size() - 1) instanceof BaseFriendItem.AddMemberItem);
        tap(row(grid, tiles.size() - 1));
        // Kept for handing the choice result back at 687, as in the create test.
        Intent asked = shadowOf(info).peekNextStartedActivityForResult().intent;
        Activity choice = open(info);
        // A different title from the create flow at 637, marking the add-members mode.
        assertEquals(LanguageManager.getLangKey("132509"), title(choice));
        RecyclerView list = choice.findViewById(R.id.ecg_chatui_friend_choice_list);
        // Waits for the friend to load before picking rows by id.
        StandInGame.waitFor(() -> friendIds(list).contains("at-new"));
        // The members are listed too, already ticked.
        assertTrue(friendIds(list).containsAll(Arrays.asList("at-owner", "u1")));
        // at-new is ticked. at-owner, an existing member, is tapped too, yet the result at 685
        // still holds only at-new.
        tap(row(list, friendIds(list).indexOf("at-new")));
        tap(row(list, friendIds(list).indexOf("at-owner")));
        tap(choice.findViewById(R.id.ecg_chatuichat_friend_choice_button));
        assertEquals(Arrays.asList("at-new"), shadowOf(choice).getResultIntent().getStringArrayListExtra(FriendChoiceActivity.EXTRA_RESULT));

        // Once the info screen gets the result, it asks the server to add the chosen ids.
        shadowOf(info).receiveResult(asked, Activity.RESULT_OK, shadowOf(choice).getResultIntent());
        // Waits for the grid to show the new member. The server must then hold exactly the three
        // ids.
        StandInGame.waitFor(() -> memberIds(grid).contains("at-new"));
        assertEquals(new HashSet<>(Arrays.asList("at-owner", "u1", "at-new")), server.group(id).getAsJsonObject("members").keySet());
    }

    /**
     * The choice screen's mode must survive recreation: after recreate it still shows the
     * create-mode title.
     */
    @Test
    public void friendChoiceKeepsItsTypeWhenRecreated() throws Exception {
        // Started for a result with the value 1. The Intent this records is then built into a real
        // activity below.
        FriendChoiceActivity.showActivityForResult(game, 1);
        // buildActivity with the recorded Intent and setup runs the activity through create, start
        // and resume.
        ActivityController<FriendChoiceActivity> choice = Robolectric.buildActivity(FriendChoiceActivity.class,
                shadowOf(game).getNextStartedActivity()).setup();
        // recreate tears the activity down and builds it again, as after a configuration change.
        choice.recreate();
        assertEquals(LanguageManager.getLangKey("132510"), title(choice.get()));
        // Ends the controller's lifecycle, so the activity is not left running into the next test.
        choice.pause().stop().destroy();
    }

    /**
     * A group made while u1 is offline must show on the group list after reconnect, with what was
     * said there. A group without u1 must not show.
     */
    @Test
    public void groupListShowsTheGroupsTheServerHasAndOpensTheirChat() throws Exception {
        // Made while u1 is away: only group_v2.all at the next login can tell the library, and the
        // history sync after it brings what was said there meanwhile.
        dropConnection();
        // The owner acts while u1 is disconnected, so u1 gets no live pushes for these groups.
        OtherUser owner = new OtherUser("gl-owner", "12", "a1");
        String id = createGroup(owner, "made while away", "u1");
        // A group u1 is not in, used to check the list shows only u1's groups.
        String without = createGroup(owner, "without u1", "gl-other");
        owner.sendChat(GROUP, id, null, "said while away");
        // Waits until the server holds two messages for the group before u1 reconnects, so the
        // sync has them to bring.
        StandInGame.waitFor(() -> server.messages(GROUP, id).size() == 2);
        reconnect();
        // Reconnect must both add the group locally and bring the message sent while away.
        StandInGame.waitFor(() -> localGroup(id) != null && contents(localGroup(id)).contains("said while away"));
        // A message after reconnect must arrive live as well.
        owner.sendChat(GROUP, id, null, "said now");
        StandInGame.waitFor(() -> contents(localGroup(id)).contains("said now"));

        GroupListActivity.showActivity(game);
        Activity screen = open(game);
        // The group list uses the same list id as the new friend screen.
        RecyclerView list = screen.findViewById(R.id.ecg_chatui_new_friend_list);
        StandInGame.waitFor(() -> groupIds(list).contains(id));
        assertFalse(groupIds(list).contains(without));
        int position = groupIds(list).indexOf(id);
        // The row title is the group's name as created.
        assertEquals("made while away", ((TextView) row(list, position).findViewById(R.id.ecg_chatui_group_item_title)).getText().toString());

        // Tapping the row opens the group's chat with its id and the group type.
        tap(row(list, position));
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(id, chat.getStringExtra("conversation_id"));
        assertEquals(ConversationType.GROUP.value(), chat.getIntExtra("conversation_type", 0));
    }

    /**
     * The info screen shows the group's name and members. Renaming through its dialog updates the
     * screen and the server, and the owner gets the rename push.
     */
    @Test
    public void groupInfoShowsNameAndMembersAndRenamesTheGroup() throws Exception {
        OtherUser owner = new OtherUser("gi-owner", "12", "a1");
        new OtherUser("gi-m1", "12", "a1");
        String id = createGroup(owner, "team", "u1", "gi-m1");
        Activity info = openGroupInfo(id);

        // The name shows both in the header and in the edit row.
        assertEquals("team", text(info, R.id.ecg_chatui_chat_group_name));
        assertEquals("team", text(info, R.id.ecg_chatui_chat_eidt_name_content));
        RecyclerView grid = info.findViewById(R.id.ecg_chatui_chat_group_member_list);
        // The first three tiles are the three members, in any order. The fourth is the add tile,
        // hence the count of 4.
        assertEquals(new HashSet<>(Arrays.asList("gi-owner", "u1", "gi-m1")), new HashSet<>(memberIds(grid).subList(0, 3)));
        assertEquals(4, grid.getAdapter().getItemCount());
        // Member tiles show the display name, here "name gi-m1".
        assertEquals("name gi-m1", ((TextView) row(grid, memberIds(grid).indexOf("gi-m1"))
                .findViewById(R.id.ecg_chatui_chat_group_member_name)).getText().toString());
        // With fewer than sixteen members there is nothing to show elsewhere, so the all-members
        // entry is hidden.
        assertEquals(View.GONE, info.findViewById(R.id.ecg_chatui_chat_group_member_expand).getVisibility());
        // The settings block is hidden for a group. It shows for an alliance at 875.
        assertEquals(View.GONE, info.findViewById(R.id.ecg_chatui_chat_group_setting_container).getVisibility());
        // The quit button shows because u1 is a member.
        assertEquals(View.VISIBLE, info.findViewById(R.id.ecg_chatuichat_group_quit_button).getVisibility());

        // Tapping the name row opens an AlertDialog whose view is an EditText for the new name.
        tap(info.findViewById(R.id.ecg_chatui_chat_eidt_name_content));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("renamed team");
        // The positive button sends the rename to the server.
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // The header changes once the rename is done, so the test waits for it.
        StandInGame.waitFor(() -> "renamed team".equals(text(info, R.id.ecg_chatui_chat_group_name)));
        assertEquals("renamed team", text(info, R.id.ecg_chatui_chat_eidt_name_content));
        assertEquals("renamed team", server.group(id).get("name").getAsString());
        // The rename reached the owner as a push, so other members are told as well.
        assertTrue(owner.received.stream().anyMatch(push -> "push.group_v2.modifyname".equals(cmd(push))));
    }

    /**
     * The grid holds at most fifteen members plus the add tile, and shows an entry to all members
     * once there are more. Exactly fifteen members fill the grid without that entry.
     */
    @Test
    public void memberGridShowsAtMostSixteenTilesWithTheAddTileAndAllMembersElsewhere() throws Exception {
        OtherUser owner = new OtherUser("mg-owner", "12", "a1");
        // u1 plus mg-m1 to mg-m19 makes 20 ids. The owner, added by the server, makes 21 members.
        List<String> many = new ArrayList<>(Arrays.asList("u1"));
        for (int i = 1; i <= 19; i++) {
            many.add("mg-m" + i);
        }
        String big = createGroup(owner, "big", many.toArray(new String[0]));
        Activity info = openGroupInfo(big);
        RecyclerView grid = info.findViewById(R.id.ecg_chatui_chat_group_member_list);
        // 21 members: 15 of them and the add tile.
        List<IFriendView> tiles = items(grid);
        // 21 members give 16 tiles: 15 members and the add tile.
        assertEquals(16, tiles.size());
        // The first 15 tiles are 15 different members.
        assertEquals(15, new HashSet<>(memberIds(grid).subList(0, 15)).size());
        // Index 15 is the sixteenth tile, the add tile.
        assertTrue(tiles.get(15) instanceof BaseFriendItem.AddMemberItem);
        View all = info.findViewById(R.id.ecg_chatui_chat_group_member_expand);
        // Six members are not in the grid, so the all-members entry shows.
        assertEquals(View.VISIBLE, all.getVisibility());

        tap(all);
        // The all-members entry opens GroupMemberActivity from the info screen.
        Activity members = open(info);
        assertEquals(GroupMemberActivity.class, members.getClass());
        RecyclerView list = members.findViewById(R.id.ecg_chatui_group_members_list);
        // The full list, unlike the grid, must hold all 21 members, so the test waits for them to
        // load.
        StandInGame.waitFor(() -> list.getAdapter().getItemCount() == 21);
        assertEquals(server.group(big).getAsJsonObject("members").keySet(), new HashSet<>(memberIds(list)));
        // The title is the "115672" key text followed by the member count in brackets.
        assertEquals(LanguageManager.getLangKey("115672") + "(21)", title(members));

        // 15 members fill 15 tiles and the add tile: nothing more to show elsewhere.
        String full = createGroup(owner, "full", many.subList(0, 14).toArray(new String[0]));
        // many.subList(0, 14) is u1 and mg-m1 to mg-m13. With the owner that is 15 members, so the
        // grid is exactly full at 16 tiles and the entry stays hidden.
        Activity fullInfo = openGroupInfo(full);
        RecyclerView fullGrid = fullInfo.findViewById(R.id.ecg_chatui_chat_group_member_list);
        assertEquals(16, fullGrid.getAdapter().getItemCount());
        assertEquals(View.GONE, fullInfo.findViewById(R.id.ecg_chatui_chat_group_member_expand).getVisibility());
    }

    /**
     * After a history query with a type the other tests never use, quitting a group must still
     * remove it locally.
     */
    @Test
    public void quittingAGroupStillWorksAfterAQueryOfAnUnknownChannelType() throws Exception {
        OtherUser owner = new OtherUser("uq-owner", "12", "a1");
        String id = createGroup(owner, "after unknown", "u1");
        // The group must be local first, or the check at 802 would pass without any quit.
        StandInGame.waitFor(() -> localGroup(id) != null);
        ChatSDKManager.queryHistoryMessage(77, "x", 0, 3, true);

        // Calls the quit straight through the library's group API, without the info screen.
        ChatApiManager.getInstance().getGroup().quitGroup(id);
        // Passes once the quit has removed the group from ECKChannelManager's list.
        StandInGame.waitFor(() -> localGroup(id) == null);
    }

    /**
     * Quitting from the info screen must return to the main screen exactly once, even after an
     * invite made the screen reload. The server's quit push echoed back to u1 must not bring the
     * group back.
     */
    @Test
    public void quitByTheUserLeavesTheGroupForTheMainScreenAndItsOwnPushChangesNothing() throws Exception {
        OtherUser owner = new OtherUser("qt-owner", "12", "a1");
        String id = createGroup(owner, "to leave", "u1", "qt-m1");
        Activity info = openGroupInfo(id);
        RecyclerView grid = info.findViewById(R.id.ecg_chatui_chat_group_member_list);
        // The invite reloads the info screen. This checks that the reload does not lead to a
        // second start of the main screen.
        groupCommand(owner, "group_v2.invite", id, "userIds", "qt-m2");
        // Waits until that reload has shown qt-m2 before quitting.
        StandInGame.waitFor(() -> memberIds(grid).contains("qt-m2"));

        // The quit button opens a confirm dialog. Its positive button runs the quit.
        tap(info.findViewById(R.id.ecg_chatuichat_group_quit_button));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // The main screen is started after the server replies, so the test waits for it.
        StandInGame.waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
        Intent main = shadowOf(info).getNextStartedActivity();
        assertEquals(ChatMainActivity.class.getName(), main.getComponent().getClassName());
        // Once, though an invite reloaded the screen before.
        assertNull(shadowOf(info).getNextStartedActivity());
        // u1 is gone from the group both on the server and locally.
        assertFalse(server.group(id).getAsJsonObject("members").has("u1"));
        assertNull(localGroup(id));

        // The server tells every member, u1 too, after its reply; the library drops its own quit,
        // so the group does not come back.
        StandInGame.waitFor(() -> owner.received.stream().anyMatch(push -> "push.group_v2.quit".equals(cmd(push))));
        // The sleep and the always-true wait give u1's own copy of the quit push time to be
        // handled before checking.
        Thread.sleep(300);
        StandInGame.waitFor(() -> true);
        // Still no local group after the push has had its chance to arrive.
        assertNull(localGroup(id));
        GroupListActivity.showActivity(game);
        RecyclerView list = open(game).findViewById(R.id.ecg_chatui_new_friend_list);
        // The same pause lets the group list load before checking that the group is absent.
        Thread.sleep(200);
        StandInGame.waitFor(() -> true);
        assertFalse(groupIds(list).contains(id));
    }

    /**
     * The info screen must follow pushes for its own group only. It updates the name and members,
     * and finishes with a result once u1 is kicked.
     */
    @Test
    public void groupInfoFollowsPushesForItsGroupOnlyAndClosesWhenTheUserIsKicked() throws Exception {
        OtherUser owner = new OtherUser("gp-owner", "12", "a1");
        // A player who later quits on their own. The same push path as a kick must remove them
        // from the grid.
        OtherUser leaver = new OtherUser("gp-m1", "12", "a1");
        String id = createGroup(owner, "pushed", "u1", "gp-m1", "gp-m2");
        String other = createGroup(owner, "other", "u1");
        Activity info = openGroupInfo(id);
        RecyclerView grid = info.findViewById(R.id.ecg_chatui_chat_group_member_list);

        // Renaming the other group must change only that group. The wait on its local name makes
        // sure the push was handled before checking this screen.
        groupCommand(owner, "group_v2.modifyname", other, "name", "other renamed");
        StandInGame.waitFor(() -> "other renamed".equals(localGroup(other).channelInfo.groupName));
        // The open screen still shows its own group's name.
        assertEquals("pushed", text(info, R.id.ecg_chatui_chat_group_name));

        // A push for this group's name does reach the screen.
        groupCommand(owner, "group_v2.modifyname", id, "name", "pushed renamed");
        StandInGame.waitFor(() -> "pushed renamed".equals(text(info, R.id.ecg_chatui_chat_group_name)));

        groupCommand(owner, "group_v2.invite", id, "userIds", "gp-m3");
        StandInGame.waitFor(() -> memberIds(grid).contains("gp-m3"));

        // A kick of another member only updates the grid, leaving the screen open.
        groupCommand(owner, "group_v2.kick", id, "userIds", "gp-m2");
        StandInGame.waitFor(() -> !memberIds(grid).contains("gp-m2"));

        // A quit needs only the channel id, so key and value are null.
        groupCommand(leaver, "group_v2.quit", id, null, null);
        StandInGame.waitFor(() -> !memberIds(grid).contains("gp-m1"));
        // After invite, kick and quit, the grid holds exactly the owner, u1 and gp-m3.
        assertEquals(new HashSet<>(Arrays.asList("gp-owner", "u1", "gp-m3")), new HashSet<>(memberIds(grid)));
        // Nothing so far has closed the screen or started another one.
        assertFalse(info.isFinishing());
        assertNull(shadowOf(info).getNextStartedActivity());

        // Kicking u1 closes the screen.
        groupCommand(owner, "group_v2.kick", id, "userIds", "u1");
        StandInGame.waitFor(info::isFinishing);
        // The screen returns RESULT_OK with flag_finish set, for the screen that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        assertTrue(shadowOf(info).getResultIntent().getBooleanExtra("flag_finish", false));
    }

    /**
     * The alliance info screen shows only its settings block, with one push setting that toggles
     * on a click.
     */
    @Test
    public void alliancePushSettingShowsOnTheAllianceInfoAndToggles() throws Exception {
        // "12_a1" joins the two values init was given with "_". The type is the alliance one.
        GroupChatInfoActivity.showActivity(game, "12_a1", ConversationType.ALLIANCE.value());
        Activity info = open(game);
        assertEquals(View.VISIBLE, info.findViewById(R.id.ecg_chatui_chat_group_setting_container).getVisibility());
        // An alliance shows no member grid and no name row, unlike a group.
        assertEquals(View.GONE, info.findViewById(R.id.ecg_chatui_chat_group_member_container).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.ecg_chatui_chat_group_name_container).getVisibility());
        RecyclerView settings = info.findViewById(R.id.ecg_chatui_chat_group_setting_list);
        // Exactly one setting row.
        assertEquals(1, settings.getAdapter().getItemCount());
        View setting = row(settings, 0);
        assertEquals(LanguageManager.getLangKey("132507"), ((TextView) setting.findViewById(R.id.ecg_chatui_chat_setting_title)).getText().toString());
        CompoundButton choice = setting.findViewById(R.id.ecg_chatui_chat_setting_choice);
        // The setting starts unchecked for this player.
        assertFalse(choice.isChecked());

        // A click checks the box, and the setting's model item reports the same state.
        choice.performClick();
        assertTrue(choice.isChecked());
        assertTrue(((IChatSettingView) items(settings).get(0)).isCheck());
    }

    /**
     * The single chat's info screen shows the peer and an add tile. Adding a friend there makes a
     * group of u1, the peer and that friend, which the main screen opens.
     */
    @Test
    public void singleChatInfoShowsTheFriendAndItsAddTileStartsAGroupWithThem() throws Exception {
        // ci-friend exists on the server but has no relation to u1. ci-other is a friend.
        new OtherUser("ci-friend", "12", "a1");
        relate("ci-other", true, false, true);
        relogin();
        StandInGame.waitFor(() -> UserManager.getInstance().getUserRelation().isFriend("ci-other"));
        // Sending a message makes the single conversation that the chat screen below opens.
        ChatSDKManager.sendMessage(SINGLE, "ci-friend", "hello", null);
        // Waits until the server has stored it, so the conversation exists before the chat opens.
        StandInGame.waitFor(() -> !server.messages(SINGLE, "ci-friend").isEmpty());
        // The main screen is opened first because it is the screen that later starts the new
        // group's chat.
        ChatSDKManager.showChatActivity(game, 1, null);
        Activity main = open(game);
        ChatSDKManager.showChatActivity(game, SINGLE, "ci-friend");
        Activity chat = open(game);

        // The detail button on a single chat opens ChatInfoActivity, not the group info screen.
        tap(chat.findViewById(R.id.ecg_chatui_actionbar_detail));
        Activity info = open(chat);
        assertEquals(ChatInfoActivity.class, info.getClass());
        RecyclerView tiles = info.findViewById(R.id.ecg_chatui_chat_info_member_list);
        // Two tiles: the peer and the add tile.
        StandInGame.waitFor(() -> tiles.getAdapter().getItemCount() == 2);
        assertEquals("ci-friend", ((IFriendView) items(tiles).get(0)).getFriend().getFriendId());
        assertTrue(items(tiles).get(1) instanceof BaseFriendItem.AddMemberItem);

        tap(row(tiles, 1));
        Intent asked = shadowOf(info).peekNextStartedActivityForResult().intent;
        Activity choice = open(info);
        RecyclerView list = choice.findViewById(R.id.ecg_chatui_friend_choice_list);
        // The choice lists the peer as well as the friend, though the peer is not a friend.
        StandInGame.waitFor(() -> friendIds(list).contains("ci-other") && friendIds(list).contains("ci-friend"));
        // Only ci-other is tapped, yet the group at 925 also holds ci-friend, the chat's peer.
        tap(row(list, friendIds(list).indexOf("ci-other")));
        tap(choice.findViewById(R.id.ecg_chatuichat_friend_choice_button));
        // Hands the choice result to the info screen, as in the other choice flows.
        shadowOf(info).receiveResult(asked, Activity.RESULT_OK, shadowOf(choice).getResultIntent());

        // The main screen opens the new group's chat.
        StandInGame.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // The group chat comes from the main screen's shadow, not the info screen's.
        Intent groupChat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), groupChat.getComponent().getClassName());
        JsonObject group = server.group(groupChat.getStringExtra("conversation_id"));
        assertEquals(new HashSet<>(Arrays.asList("u1", "ci-friend", "ci-other")), group.getAsJsonObject("members").keySet());
    }

    /** A group another player makes; its id from that player's reply. */
    private static String createGroup(OtherUser owner, String name, String... members) throws Exception {
        // Builds the create request from a name and member ids, then sends it as the owner. It
        // waits for the owner's reply carrying that name and returns the reply's channelId. A
        // reply is matched by name, so two groups with the same name from one owner would both
        // return the first one's id.
        JsonObject params = new JsonObject();
        params.addProperty("name", name);
        JsonArray userIds = new JsonArray();
        for (String member : members) {
            userIds.add(member);
        }
        params.add("userIds", userIds);
        owner.request("group_v2.create", params);
        StandInGame.waitFor(() -> reply(owner, "group_v2.create", name) != null);
        return reply(owner, "group_v2.create", name).get("channelId").getAsString();
    }

    /**
     * Scans the user's received messages for a reply to cmd, marked by a requestId, whose result
     * object has the given name. It returns that result, or null when none has arrived.
     */
    private static JsonObject reply(OtherUser user, String cmd, String name) {
        for (JsonObject message : user.received) {
            if (cmd.equals(cmd(message)) && message.has("requestId") && message.get("result").isJsonObject()
                    && name.equals(message.getAsJsonObject("result").get("name").getAsString())) {
                return message.getAsJsonObject("result");
            }
        }
        return null;
    }

    /** Another player's group command: {channelId} and, when given, one more key (a name or one user). */
    private static void groupCommand(OtherUser user, String cmd, String channelId, String key, String value) {
        // Always sends the channel id. For "userIds" the single value is wrapped in a one-element
        // array. Any other non-null key is sent as a plain string, and a null key sends the
        // channel id alone.
        JsonObject params = new JsonObject();
        params.addProperty("channelId", channelId);
        if ("userIds".equals(key)) {
            JsonArray userIds = new JsonArray();
            userIds.add(value);
            params.add(key, userIds);
        } else if (key != null) {
            params.addProperty(key, value);
        }
        user.request(cmd, params);
    }

    /** The group's chat, then its info screen from the chat's detail button, once the library has the group. */
    private Activity openGroupInfo(String id) throws Exception {
        // Waits until the group is local with members, since the chat and info screens read those.
        // The chat is opened first, then the info screen through the chat's detail button. The
        // method returns once the member grid has at least one item.
        StandInGame.waitFor(() -> localGroup(id) != null && !localGroup(id).channelInfo.memberUids.isEmpty());
        ChatSDKManager.showChatActivity(game, GROUP, id);
        Activity chat = open(game);
        tap(chat.findViewById(R.id.ecg_chatui_actionbar_detail));
        Activity info = open(chat);
        assertEquals(GroupChatInfoActivity.class, info.getClass());
        StandInGame.waitFor(() -> ((RecyclerView) info.findViewById(R.id.ecg_chatui_chat_group_member_list)).getAdapter().getItemCount() > 0);
        return info;
    }

    /** The library's channel of a group, or null when it has none. */
    private static ECKChannelController localGroup(String id) {
        // Scans the whole channel list, skipping null controllers or infos. It matches a GROUP
        // channel with this id and returns null when none matches.
        for (ECKChannelController controller : ECKChannelManager.getInstance().getChannelList()) {
            if (controller != null && controller.channelInfo != null && controller.channelInfo.getChannelType() == ECKChannelType.GROUP
                    && id.equals(controller.channelInfo.getChannelId())) {
                return controller;
            }
        }
        return null;
    }

    /**
     * The message contents of the channel in its list order.
     */
    private static List<String> contents(ECKChannelController channel) {
        List<String> contents = new ArrayList<>();
        for (ECKMessageInfo message : channel.channelInfo.getMessageList()) {
            contents.add(message.messageContent);
        }
        return contents;
    }

    /**
     * Null when the message has no "cmd", so the cmd.equals checks in reply and the push checks
     * are false for such messages.
     */
    private static String cmd(JsonObject message) {
        return message.has("cmd") ? message.get("cmd").getAsString() : null;
    }

    /**
     * Throws if the id is absent or not a TextView. Callers pass only text view ids.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The action bar title of a screen, used to tell the choice screen's modes apart.
     */
    private static String title(Activity activity) {
        return text(activity, R.id.ecg_chatui_actionbar_title);
    }

    /**
     * One entry per adapter item. Items without a friend, such as the add tile, give null, so
     * indexes still match row positions.
     */
    private static List<String> friendIds(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        for (Object item : items(list)) {
            IFriendView row = (IFriendView) item;
            ids.add(row.getFriend() == null ? null : row.getFriend().getFriendId());
        }
        return ids;
    }

    /** The member tiles' user ids, without the add tile. */
    private static List<String> memberIds(RecyclerView grid) {
        // remove(null) drops only the first null, which is enough while the grid holds one add
        // tile. Indexes then no longer match row positions once the add tile is not last.
        List<String> ids = friendIds(grid);
        ids.remove(null);
        return ids;
    }

    /**
     * The group id of each row in adapter order, so an index here is also the row position for
     * tapping.
     */
    private static List<String> groupIds(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        for (Object item : items(list)) {
            ids.add(((IGroupView<?>) item).getGroup().getGroupId());
        }
        return ids;
    }
}
