package com.dalrolio.ecg.chatui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.view.MessageTextItemView;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.MessageItem;
import com.lanvetor.channel.ECKChannelController;
import com.lanvetor.channel.ECKChannelManager;
import com.lanvetor.channel.ECKMessageInfo;
import com.lanvetor.common.ECKChannelType;
import com.lanvetor.db.ECKDBManager;

import io.reactivex.Single;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.StandInGame;
import testsupport.StandInGame.OtherUser;

/**
 * The translate icon of a received text row asks the translate service (the stand-in's endpoint,
 * which marks the text with the target language) and the row then shows the stored translation.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslateTest {

    @Before
    public void initSdk() throws Exception {
        StandInGame.init("u1", "12", "a1");
        // The channel and secret the client signs with (placeholders in the code): the stand-in
        // then checks each request's sig.
        StandInGame.server().translateChannel("YOUR_CHANNEL_ID", "YOUR_SECRET");
    }

    @Test
    public void theTranslateIconShowsTheServicesTranslationWhichIsStored() throws Exception {
        OtherUser other = new OtherUser("u51", "12", "a1");
        other.sendChat(1, "12", null, "good morning");
        MessageTextItemView row = (MessageTextItemView) MessageRows.show(MessageRows.countryMessage("good morning"));
        TextView content = row.getContentView();
        View tip = row.findViewById(R.id.ecg_chatui_chat_message_content_tip);
        // A received text row shows the translate icon and the original text before any request.
        assertEquals(View.VISIBLE, row.getTranslateView().getVisibility());
        assertEquals("good morning", content.getText().toString());

        // The game's language is the languageId it passed to initSDK (2).
        row.getTranslateView().performClick();
        // The content switches to the translation asynchronously, so it is polled; the tip under
        // the content shows alongside it.
        StandInGame.waitFor(() -> "[2] good morning".equals(content.getText().toString()));
        assertEquals(View.VISIBLE, tip.getVisibility());
        ECKChannelController country = ECKChannelManager.getInstance().getSpecialChannelController(ECKChannelType.COUNTRY);
        ECKMessageInfo stored = null;
        // Walks every stored country message; the last record with the original content is kept,
        // and it must hold the translation.
        for (ECKMessageInfo message : ECKDBManager.getInstance().getMessageDB().queryMessageList(country.channelInfo)) {
            if ("good morning".equals(message.messageContent)) {
                stored = message;
            }
        }
        assertEquals("[2] good morning", stored.translatedMessage);
        // The target language is stored as the string "2", the same value the service put in
        // brackets.
        assertEquals("2", stored.translatedLanguage);

        // The icon switches back to the original text.
        row.getTranslateView().performClick();
        // Switching back needs no wait, since it shows the text the message already holds without
        // a new request.
        assertEquals("good morning", content.getText().toString());
        assertEquals(View.GONE, tip.getVisibility());
        other.close();
    }

    @Test
    public void aTranslationIsAskedForOnlyWhenSubscribed() throws Exception {
        OtherUser other = new OtherUser("u52", "12", "a1");
        other.sendChat(1, "12", null, "good evening");
        IMessage message = MessageRows.countryMessage("good evening");

        // translate only builds a Single; isTranslated is still false until blockingGet subscribes
        // and waits for true.
        Single<Boolean> translation = ChatApiManager.getInstance().getTranslate().translate(message, "2");
        assertFalse(message.isTranslated());
        assertTrue(translation.blockingGet());
        assertEquals("[2] good evening", message.getTranslateMessage());
        other.close();
    }

    @Test
    public void aLateTranslationLeavesTheRowToTheMessageItWasBoundToSince() throws Exception {
        OtherUser other = new OtherUser("u53", "12", "a1");
        other.sendChat(1, "12", null, "first words");
        other.sendChat(1, "12", null, "second words");
        IMessage first = MessageRows.countryMessage("first words");
        IMessage second = MessageRows.countryMessage("second words");
        MessageTextItemView row = (MessageTextItemView) MessageRows.show(first);

        row.getTranslateView().performClick();
        // The list recycles the row for another message before the answer comes.
        row.setMessage(MessageItem.wrap(second));
        // Waits until the first message holds its translation, then sleeps and polls again so any
        // late update to the row has run. Only after that does it assert that the row still shows
        // the second message.
        StandInGame.waitFor(first::isTranslated);
        Thread.sleep(300);
        StandInGame.waitFor(() -> true);
        assertEquals("second words", row.getContentView().getText().toString());
        other.close();
    }
}
