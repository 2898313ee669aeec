package com.dalrolio.ecg.chatui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.cyvalia.manager.ChatSDKManager;
import com.cyvalia.quickaction.impl.BaseQuickAction;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.quickaction.QuickActionType;
import com.dalrolio.ecg.chatui.view.MessageItemView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import chatserver.ChatServer;
import testsupport.StandInGame;
import testsupport.StandInGame.OtherUser;

/**
 * Tapping a message row offers the actions its message supports in a QuickAction popup; each
 * action does its work against the stand-in chat server. The action titles are language keys that
 * Unity answers here.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickActionsTest {
    private static final String COPY = "Copy";
    private static final String SHIELD = "Block";
    private static final String UNSHIELD = "Unblock";
    private static final String REPORT_PHOTO = "Report photo";
    private static final String REPORT_MESSAGE = "Report message";
    private ChatServer server;

    @Before
    public void initSdk() throws Exception {
        // Each entry answers a getDialogFromGame request for one key with a title above. The
        // popup's order comes from the code under test, not from the order of these entries.
        StandInGame.answers.put("getDialogFromGame:105050", COPY);
        StandInGame.answers.put("getDialogFromGame:105312", SHIELD);
        StandInGame.answers.put("getDialogFromGame:105315", UNSHIELD);
        StandInGame.answers.put("getDialogFromGame:105777", REPORT_PHOTO);
        StandInGame.answers.put("getDialogFromGame:105392", REPORT_MESSAGE);
        // The other players below are built with the same "12" and "a1", so their chat.send to
        // channel "12" reaches this user's country channel.
        StandInGame.init("u1", "12", "a1");
        server = StandInGame.server();
    }

    @After
    public void clearAnswers() {
        // The answers map is static, so without this clear the titles would carry over into later
        // tests.
        StandInGame.answers.clear();
    }

    /** A row of a message the other player sends to the country channel. */
    private static MessageItemView receivedRow(OtherUser sender, String content) throws Exception {
        // Channel type 1 with id "12" is the pair that MessageRows.countryMessage finds through
        // the country controller; show then waits until the message has a server time.
        sender.sendChat(1, "12", null, content);
        return MessageRows.show(MessageRows.countryMessage(content));
    }

    private static void tapContent(MessageItemView row) throws InterruptedException {
        // performClick returns true only when a click listener ran, so this assert fails on a row
        // that takes no tap, such as a sent row.
        assertTrue(row.findViewById(R.id.ecg_chatui_chat_message_content).performClick());
        StandInGame.waitFor(() -> true);
    }

    private static void confirm() throws InterruptedException {
        // Block and both report actions open a confirmation dialog first; only its positive button
        // sends the request.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandInGame.waitFor(() -> true);
    }

    @Test
    public void tappingAReceivedMessageOffersItsActionsAndCopyPutsTheTextOnTheClipboard() throws Exception {
        OtherUser other = new OtherUser("u41", "12", "a1");
        MessageItemView row = receivedRow(other, "copy me");

        tapContent(row);
        // A received message from a sender who is not shielded offers these four actions, in this
        // order.
        assertEquals(Arrays.asList(COPY, SHIELD, REPORT_PHOTO, REPORT_MESSAGE), MessageRows.actions());
        MessageRows.tapAction(COPY);

        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copy me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // After Copy the popup is no longer showing, so popup() returns null.
        assertNull(MessageRows.popup());
        other.close();
    }

    @Test
    public void shieldAfterConfirmingAndUnshieldAtOnceChangeTheSendersRelationOnTheServer() throws Exception {
        OtherUser other = new OtherUser("u42", "12", "a1");
        MessageItemView row = receivedRow(other, "shield me");

        tapContent(row);
        MessageRows.tapAction(SHIELD);
        // Before confirm the server holds no relation at all between u1 and u42: null, not an
        // entry with isShielded false.
        assertEquals(null, server.relation("u1", "u42"));
        confirm();
        // The null check comes first because relation stays null until the shield request has been
        // processed.
        StandInGame.waitFor(() -> server.relation("u1", "u42") != null
                && server.relation("u1", "u42").get("isShielded").getAsBoolean());

        tapContent(row);
        // The same row now offers Unblock in Block's place, so the actions follow the sender's
        // shield state at tap time.
        assertEquals(Arrays.asList(COPY, UNSHIELD, REPORT_PHOTO, REPORT_MESSAGE), MessageRows.actions());
        MessageRows.tapAction(UNSHIELD);
        // Unblock has no confirmation step; the relation stays on the server with isShielded set
        // to false.
        StandInGame.waitFor(() -> !server.relation("u1", "u42").get("isShielded").getAsBoolean());
        other.close();
    }

    @Test
    public void unbanLiftsTheSendersBanAndLeavesTheirRelation() throws Exception {
        OtherUser other = new OtherUser("u45", "12", "a1");
        MessageItemView row = receivedRow(other, "unban me");
        // Bans u45 through the game API and blocks until the call answers; the assert requires
        // that answer to be true.
        assertTrue(ChatApiManager.getInstance().getGame().banMessage("u45", 60L).blockingGet());

        // Unban is not among the popup's titles here, so the action is built directly for this row
        // and message and then run.
        BaseQuickAction.wrap(row, MessageRows.countryMessage("unban me"), QuickActionType.UNBAN).doAction();
        StandInGame.waitFor(() -> !server.banned("u45"));
        // Lifting the ban creates no relation entry for the sender.
        assertNull(server.relation("u1", "u45"));
        other.close();
    }

    @Test
    public void reportPhotoAndReportMessagePostTheirReportsOnceConfirmed() throws Exception {
        OtherUser other = new OtherUser("u43", "12", "a1");
        MessageItemView row = receivedRow(other, "report me");
        // The message id is read up front because the message report is found by its msgId.
        String messageId = MessageRows.countryMessage("report me").getMessageId();

        tapContent(row);
        MessageRows.tapAction(REPORT_PHOTO);
        confirm();
        StandInGame.waitFor(() -> report("report_user_head_portrait", "targetUserId", "u43") != null);
        // In both reports userId is the reporting user, while the reported player sits in
        // targetUserId or sendUserId.
        assertEquals("u1", report("report_user_head_portrait", "targetUserId", "u43").get("userId").getAsString());

        tapContent(row);
        MessageRows.tapAction(REPORT_MESSAGE);
        confirm();
        StandInGame.waitFor(() -> report("report_user_message", "msgId", messageId) != null);
        JsonObject report = report("report_user_message", "msgId", messageId);
        assertEquals("u1", report.get("userId").getAsString());
        assertEquals("report me", report.get("chatMessageInfo").getAsString());
        assertEquals("u43", report.get("sendUserId").getAsString());
        // Channel type 1 is the country channel the reported message came from.
        assertEquals(1, report.get("channelType").getAsInt());
        other.close();
    }

    /**
     * Scans every report the server has recorded and returns the first one whose type matches and
     * whose key field equals the value. Reports without that key are skipped. Returns null when
     * none match, which the waitFor conditions above poll on.
     */
    private JsonObject report(String type, String key, String value) {
        for (JsonObject report : server.reports()) {
            if (type.equals(report.get("type").getAsString()) && report.has(key) && value.equals(report.get(key).getAsString())) {
                return report;
            }
        }
        return null;
    }

    @Test
    public void ownMessagesOfferNoActionsAndAShieldedSendersOfferUnshield() throws Exception {
        OtherUser other = new OtherUser("u44", "12", "a1");
        // u1 sends to the country channel itself, so the row shown next is a sent row.
        ChatSDKManager.sendMessage(1, "12", "my own", "{}");
        MessageItemView own = MessageRows.show(MessageRows.countryMessage("my own"));
        // A sent row takes no tap, so no popup opens.
        assertFalse(own.findViewById(R.id.ecg_chatui_chat_message_content).performClick());
        StandInGame.waitFor(() -> true);
        assertNull(MessageRows.popup());

        other.sendChat(1, "12", null, "before shielded");
        // Show type 3 with a contentInfo whose contentType is 1 makes a share message; its row is
        // tapped on the content container instead of the content view.
        MessageRows.chat(other, 3, "shared", "{\"contentInfo\":{\"contentType\":1}}");
        IMessage text = MessageRows.countryMessage("before shielded");
        IMessage shared = MessageRows.countryMessage("shared");
        // Shielding goes through the friend API, not the popup. Both messages arrived before it,
        // yet the row shown afterwards still offers Unblock.
        ChatApiManager.getInstance().getFriend().shieldFriend("u44");
        tapContent(MessageRows.show(text));
        List<String> actions = MessageRows.actions();
        assertEquals(Arrays.asList(COPY, UNSHIELD, REPORT_PHOTO, REPORT_MESSAGE), actions);

        // A share row offers the same actions from its content.
        View share = MessageRows.show(shared);
        assertTrue(share.findViewById(R.id.ecg_chatui_chat_message_content_container).performClick());
        StandInGame.waitFor(() -> true);
        // Compares against the text row's list, so the share row must offer exactly the same
        // actions in the same order.
        assertEquals(actions, MessageRows.actions());
        other.close();
    }
}
