/*
 * Checks how message rows render the extra JSON sent with a chat and what a tap sends to Unity.
 * Messages come from an OtherUser through MessageRows.chat, or from the game itself through
 * ChatSDKManager.sendShareMessage, and MessageRows.show builds the row for the country message
 * with the given text. StandInGame.answers maps "method:argument" to Unity's reply and is cleared
 * after each test. StandInGame.unity is the ordered record of calls made to Unity; tests note its
 * size before an action and inspect only the calls added after it.
 */
package com.dalrolio.ecg.chatui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvalia.manager.ChatSDKManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.view.MessageItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import testsupport.StandInGame;
import testsupport.StandInGame.OtherUser;

/**
 * A message's extra (contentInfo with replace and special words, titleInfo, imageInfo) as the rows
 * show it, and the click parameters a tap hands to Unity. Texts of type 2 are language keys and of
 * type 3 game dialogs, which Unity answers here.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageExtrasTest {
    /**
     * Tapping a clickable part starts this activity's class again; the tests compare its component
     * name against that.
     */
    private Activity game;

    @Before
    public void initSdk() throws Exception {
        game = StandInGame.init("u1", "12", "a1");
    }

    @After
    public void clearAnswers() {
        // Replies set by one test would otherwise answer lookups in the next.
        StandInGame.answers.clear();
    }

    private static Spanned text(MessageItemView row, int id) {
        // Throws ClassCastException if the row's view holds plain text rather than styled text.
        return (Spanned) ((TextView) row.findViewById(id)).getText();
    }

    /** The colour of the last colour span over the word, which is the one drawn on top. */
    private static int colour(Spanned text, String word) {
        // A word missing from the text gives start -1, and then an empty span array makes the
        // last-index read throw. For "reached" in "Arthur reached the castle", start is 7, so
        // spans over 7 to 14 are read.
        int start = text.toString().indexOf(word);
        ForegroundColorSpan[] spans = text.getSpans(start, start + word.length(), ForegroundColorSpan.class);
        return spans[spans.length - 1].getForegroundColor();
    }

    /** What Unity was sent since the record held that many calls. */
    private static List<String> unitySince(int mark) {
        // Built afresh on each call, so a waitFor condition that calls this sees calls Unity
        // receives while it polls.
        return StandInGame.unity.subList(mark, StandInGame.unity.size());
    }

    private static ClickableSpan click(Spanned text, String word) {
        int start = text.toString().indexOf(word);
        ClickableSpan[] spans = text.getSpans(start, start + word.length(), ClickableSpan.class);
        // Null means no clickable span covers the word, which the tests use to assert that a word
        // cannot be tapped.
        return spans.length == 0 ? null : spans[0];
    }

    @Test
    public void aTextRowShowsTheExtrasWordsAsSpansAndAClickableWordSendsItsParameterToUnity() throws Exception {
        // A type 2 key falls through to Unity's getDialogFromGame, while a type 3 dialog asks
        // getDialogFromGameXml.
        StandInGame.answers.put("getDialogFromGame:hero_key", "Arthur");
        StandInGame.answers.put("getDialogFromGameXml:castle_dialog", "castle");
        OtherUser other = new OtherUser("u61", "12", "a1");
        // The whole text is drawn #333333; replaceWords fills {0} with hero_key's text in red,
        // clickable with parameter player:61; specialWords colours castle_dialog's text green
        // without a click.
        MessageRows.chat(other, 1, "{0} reached the castle", "{\"contentInfo\":{\"contentType\":1,\"textColor\":\"#333333\","
                + "\"replaceWords\":[{\"content\":\"hero_key\",\"contentType\":2,\"color\":\"#FF0000\",\"canClick\":1,\"clickParam\":\"player:61\"}],"
                + "\"specialWords\":[{\"content\":\"castle_dialog\",\"contentType\":3,\"color\":\"#00AA00\"}]}}");
        MessageItemView row = MessageRows.show(MessageRows.countryMessage("{0} reached the castle"));

        Spanned content = text(row, R.id.ecg_chatui_chat_message_content);
        assertEquals("Arthur reached the castle", content.toString());
        assertTrue(StandInGame.unity.contains("getDialogFromGameXml:castle_dialog"));
        assertEquals(Color.parseColor("#FF0000"), colour(content, "Arthur"));
        assertEquals(Color.parseColor("#00AA00"), colour(content, "castle"));
        assertEquals(Color.parseColor("#333333"), colour(content, "reached"));
        assertNull(click(content, "castle"));

        int mark = StandInGame.unity.size();
        // The span gets the content view as the widget that was tapped.
        click(content, "Arthur").onClick(row.findViewById(R.id.ecg_chatui_chat_message_content));
        StandInGame.waitFor(() -> unitySince(mark).contains("specialMessageClick:player:61"));
        // The tap records exactly one Unity call after the mark: specialMessageClick with the
        // word's clickParam.
        assertEquals(Collections.singletonList("specialMessageClick:player:61"), unitySince(mark));
        // The tap first brings the game back to the front.
        Intent toGame = shadowOf((Activity) row.getContext()).getNextStartedActivity();
        assertEquals(game.getClass().getName(), toGame.getComponent().getClassName());
        other.close();
    }

    @Test
    public void aSharedAndADragonRowShowTheExtrasTitleAndImages() throws Exception {
        StandInGame.answers.put("getDialogFromGame:event_title", "Harvest event");
        OtherUser other = new OtherUser("u62", "12", "a1");
        // The game shares: its jsonText is the message's extra.
        ChatSDKManager.sendShareMessage(1, "12", "join us", 3, "{\"titleInfo\":{\"content\":\"event_title\",\"contentType\":2,"
                + "\"textColor\":\"#0000FF\"},\"contentInfo\":{\"contentType\":1},"
                + "\"imageInfo\":{\"gameShareMessage\":{\"leftIconImageName\":\"ecgnc_icon_g044\"}}}", 0, null);
        MessageRows.chat(other, 100, "our dragons met", "{\"titleInfo\":{\"content\":\"Dragon date\"},\"contentInfo\":{\"contentType\":1},"
                + "\"imageInfo\":{\"dragonMatingMessage\":{\"selfDragonImageName\":\"dragon_icon_n_default\","
                + "\"otherDragonBgImageName\":\"ecgnc_icon_other_dragon_gray_default\"}}}");

        MessageItemView share = MessageRows.show(MessageRows.countryMessage("join us"));
        Spanned title = text(share, R.id.ecg_chatui_chat_message_share_title);
        assertEquals("Harvest event", title.toString());
        assertEquals(Color.BLUE, colour(title, "Harvest event"));
        assertEquals("join us", text(share, R.id.ecg_chatui_chat_message_content).toString());
        // The image name in imageInfo is looked up as a drawable resource; getCreatedFromResId
        // shows which resource the background was made from.
        assertEquals(R.drawable.ecgnc_icon_g044,
                shadowOf(share.findViewById(R.id.ecg_chatui_chat_message_share_left_img).getBackground()).getCreatedFromResId());

        MessageItemView dragon = MessageRows.show(MessageRows.countryMessage("our dragons met"));
        assertEquals("Dragon date", text(dragon, R.id.ecg_chatui_chat_message_dragon_title).toString());
        assertEquals("our dragons met", text(dragon, R.id.ecg_chatui_chat_message_dragon_content).toString());
        // A received row shows its own dragon on the left and, with no mate, the other side's grey one.
        assertEquals(R.drawable.dragon_icon_n_default_left, drawable(dragon, R.id.ecg_chatui_chat_message_dragon_owner));
        assertEquals(R.drawable.ecgnc_icon_other_dragon_gray_default_right, drawable(dragon, R.id.ecg_chatui_chat_message_dragon_mate));
        other.close();
    }

    /**
     * Gives the drawable resource an image view's picture was loaded from, read through its
     * Robolectric shadow.
     */
    private static int drawable(MessageItemView row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aTapHandsUnityOnlyAClickParameterThatIsThere() throws Exception {
        OtherUser other = new OtherUser("u63", "12", "a1");
        String dragonImages = "\"imageInfo\":{\"dragonMatingMessage\":{\"selfDragonImageName\":\"dragon_icon_n_default\"}}";
        // Three rows: a dragon message whose contentInfo has a clickParam, the same without one,
        // and a text message whose special word is marked canClick but has no parameter.
        MessageRows.chat(other, 100, "dragon with param", "{\"contentInfo\":{\"contentType\":1,\"clickParam\":\"mate:63\"}," + dragonImages + "}");
        MessageRows.chat(other, 100, "dragon without param", "{\"contentInfo\":{\"contentType\":1}," + dragonImages + "}");
        MessageRows.chat(other, 1, "word without param", "{\"contentInfo\":{\"contentType\":1,"
                + "\"specialWords\":[{\"content\":\"word\",\"contentType\":1,\"canClick\":1}]}}");
        MessageItemView withParam = MessageRows.show(MessageRows.countryMessage("dragon with param"));
        MessageItemView withoutParam = MessageRows.show(MessageRows.countryMessage("dragon without param"));
        MessageItemView word = MessageRows.show(MessageRows.countryMessage("word without param"));
        int mark = StandInGame.unity.size();

        // A dragon row's tap hands Unity its click parameter instead of offering actions.
        assertTrue(withParam.findViewById(R.id.ecg_chatui_chat_message_content_container).performClick());
        StandInGame.waitFor(() -> unitySince(mark).contains("specialMessageClick:mate:63"));
        assertEquals(Collections.singletonList("specialMessageClick:mate:63"), unitySince(mark));
        // As with the word click, the game is brought back to the front before Unity is told.
        assertEquals(game.getClass().getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // No action popup opens on a dragon row tap.
        assertNull(MessageRows.popup());

        int next = StandInGame.unity.size();
        assertTrue(withoutParam.findViewById(R.id.ecg_chatui_chat_message_content_container).performClick());
        StandInGame.waitFor(() -> true);
        // Without a clickParam, the tap sends nothing to Unity, starts nothing and opens no popup.
        assertEquals(Collections.emptyList(), unitySince(next));
        assertNull(shadowOf(game).getNextStartedActivity());
        assertNull(MessageRows.popup());
        // A word marked clickable but without a parameter gets no click.
        assertNull(click(text(word, R.id.ecg_chatui_chat_message_content), "word"));
        other.close();
    }
}
