/*
 * Opens ChatMainActivity and ChatActivity the way the game does and inspects them through view
 * ids: the ViewPager's page, the ChatTabLayout's tab items with their titles and badges, and the
 * Unity calls recorded in StandInGame.unity. Each test logs u1 in again, and Screens.closeAll
 * closes what it opened. Where only the target matters, the test reads the intent from the game
 * activity's started-activity queue instead of opening the screen. A ChatSubTabFragment is hosted
 * in a plain FragmentActivity, and its switching is followed through its child fragments.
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
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvalia.manager.ChatSDKManager;
import com.cyvalia.ui.impl.AvatarApiImpl;
import com.cyvalia.ui.impl.UIApiImpl;
import com.dalrolio.ecg.chatui.activity.ChatActivity;
import com.dalrolio.ecg.chatui.activity.ChatMainActivity;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.fragment.ChatSubTabFragment;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ECKSwitchManager;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;
import com.dalrolio.ecg.chatui.widget.ChatTabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import testsupport.Screens;
import testsupport.StandInGame;
import testsupport.StandInGame.OtherUser;

/**
 * ChatMainActivity as the game opens it with showChatActivity: which screen and tab each channel
 * type opens, switching tabs (Unity hears the tab's ChatTab value) and the unread badge of a tab
 * that is not shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMainScreenTest {
    private Activity game;

    @Before
    public void initSdk() throws Exception {
        game = StandInGame.init("u1", "12", "a1");
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void showChatActivityOpensTheScreenTheChannelTypePicks() throws Exception {
        // Type 1 opens the main screen on page 0, the country chat with its input.
        ChatSDKManager.showChatActivity(game, 1, null);
        Activity country = Screens.open(game);
        assertEquals(ChatMainActivity.class, country.getClass());
        assertEquals(0, pager(country).getCurrentItem());
        assertTrue(country.findViewById(R.id.ecg_chatui_chat_fragment_input).isShown());

        // -1 opens page 1, the conversation list.
        ChatSDKManager.showChatActivity(game, -1, null);
        Activity other = Screens.open(game);
        assertEquals(ChatMainActivity.class, other.getClass());
        assertEquals(1, pager(other).getCurrentItem());
        assertTrue(other.findViewById(R.id.ecg_chatui_conversation_list).isShown());

        OtherUser u21 = new OtherUser("u21", "12", "a1");
        // A single-chat message (type 1000) from u21 to u1. Waiting until Unity hears it means u1
        // has received it before the chat opens, and the test then expects "name u21" as the
        // chat's title.
        u21.sendChat(1000, "u1", "u1", "hi u1");
        StandInGame.waitFor(() -> StandInGame.unity.stream().anyMatch(call -> call.contains("hi u1")));
        u21.close();
        ChatSDKManager.showChatActivity(game, 1000, "u21");
        Activity single = Screens.open(game);
        assertEquals(ChatActivity.class, single.getClass());
        assertEquals("name u21", title(single));

        // Type 2000 with id g21 starts ChatActivity with g21 as conversation_id. Only the intent
        // is checked.
        ChatSDKManager.showChatActivity(game, 2000, "g21");
        Intent group = shadowOf(game).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("g21", group.getStringExtra("conversation_id"));

        // A single chat without an id opens the country tab instead.
        ChatSDKManager.showChatActivity(game, 1000, null);
        Intent noId = shadowOf(game).getNextStartedActivity();
        assertEquals(ChatMainActivity.class.getName(), noId.getComponent().getClassName());
        // current_tab 0 is the country page.
        assertEquals(0, noId.getIntExtra("current_tab", -1));
    }

    @Test
    public void tabsSwitchTheirPageAndTellUnityTheTabsChatTab() throws Exception {
        ChatSDKManager.showChatActivity(game, 1, null);
        Activity main = Screens.open(game);
        // Calls recorded before this point are skipped by lastTabCall, so only the tab clicks
        // below are measured.
        int heard = StandInGame.unity.size();

        tab(main, 1).performClick();
        StandInGame.waitFor(() -> true);
        assertEquals(1, pager(main).getCurrentItem());
        assertTrue(main.findViewById(R.id.ecg_chatui_conversation_list).isShown());
        // Calls are recorded as name:param. Page 1 reports ChatTab 5 with channel type 0, and page
        // 0 below reports ChatTab 0 with type 1, both with an empty channelId.
        assertEquals("notifyCurrentChatTab:{\"chatTab\":5,\"channelId\":\"\",\"channelType\":0}", lastTabCall(heard));

        tab(main, 0).performClick();
        StandInGame.waitFor(() -> true);
        assertEquals(0, pager(main).getCurrentItem());
        assertTrue(main.findViewById(R.id.ecg_chatui_chat_fragment_input).isShown());
        assertEquals("notifyCurrentChatTab:{\"chatTab\":0,\"channelId\":\"\",\"channelType\":1}", lastTabCall(heard));
    }

    @Test
    public void aMessageOnATabNotShownPutsItsUnreadCountOnTheTab() throws Exception {
        ChatSDKManager.showChatActivity(game, 1, null);
        Activity main = Screens.open(game);
        tab(main, 1).performClick();
        StandInGame.waitFor(() -> true);
        // The country tab's badge is hidden while nothing there is unread.
        assertFalse(badge(main, 0).isShown());

        OtherUser other = new OtherUser("u22", "12", "a1");
        other.sendChat(1, "12", null, "while away");
        other.sendChat(1, "12", null, "while away 2");
        // Two messages arriving while page 1 is shown must show "2" on the country tab's badge.
        StandInGame.waitFor(() -> badge(main, 0).isShown() && "2".equals(badgeText(main, 0)));

        tab(main, 0).performClick();
        // Going back to the country tab hides its badge.
        StandInGame.waitFor(() -> !badge(main, 0).isShown());
        other.close();
    }

    @Test
    public void channelTypesWithoutTheirOwnTabOpenTheFirstTab() throws Exception {
        // Only the country (page 0, ChatTab 0) and the custom list (page 1, ChatTab 5) are tabs.
        ChatMainActivity.showCountryTab(game);
        Activity main = Screens.open(game);
        ChatTabLayout tabs = main.findViewById(R.id.ecg_chatui_chat_tab_layout);
        assertEquals(2, tabs.getTabCount());
        // Tab titles are the language keys 105300 and 176018, resolved through LanguageManager.
        assertEquals(LanguageManager.getLangKey("105300"), tabTitle(main, 0));
        assertEquals(LanguageManager.getLangKey("176018"), tabTitle(main, 1));
        // Types 2, 3 and 4 have no page of their own, so each intent asks for page 0. Type 0 below
        // asks for page 1.
        for (int type : new int[]{2, 3, 4}) {
            ChatSDKManager.showChatActivity(game, type, null);
            // Each call starts one intent, which is read straight from the game activity without
            // opening a screen.
            assertEquals(0, shadowOf(game).getNextStartedActivity().getIntExtra("current_tab", -1));
        }
        ChatSDKManager.showChatActivity(game, 0, null);
        assertEquals(1, shadowOf(game).getNextStartedActivity().getIntExtra("current_tab", -1));
    }

    @Test
    public void aSecondChatUiInitKeepsTheTwoTabs() throws Exception {
        // As initSDK does again for each new user.
        ChatUIManager.get().init(ECKSwitchManager.get().isDebugMode(), new UIApiImpl(), new AvatarApiImpl(game));
        ChatMainActivity.showCountryTab(game);
        Activity main = Screens.open(game);
        // Still exactly two tabs after the second init.
        assertEquals(2, ((ChatTabLayout) main.findViewById(R.id.ecg_chatui_chat_tab_layout)).getTabCount());
    }

    @Test
    public void tabsEmptiedByNoTitlesCanBeSelectedAndFilledAgain() throws Exception {
        ChatMainActivity.showCountryTab(game);
        ChatTabLayout tabs = Screens.open(game).findViewById(R.id.ecg_chatui_chat_tab_layout);

        // An empty title array leaves no tabs. Selecting position 0 must not fail then, and new
        // titles must give two tabs again.
        tabs.setTitle(new String[0]);
        tabs.setTabSelectPosition(0);
        tabs.setTitle(new String[]{"one", "two"});
        assertEquals(2, tabs.getTabCount());
    }

    @Test
    public void aSubTabFragmentSwitchesBetweenTheCountryChatAndItsMateChat() throws Exception {
        // ChatTabManager hands ChatSubTabFragment to no tab of this build; it is hosted here as a
        // page would host it.
        OtherUser other = new OtherUser("u23", "12", "a1");
        other.sendChat(1, "12", null, "country words");
        // A mate message built by hand for chat.send: country channel 12, showType 100 and a
        // dragonMatingMessage image. The localUUid is made from nanoTime, so it differs each time.
        JsonObject mate = new JsonObject();
        mate.addProperty("channelType", 1);
        mate.addProperty("channelId", "12");
        mate.addProperty("sendLocalTime", System.currentTimeMillis());
        mate.addProperty("localUUid", "l" + System.nanoTime());
        mate.addProperty("content", "mate words");
        mate.addProperty("showType", 100);
        mate.add("extra", JsonParser.parseString("{\"titleInfo\":{\"content\":\"mate title\"},\"contentInfo\":{\"contentType\":1},"
                + "\"imageInfo\":{\"dragonMatingMessage\":{\"selfDragonImageName\":\"d\"}}}"));
        other.request("chat.send", mate);
        // Waiting until Unity hears the message means u1 has received it before the page is built.
        StandInGame.waitFor(() -> StandInGame.unity.stream().anyMatch(c -> c.contains("mate words")));

        // setup takes the host through create, start and resume, so an added fragment builds its
        // view at once.
        ActivityController<FragmentActivity> hosting = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = hosting.get();
        ChatSubTabFragment page = ChatSubTabFragment.newInstance(ConversationType.COUNTRY.value());
        // commitNow attaches the page synchronously, before its views are looked up.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        StandInGame.waitFor(() -> true);
        View bar = host.findViewById(R.id.ecg_chatui_tab_sub_layout);
        assertTrue(bar.isShown());
        // While the country chat is shown, the bar carries the chatWorldMating title and only
        // country rows are listed.
        assertEquals(LanguageManager.getLangKey("chatWorldMating"), subTitle(host));
        assertTrue(shownRows(page).stream().anyMatch(row -> row.contains("country words")));
        assertFalse(shownRows(page).stream().anyMatch(row -> row.contains("mate words")));

        // A tap on the bar switches to the mate chat. The bar title becomes the country key, and
        // isEnterSub reports true.
        bar.performClick();
        StandInGame.waitFor(() -> true);
        assertEquals(LanguageManager.getLangKey("105300"), subTitle(host));
        assertTrue(page.isEnterSub());
        // The mate chat is shown instead. (Its dragon-mate rows stay empty here: see the report on
        // SQLHelper.getDragonMateTable.)
        RecyclerView mateList = shownList(page);
        assertFalse(ChatScreens.rows(mateList).stream().anyMatch(row -> row.contains("country words")));
        // The input is looked up from the list's grandparent, so the input found belongs to the
        // mate chat.
        assertTrue(((View) mateList.getParent().getParent()).findViewById(R.id.ecg_chatui_chat_fragment_input).isShown());

        // A second tap switches back to the country chat and its title and rows.
        bar.performClick();
        StandInGame.waitFor(() -> true);
        assertEquals(LanguageManager.getLangKey("chatWorldMating"), subTitle(host));
        assertTrue(shownRows(page).stream().anyMatch(row -> row.contains("country words")));
        // Pauses, stops and destroys the host so the page is torn down before the other user
        // closes.
        hosting.pause().stop().destroy();
        other.close();
    }

    private static String subTitle(Activity host) {
        return ((TextView) host.findViewById(R.id.ecg_chatui_tab_sub_title)).getText().toString();
    }

    private static RecyclerView shownList(Fragment page) {
        // The first child fragment that is not hidden and has a view is taken as the chat on
        // screen. If there is none, the AssertionError below fails the test.
        for (Fragment child : page.getChildFragmentManager().getFragments()) {
            if (!child.isHidden() && child.getView() != null) {
                return child.getView().findViewById(R.id.ecg_chatui_chat_fragment_list);
            }
        }
        throw new AssertionError("no chat shown");
    }

    private static List<String> shownRows(Fragment page) {
        return ChatScreens.rows(shownList(page));
    }

    private static ViewPager pager(Activity main) {
        return main.findViewById(R.id.ecg_chatui_chat_view_pager);
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.ecg_chatui_actionbar_title)).getText().toString();
    }

    private static View tab(Activity main, int position) {
        ChatTabLayout tabs = main.findViewById(R.id.ecg_chatui_chat_tab_layout);
        // The tab item views are the children of the tab layout's first child, indexed by
        // position.
        return ((ViewGroup) tabs.getChildAt(0)).getChildAt(position);
    }

    private static String tabTitle(Activity main, int position) {
        return ((TextView) tab(main, position).findViewById(R.id.ecg_chatui_chat_tab_item_title)).getText().toString();
    }

    private static View badge(Activity main, int position) {
        return tab(main, position).findViewById(R.id.ecg_chatui_chat_tab_item_indicate_text_layout);
    }

    private static String badgeText(Activity main, int position) {
        return ((TextView) tab(main, position).findViewById(R.id.ecg_chatui_chat_tab_item_indicate_text)).getText().toString();
    }

    /** The last notifyCurrentChatTab call after the first {@code heard} calls, or null. */
    private static String lastTabCall(int heard) {
        String last = null;
        for (String call : StandInGame.unity.subList(heard, StandInGame.unity.size())) {
            // Later matches overwrite earlier ones, so the last matching call is returned.
            if (call.startsWith("notifyCurrentChatTab")) {
                last = call;
            }
        }
        return last;
    }
}
