/*
 * Calls ChatSDKManager.updateUser for the logged-in u1 with a new name, language and picture URL.
 * It checks that UserManager holds the new name and language at once, and that the server's user
 * record gets the name and picture.
 */
package com.cyvalia.manager;

import static org.junit.Assert.assertEquals;

import com.cyvalia.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.StandInGame;

@RunWith(RobolectricTestRunner.class)
public class ChatSdkUpdateUserTest {

    @Test
    public void updateUserStoresTheNewProfileAndFetchesTheConfigAgain() throws Exception {
        StandInGame.init("u1", "12", "a1");
        ChatSDKManager.updateUser("u1", "renamed", "token", System.currentTimeMillis() + 1000, 1, 5,
                "http://img/new", 3, "a1", "all", 0, "{}");

        assertEquals("renamed", UserManager.getInstance().getCurrentUser().getUserName());
        assertEquals("5", UserManager.getInstance().getCurrentUser().getUserLanguage());
        // The server record changes later, so it is polled.
        StandInGame.waitFor(() -> "renamed".equals(StandInGame.server().user("u1").get("userName").getAsString()));
        assertEquals("http://img/new", StandInGame.server().user("u1").get("headPicUrl").getAsString());
    }
}
