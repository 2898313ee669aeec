/*
 * Checks that each UnityFunAPI method reaches Unity through the UnityFunCall installed on the
 * UnityManager singleton. A recorder logs every call as a string. The expected log shows that void
 * calls reach the recorder only after the main looper is drained, so the two value-returning calls
 * come first in the log even though they are made last. Room and tab notifications arrive as JSON
 * in their single parameter.
 */
package com.dalrolio.chat.unity.comm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {
    /**
     * Every call the recorder receives, in arrival order. JUnit builds a new test instance for
     * each test method, so each test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * One-argument calls are logged as the bare name and two-argument calls as name(param). The
     * string overload with a param returns "text of " plus the param, so return values can be
     * checked as well.
     */
    private final UnityFunCall recorder = new UnityFunCall() {
        @Override
        public void callVoidFun(String funcName) {
            calls.add(funcName);
        }

        @Override
        public void callVoidFun(String funcName, String param) {
            calls.add(funcName + "(" + param + ")");
        }

        @Override
        public String callStringFun(String funcName) {
            calls.add(funcName);
            // Returning null here lets the second test check that getDialogFromGame(null) gives
            // back null.
            return null;
        }

        @Override
        public String callStringFun(String funcName, String param) {
            calls.add(funcName + "(" + param + ")");
            return "text of " + param;
        }
    };

    @Test
    public void eachApiMethodCallsUnityUnderItsOwnName() throws Exception {
        UnityManager.getInstance().setFunCall(recorder);
        UnityFunAPI api = UnityManager.getInstance().getAPI();

        api.showPlayer("u42");
        api.notifyLastMessage("last");
        api.specialMessageClick("click");
        api.joinAlliance();
        api.notifyChatInitFinish();
        api.notifyRoomJoin("room1", 3);
        api.notifyRoomQuit("room1", 3);
        api.notifyCurrentChatTab(2, "100", 1);
        assertEquals("text of k1", api.getDialogFromGame("k1"));
        assertEquals("text of <x/>", api.getDialogFromGameXml("<x/>"));
        // Drains the main looper so the posted void calls run. The assertions below then expect
        // them after the two getDialog entries.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("getDialogFromGame(k1)", calls.get(0));
        assertEquals("getDialogFromGameXml(<x/>)", calls.get(1));
        assertEquals("showPlayer(u42)", calls.get(2));
        assertEquals("notifyLastMessage(last)", calls.get(3));
        assertEquals("specialMessageClick(click)", calls.get(4));
        assertEquals("joinAlliance", calls.get(5));
        assertEquals("notifyChatInitFinish", calls.get(6));
        assertEquals("notifyRoomJoin({\"channelId\":\"room1\",\"channelType\":3})", calls.get(7));
        assertEquals("notifyRoomQuit({\"channelId\":\"room1\",\"channelType\":3})", calls.get(8));
        String tab = calls.get(9);
        // 21 is the length of "notifyCurrentChatTab(". Dropping it and the closing parenthesis
        // leaves the JSON object, which is parsed rather than compared as text so that key order
        // does not matter.
        assertEquals("notifyCurrentChatTab(", tab.substring(0, 21));
        JSONObject json = new JSONObject(tab.substring(21, tab.length() - 1));
        assertEquals(2, json.getInt("chatTab"));
        assertEquals("100", json.getString("channelId"));
        assertEquals(1, json.getInt("channelType"));
        // Ten calls in ten entries, so no API method made a second call.
        assertEquals(10, calls.size());
    }

    @Test
    public void emptyParameterChoosesTheOneArgumentOverload() {
        UnityManager.getInstance().setFunCall(recorder);
        UnityFunAPI api = UnityManager.getInstance().getAPI();
        // The empty string and the null key both choose the one-argument overloads, so both are
        // logged as bare names. After the looper drains, getDialogFromGame comes first and
        // showPlayer second.
        api.showPlayer("");
        assertEquals(null, api.getDialogFromGame(null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[getDialogFromGame, showPlayer]", calls.toString());
    }
}
