package com.dalrolio.ecg.chatui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.cyvalia.manager.ChatSDKManager;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.resource.DynamicResourceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import chatserver.ChatServer;
import skin.support.content.res.SkinCompatResources;
import testsupport.StandInGame;

/**
 * When the game starts the library, DynamicUIManager asks the UI config; a language pack or skin the
 * server names in a version not yet stored is downloaded, checked against its md5, stored with its
 * version and applied. Each test starts the library for a player of its own (as after an account
 * switch), since that start is when the check runs; language packs are kept per device, skins per
 * player.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicUiTest {
    private static final int TEXT = R.color.ecg_chatui_text_primary;

    private static Context context() {
        return ChatSDKManager.getInstance().getContext();
    }

    private static String storedLanguages() {
        SharedPreferences stored = context().getSharedPreferences(DynamicResourceManager.DYNAMIC_RESOURCE, Context.MODE_PRIVATE);
        return stored.getString("languages", "");
    }

    @Test
    public void aNewerLanguagePackAndASkinAreDownloadedStoredWithTheirVersionAndApplied() throws Exception {
        ChatServer server = StandInGame.server();
        server.publish("languages", "ui-1", Packs.languagePack("en", "k_dynamic=first words\n"));
        server.publish("skins", "skin-1", Packs.skin("ecg_chatui_text_primary", "#FF112233"));
        StandInGame.init("u81", "12", "a1");

        StandInGame.waitFor(() -> "first words".equals(LanguageManager.getLangKey("k_dynamic")));
        StandInGame.waitFor(() -> SkinCompatResources.getColor(context(), TEXT) == 0xFF112233);
        assertTrue(storedLanguages(), storedLanguages().contains("\"version\":\"ui-1\""));

        server.publish("languages", "ui-2", Packs.languagePack("en", "k_dynamic=second words\n"));
        StandInGame.init("u82", "12", "a1");
        StandInGame.waitFor(() -> "second words".equals(LanguageManager.getLangKey("k_dynamic")));
        assertTrue(storedLanguages(), storedLanguages().contains("\"version\":\"ui-2\""));
        assertEquals(1, server.downloads().stream().filter("languages/ui-1"::equals).count());
    }

    @Test
    public void aPackOrSkinWhoseMd5IsNotTheNamedOneIsNotApplied() throws Exception {
        ChatServer server = StandInGame.server();
        String wrongMd5 = "0123456789abcdef0123456789abcdef";
        server.publish("languages", "ui-bad", Packs.languagePack("en", "k_bad=bad words\n"), wrongMd5);
        server.publish("skins", "skin-bad", Packs.skin("ecg_chatui_text_primary", "#FF445566"), wrongMd5);
        StandInGame.init("u83", "12", "a1");

        StandInGame.waitFor(() -> server.downloads().contains("languages/ui-bad") && server.downloads().contains("skins/skin-bad"));
        // This player has no skin stored, so the app's own colour is in use once the check is done.
        int ownColour = context().getResources().getColor(TEXT);
        StandInGame.waitFor(() -> SkinCompatResources.getColor(context(), TEXT) == ownColour);
        long end = System.currentTimeMillis() + 500;
        StandInGame.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals("k_bad", LanguageManager.getLangKey("k_bad"));
        assertNotEquals(Color.parseColor("#FF445566"), SkinCompatResources.getColor(context(), TEXT));
        assertFalse(storedLanguages(), storedLanguages().contains("ui-bad"));
    }
}
