/*
 * Drives MainActivity for player u1, whom StandInGame.init logs in; it hands back the game
 * activity that launches the screen and the ChatServer whose stored groups are read back.
 * MainActivity.showActivity starts the screen from the game, and Screens.open then yields it as an
 * activity to click through. One test walks the four bottom-bar tabs, checking each time that
 * exactly the chosen fragment is visible and that the action bar title matches. The other answers
 * the add button's friend choice with two ids and checks the group the server stores and the chat
 * Intent that follows.
 */
package com.dalrolio.ecg.chatui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.activity.ChatActivity;
import com.dalrolio.ecg.chatui.activity.FriendChoiceActivity;
import com.dalrolio.ecg.chatui.activity.MainActivity;
import com.dalrolio.ecg.chatui.fragment.ConversationFragment;
import com.dalrolio.ecg.chatui.fragment.FriendFragment;
import com.dalrolio.ecg.chatui.fragment.ProfileFragment;
import com.dalrolio.ecg.chatui.fragment.TimeLineFragment;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import chatserver.ChatServer;
import testsupport.Screens;
import testsupport.StandInGame;
import testsupport.StandInGame.OtherUser;

/**
 * MainActivity, the screen of another version that an Intent opens: its bottom navigation and the
 * chat of a group the player creates there.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Activity game;
    /**
     * Read after group creation to check the founder and the member ids stored for the new
     * conversation.
     */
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
    public void theBottomNavigationSwitchesTheFourPagesAndTheTitle() throws Exception {
        MainActivity.showActivity(game);
        FragmentActivity main = (FragmentActivity) Screens.open(game);
        // Just after opening, index 0 (the conversation page) is the one shown.
        assertShown(main, ConversationFragment.class, "164322");

        tab(main, 1);
        assertShown(main, FriendFragment.class, "132512");
        // The add button only shows on the conversation page; the final tab back to index 0 checks
        // that it appears again.
        assertFalse(main.findViewById(R.id.ecg_chatui_actionbar_add).isShown());
        tab(main, 2);
        assertShown(main, TimeLineFragment.class, "");
        tab(main, 3);
        assertShown(main, ProfileFragment.class, "个人信息");
        tab(main, 0);
        assertShown(main, ConversationFragment.class, "164322");
        assertTrue(main.findViewById(R.id.ecg_chatui_actionbar_add).isShown());
    }

    @Test
    public void aGroupThePlayerCreatesOpensItsChat() throws Exception {
        // Users u61 and u62 each connect once before being picked as group members.
        new OtherUser("u61", "12", "a1").close();
        new OtherUser("u62", "12", "a1").close();
        MainActivity.showActivity(game);
        Activity main = Screens.open(game);

        main.findViewById(R.id.ecg_chatui_actionbar_add).performClick();
        // The add click starts the friend choice for a result; that request is kept so the reply
        // can be matched to it.
        ShadowActivity.IntentForResult choice = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FriendChoiceActivity.class.getName(), choice.intent.getComponent().getClassName());
        // Robolectric also lists a start for result among plain starts, so it is taken off here;
        // the later peek then finds only the chat Intent.
        shadowOf(main).getNextStartedActivity();
        // The friend choice screen answers with the chosen ids.
        Intent chosen = new Intent().putStringArrayListExtra(FriendChoiceActivity.EXTRA_RESULT, new ArrayList<>(Arrays.asList("u61", "u62")));
        // Matched by the captured request Intent, this delivers the chosen ids to the screen's
        // result handling as if the choice screen had closed.
        shadowOf(main).receiveResult(choice.intent, Activity.RESULT_OK, chosen);

        // The group is created through the server before the chat opens, so the test polls until
        // some Intent is started.
        StandInGame.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(5, chat.getIntExtra("conversation_type", 0));
        JsonObject group = server.group(chat.getStringExtra("conversation_id"));
        // Members are the creator plus both chosen ids, with u1 as founder.
        assertEquals(new HashSet<>(Arrays.asList("u1", "u61", "u62")), group.getAsJsonObject("members").keySet());
        assertEquals("u1", group.get("founder").getAsString());
    }

    private static void tab(Activity main, int index) throws InterruptedException {
        ViewGroup bar = main.findViewById(R.id.ecg_chatui_bottombar);
        bar.getChildAt(index).performClick();
        StandInGame.waitFor(() -> true);
    }

    /**
     * Fails, naming the fragment class, if any managed fragment other than page is visible or page
     * itself is not. The expected title goes through LanguageManager.getLangKey, so it tracks
     * whatever text that lookup gives the key.
     */
    private static void assertShown(FragmentActivity main, Class<? extends Fragment> page, String titleKey) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            assertEquals(fragment.getClass().getSimpleName(), fragment.getClass() == page,
                    fragment.getView() != null && fragment.getView().isShown());
        }
        assertEquals(LanguageManager.getLangKey(titleKey), ((TextView) main.findViewById(R.id.ecg_chatui_actionbar_title)).getText().toString());
    }
}
