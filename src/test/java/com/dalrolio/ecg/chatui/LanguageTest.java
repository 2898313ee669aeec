package com.dalrolio.ecg.chatui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.view.MessageItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import testsupport.StandInGame;
import testsupport.StandInGame.OtherUser;

/**
 * Language texts: the pack the server names is downloaded when the game starts the library, and
 * LanguageManager looks a key up there first, then in the asset ini and the "K"+key string (this
 * library ships neither, so a host's own would be next), then asks Unity, and shows the key when
 * none has it.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    /** Longer than one 1024-byte read, in letters of three bytes each. */
    private static final String LONG = new String(new char[700]).replace('\0', '\u20ac');

    @Before
    public void initSdkWithAPack() throws Exception {
        // The game's language is the languageId 2 it passes to initSDK: no known code, so English.
        StandInGame.server().publish("languages", "lang-1", Packs.languagePack("en", "105050=Copy it\nk_pack=from the pack\nk_long=" + LONG + "\n"));
        StandInGame.init("u1", "12", "a1");
        StandInGame.waitFor(() -> "from the pack".equals(LanguageManager.getLangKey("k_pack")));
    }

    @After
    public void clearAnswers() {
        StandInGame.answers.clear();
    }

    @Test
    public void theScreensWordsComeFromTheDownloadedPack() throws Exception {
        OtherUser other = new OtherUser("u91", "12", "a1");
        other.sendChat(1, "12", null, "say it in words");
        MessageItemView row = MessageRows.show(MessageRows.countryMessage("say it in words"));

        assertTrue(row.findViewById(R.id.ecg_chatui_chat_message_content).performClick());
        StandInGame.waitFor(() -> true);
        assertEquals("Copy it", MessageRows.actions().get(0));
        other.close();
    }

    @Test
    public void aKeyIsTakenFromThePackBeforeUnityAndShownAsItselfWhenNoneHasIt() throws Exception {
        StandInGame.answers.put("getDialogFromGame:k_pack", "from Unity");
        StandInGame.answers.put("getDialogFromGame:k_unity", "only Unity has it");
        int mark = StandInGame.unity.size();

        assertEquals("from the pack", LanguageManager.getLangKey("k_pack"));
        assertEquals("only Unity has it", LanguageManager.getLangKey("k_unity"));
        assertEquals("k_nowhere", LanguageManager.getLangKey("k_nowhere"));
        List<String> asked = StandInGame.unity.subList(mark, StandInGame.unity.size());
        assertFalse(asked.contains("getDialogFromGame:k_pack"));
        assertTrue(asked.contains("getDialogFromGame:k_unity"));
        assertTrue(asked.contains("getDialogFromGame:k_nowhere"));
    }

    @Test
    public void aLongTextOfThePackKeepsEveryLetter() {
        assertEquals(LONG, LanguageManager.getLangKey("k_long"));
    }

    @Test
    public void ukrainianSwitchesTheResourcesToUkrainian() throws Exception {
        LanguageManager.getInstance().changeLanguage(RuntimeEnvironment.getApplication(), "uk", null);
        StandInGame.waitFor(() -> true);
        assertEquals("uk", RuntimeEnvironment.getApplication().getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
