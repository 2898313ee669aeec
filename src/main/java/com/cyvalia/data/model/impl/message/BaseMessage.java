/*
 * Adapts a raw ECKMessageInfo record from the channel layer to the chat UI's IMessage interface.
 * It answers id, type, sender, time, state and translation queries by reading the wrapped record's
 * fields and by delegating lookups to UserManager, ChannelHelper, MessageHelper and
 * TranslateHelper. Group-event tips are rebuilt as localized text from the comma-separated user
 * ids in the message content, and getTitle, getAppExtra and getContent all return that text for
 * TIP messages. Styled content comes from a MessageExtraSpan built in the constructor, or else
 * from parsing the appExtra JSON into colored and clickable spans. Static factories choose the
 * concrete subclass.
 */
package com.cyvalia.data.model.impl.message;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;

import com.lanvetor.channel.ECKChannelController;
import com.lanvetor.channel.ECKMessageInfo;
import com.lanvetor.common.ECKChannelType;
import com.lanvetor.common.ECKMessageShowType;
import com.lanvetor.util.ECKMapJsonUtility;
import com.lanvetor.util.ECKSafe;
import com.cyvalia.data.model.impl.conversation.Conversation;
import com.cyvalia.data.model.impl.friend.BaseFriend;
import com.cyvalia.manager.ChatSDKManager;
import com.cyvalia.translate.TranslateHelper;
import com.cyvalia.ui.impl.MessageExtraSpan;
import com.cyvalia.user.UserManager;
import com.cyvalia.utils.ChannelHelper;
import com.cyvalia.utils.MessageHelper;
import com.cyvalia.utils.WrapUtils;
import com.dalrolio.chat.unity.comm.UnityManager;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.data.model.IRecipient;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.quickaction.QuickActionType;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses share the wrapped record and span through protected fields; equality is by message id
 * and exact runtime class.
 */
public abstract class BaseMessage implements IMessage<ECKMessageInfo> {

    protected ECKMessageInfo message;
    /**
     * Created in the constructor from the same record; getSpecialContent uses it ahead of the
     * appExtra parsing whenever it is non-null.
     */
    protected MessageExtraSpan messageSpan;

    public BaseMessage(ECKMessageInfo message) {
        this.message = message;
        this.messageSpan = new MessageExtraSpan(message);
    }

    @Override
    public String getMessageId() {
        return message == null ? "" : message.messageUuid;
    }

    @Override
    public String getConversationId() {
        return message == null ? "" : message.channelId;
    }

    @Override
    public ConversationType getConversationType() {
        return ECKChannelType.toConversationType(message.channelType);
    }

    @Override
    public ECKMessageInfo getMessage() {
        return message;
    }

    @Override
    public IMessage.Type getType() {
        // A missing record or show type falls back to TEXT, so such messages render as plain text
        // and still pass the TEXT-only check in isTranslateEnable.
        if (this.message == null || this.message.showType == null) {
            return IMessage.Type.TEXT;
        }
        return ECKMessageShowType.toMessageType(
                this.message.showType);
    }
    
    @Override
    public String getTipContent() {
        ECKMessageShowType messageType = message.showType;
        String messageInfo = message.messageContent;
        String operatorId = message.sendUserId;
        // The operator's display name; when the operator is the logged-in user it is swapped for a
        // localized label below.
        String operatorName = UserManager.getInstance().getUser(operatorId).getUserName();
        //当前登录用户
        String uidLocal = UserManager.getInstance().getCurrentUserId();
        if (uidLocal.equals(operatorId)) {
            operatorName = LanguageManager.getLangKey("105347");
        }

        // Content holds comma-separated ids of the affected users; e.g. content "u1,u2,u3" sent by
        // u1 while u2 is logged in yields otherName as the label, a comma and u3's name, skipping
        // the operator, empty ids and users whose name is empty.
        String[] msgInfoList = messageInfo.split(",");
        String otherName = "";
        //被操作人员
        for (String uid : msgInfoList) {
            if (TextUtils.isEmpty(uid) || operatorId.equals(uid)) {
                continue;
            }
            String name = UserManager.getInstance().getUser(uid).getUserName();
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            // The comma goes before every name after the first, so the list has no leading or
            // trailing separator.
            if (!TextUtils.isEmpty(otherName)) {
                otherName += ",";
            }
            if (uidLocal.equals(uid)) {
                otherName += LanguageManager.getLangKey("105347");
            } else {
                otherName += name;
            }
        }
        String tipMsg = "";
        // CREATE and INVITE share one template and KICK and DISBAND another; DISBAND passes the
        // localized label in place of a member list, QUITE names only the operator, MODIFYNAME
        // passes the raw content as the new name, and any other show type yields an empty string.
        if (messageType == ECKMessageShowType.GROUPCREATE) {
            tipMsg = LanguageManager.getLangKey("105337", operatorName, otherName);

        } else if (messageType == ECKMessageShowType.GROUPINVITE) {
            tipMsg = LanguageManager.getLangKey("105337", operatorName, otherName);

        } else if (messageType == ECKMessageShowType.GROUPQUITE) {
            tipMsg = LanguageManager.getLangKey("105345", operatorName);

        } else if (messageType == ECKMessageShowType.GROUPKICK) {
            tipMsg = LanguageManager.getLangKey("105338", operatorName, otherName);

        } else if (messageType == ECKMessageShowType.GROUPDISBAND) {
            tipMsg = LanguageManager.getLangKey("105338", operatorName, LanguageManager.getLangKey("105347"));

        } else if (messageType == ECKMessageShowType.GROUPMODIFYNAME) {
            tipMsg = LanguageManager.getLangKey("105346", operatorName, message.messageContent);
        }
        return tipMsg;
    }
    
    @Override
    public Spannable getSpecialContent() {

        // A non-null messageSpan takes priority; the appExtra JSON below is parsed only when it is
        // null and the record carries extra data.
        if (messageSpan != null) {
            return messageSpan.getContent();
        } else if (message != null && !TextUtils.isEmpty(message.appExtra)) {
            String info = message.appExtra;
            Spannable spannable = new SpannableString("");
            try {
                // Expects appExtra to hold a contentInfo object; JSON that fails to parse is
                // logged, and whatever spannable exists at that point is returned.
                JSONObject infoObj = new JSONObject(info);
                Map<String, Object> infoMap = ECKMapJsonUtility.mapForJsonObject(infoObj);
                infoMap = ECKSafe.mapForMapKey(infoMap, "contentInfo");
                if (infoMap != null && infoMap.size() > 0) {
                    String content = "";
                    //1.原字符串、2.cn字符转键值、3.ID字符转题库字符
                    int textType = ECKSafe.intForMapKey(infoMap, "contentType");
                    if (textType == 1) {
                        content = message.messageContent;
                    } else if (textType == 2) {
                        content = LanguageManager.getLangKey(message.messageContent);
                    } else {
                        //默认无原字符串
                        content = "";
                    }
                    List<Map<String, Object>> arry = ECKSafe.arryListForMapKey(infoMap,
                            "replaceWords");
                    if (arry.size() > 0) {
                        // Entry i fills placeholder {i}; entry type 1 is literal text, 2 a
                        // language key, 3 a dialog id resolved through the Unity API. E.g. base
                        // "Hello {0}" with entry 0 of type 1 and content "Bob" becomes "Hello
                        // Bob".
                        for (int i = 0; i < arry.size(); i++) {
                            Map<String, Object> replaceItem = arry.get(i);
                            if (replaceItem == null) {
                                continue;
                            }
                            textType = ECKSafe.intForMapKey(replaceItem, "contentType");
                            String replace = "";
                            if (textType == 1) {
                                replace = ECKSafe.stringForMapKey(replaceItem, "content");
                            } else if (textType == 2) {

                                replace = LanguageManager.getLangKey(ECKSafe.stringForMapKey(
                                        replaceItem, "content"));
                            } else if (textType == 3) {

                                String dialogId = ECKSafe.stringForMapKey(replaceItem, "content");
                                replace =
                                        UnityManager.getInstance().getAPI().getDialogFromGame(dialogId);
                            }
                            replace = TextUtils.isEmpty(replace) ? "" : replace;
                            // String.replace swaps every occurrence of the placeholder, and an
                            // unresolved entry swaps in an empty string.
                            content = content.replace("{" + i + "}", replace);
                            // The resolved text is written back into the parsed entry as
                            // replaceStr, so the styling pass below can find where it landed.
                            replaceItem.put("replaceStr", replace);
                        }
                    }

                    // Whole-string colors come first, and substring spans are added over them
                    // afterwards. Background spans use EXCLUSIVE_INCLUSIVE, so text inserted at
                    // their end would take the color too; foreground spans do not grow.
                    spannable = new SpannableString(content);
                    //最外层

                    String backgroundColor = ECKSafe.stringForMapKey(infoMap, "backGroundColor");
                    if (!TextUtils.isEmpty(backgroundColor)) {
                        spannable.setSpan(new BackgroundColorSpan(Color.parseColor(backgroundColor)),
                                0, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    String textColor = ECKSafe.stringForMapKey(infoMap, "textColor");
                    if (!TextUtils.isEmpty(textColor)) {
                        spannable.setSpan(new ForegroundColorSpan(Color.parseColor(textColor)), 0,
                                content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }


                    //替换的字符串
                    for (Map<String, Object> item : arry) {
                        if (item == null) {
                            continue;
                        }
                        String str = ECKSafe.stringForMapKey(item, "replaceStr");
                        if (TextUtils.isEmpty(str)) {
                            continue;
                        }
                        // indexOf finds only the first occurrence: with "Hello Bob" the entry
                        // styles indices 6 to 9, and a later repeat of the same word stays
                        // unstyled. An entry whose text is absent is skipped.
                        int index = content.indexOf(str);
                        if (index == -1) {
                            continue;
                        }

                        backgroundColor = ECKSafe.stringForMapKey(item, "backGroundColor");

                        if (!TextUtils.isEmpty(backgroundColor)) {
                            spannable.setSpan(
                                    new BackgroundColorSpan(Color.parseColor(backgroundColor)), index,
                                    index + str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                        textColor = ECKSafe.stringForMapKey(item, "color");
                        if (!TextUtils.isEmpty(textColor)) {
                            spannable.setSpan(new ForegroundColorSpan(Color.parseColor(textColor)),
                                    index, index + str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        // A canClick of 1 with a non-empty clickParam adds an ECKClickableSpan
                        // over the same range, which hands clickParam to the game when tapped.
                        if (ECKSafe.intForMapKey(item, "canClick") == 1) {
                            String clickParam = ECKSafe.stringForMapKey(item, "clickParam");
                            if (!TextUtils.isEmpty(clickParam)) {
                                spannable.setSpan(new ECKClickableSpan(clickParam), index,
                                        index + str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }

                    // specialWords style phrases already present in the text without substituting
                    // anything; type 3 resolves through getDialogFromGameXml rather than the
                    // getDialogFromGame used for placeholders.
                    arry = ECKSafe.arryListForMapKey(infoMap, "specialWords");
                    if (arry.size() > 0) {
                        for (Map<String, Object> item : arry) {
                            if (item == null) {
                                continue;
                            }
                            String str = "";
                            textType = ECKSafe.intForMapKey(item, "contentType");
                            if (textType == 1) {
                                str = ECKSafe.stringForMapKey(item, "content");
                            } else if (textType == 2) {
                                str = LanguageManager.getLangKey(ECKSafe.stringForMapKey(item,
                                        "content"));
                            } else if (textType == 3) {

                                String dialogId = ECKSafe.stringForMapKey(item, "content");
                                str = UnityManager.getInstance().getAPI()
                                        .getDialogFromGameXml(dialogId);
                            }
                            int index = content.indexOf(str);
                            if (index == -1) {
                                continue;
                            }

                            backgroundColor = ECKSafe.stringForMapKey(item, "backGroundColor");

                            if (!TextUtils.isEmpty(backgroundColor)) {
                                spannable.setSpan(
                                        new BackgroundColorSpan(Color.parseColor(backgroundColor)), index,
                                        index + str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                            textColor = ECKSafe.stringForMapKey(item, "color");
                            if (!TextUtils.isEmpty(textColor)) {
                                spannable.setSpan(new ForegroundColorSpan(Color.parseColor(textColor)),
                                        index, index + str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }

                            if (ECKSafe.intForMapKey(item, "canClick") == 1) {
                                String clickParam = ECKSafe.stringForMapKey(item, "clickParam");
                                if (!TextUtils.isEmpty(clickParam)) {
                                    spannable.setSpan(new ECKClickableSpan(clickParam), index,
                                            index + str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                        }
                    }
                    // The whole-string click span is set last and covers every character; any
                    // narrower click spans set earlier over the same characters stay attached as
                    // well.
                    if (ECKSafe.intForMapKey(infoMap, "canClick") == 1) {
                        String clickParam = ECKSafe.stringForMapKey(infoMap, "clickParam");
                        if (!TextUtils.isEmpty(clickParam)) {
                            spannable.setSpan(new ECKClickableSpan(clickParam), 0, content.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return spannable;
        } else {
            return new SpannableString("");
        }
    }

    /**
     * Click span that carries the string forwarded to the game when the span is tapped.
     */
    class ECKClickableSpan extends ClickableSpan {

        private String content;

        public ECKClickableSpan(String content) {
            this.content = content;
        }

        /**
         * Does not call the ClickableSpan default, which applies the link color and underline; it
         * only turns the underline off, so the text keeps the colors set by the other spans.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            if (!TextUtils.isEmpty(content)) {

                // Starts an intent for the game activity's own class, then passes the stored
                // parameter to the Unity side through specialMessageClick; an empty parameter does
                // nothing.
                Intent intent = new Intent(ChatSDKManager.getInstance().getGameContext().getActivity(),
                        ChatSDKManager.getInstance().getGameContext().getActivity().getClass());
                widget.getContext().startActivity(intent);
                Log.d("HCL -", "HCL - 点击特殊消息传参：" + content);
                UnityManager.getInstance().getAPI().specialMessageClick(content);
            }
        }
    }

    @Override
    public boolean isSpecialMessage() {
        // Decided entirely by the span built in the constructor.
        return messageSpan.isSpecialMessage();
    }

    @Override
    public String getTitle() {
        if (message == null)
            return "";
        // TIP messages have no stored title, so the generated tip text is returned instead, as in
        // getAppExtra and getContent.
        if (Type.TIP == getType()) {
            return getTipContent();
        }
        return message.titleInfo;
    }

    @Override
    public String getAppExtra() {
        if (message == null)
            return "";
        if (Type.TIP == getType()) {
            return getTipContent();
        }
        return message.appExtra;
    }

    @Override
    public String getContent() {
        if (message == null)
            return "";
        if (Type.TIP == getType()) {
            return getTipContent();
        }
        return message.messageContent;
    }

    @Override
    public IFriend getSender() {
        if (message == null) {
            return null;
        }
        if (TextUtils.isEmpty(message.sendUserId)) {
            return null;
        }
        // Null when there is no record or no sender id; otherwise the sender's user record is
        // wrapped for the UI.
        return BaseFriend.wrap(UserManager.getInstance().getUser(message.sendUserId));
    }

    @Override
    public IRecipient getRecipient() {
        // No recipient is exposed; the target is reported as a conversation by getReceiver.
        return null;
    }




    @Override
    public IConversation getReceiver() {

        // Looks up the channel controller by id and type on every call and wraps it in a fresh
        // Conversation.
        ECKChannelController ecc = ChannelHelper.getChannel(message.channelId,
                message.channelType);
        return new Conversation(ecc);
    }

    @Override
    public IMessage.State getState() {
        return WrapUtils.wrapMessageState(message);
    }

    @Override
    public boolean isReceive() {
        // Anything not sent by the current user counts as received, which gates translation and
        // quick actions.
        return !MessageHelper.isSelfMessage(message);
    }


    @Override
    public long getTime() {
        if (message == null) {
            return 0;
        }
        // Server time wins once set; before the server stamps the message (serverTime 0), the
        // local send time is used.
        if (message.serverTime > 0) {
            return message.serverTime;
        }
        return message.sendLocalTime;
    }


    @Override
    public int getErrorCode() {
        return message.sendErrorCode;
    }

    @Override
    public String getErrorDesc() {
        return message.errorDescription;
    }

    @Override
    public long getBanTime() {
        return message.bannedTimeStemp;
    }

    @Override
    public boolean isTranslateEnable() {
        // All of these must hold: the message is received, of TEXT type and not special, its
        // original language differs from the game language, and its content is non-empty and not
        // only digits after trimming. E.g. " 123 " is refused, and whitespace-only content trims
        // to an empty string that isDigitsOnly accepts, so it is refused too.
        if (!isReceive())
            return false;
        if (getType() != Type.TEXT)
            return false;
        if (isSpecialMessage())
            return false;
        if (TranslateHelper.isSameGameLang(message.originalLanguage)) {
            return false;
        }
        // This local variable shadows the message field for the rest of the method and holds the
        // display content.
        String message = getContent();

        if (TextUtils.isEmpty(message))
            return false;
        return !TextUtils.isDigitsOnly(message.trim());
    }

    @Override
    public boolean isTranslated() {
        // A stored translation counts only if its language matches the current game language, so
        // after the game language changes the message reads as untranslated.
        if (message == null
                || TextUtils.isEmpty(message.translatedLanguage)
                || !TranslateHelper.isSameGameLang(message.translatedLanguage)) {
            return false;
        }
        return !TextUtils.isEmpty(message.translatedMessage);
    }

    @Override
    public Single<Boolean> translate() {
        String gameLang = TranslateHelper.getGameLang();
        // Without a game language there is no target, so the Single completes with false at once
        // instead of calling the translation service.
        if (TextUtils.isEmpty(gameLang)) {
            return Single.just(false);
        }
        // Otherwise the shared translator receives this message with the game language as target,
        // and its Single reports the outcome.
        return ChatApiManager.getInstance().getTranslate().translate(this, gameLang);
    }

    @Override
    public String getTranslateMessage() {
        return message == null ? null : message.translatedMessage;
    }

    @Override
    public String getTranslateTip() {
        // No tip when the original language is unknown or equals the game language; otherwise a
        // localized line naming the source language, with a trailing space.
        if (message == null || TextUtils.isEmpty(message.originalLanguage)) {
            return null;
        }
        if (TranslateHelper.isSameGameLang(message.originalLanguage)) {
            return null;
        }
        return LanguageManager.getLangKey("105321",
                LanguageManager.getOriginalLangByKey(message.originalLanguage)) + " ";
    }

    @Override
    public List<QuickActionType> getSupportQuickAction() {
        // Own messages get an empty list. Received ones get, in this order, COPY, then SHIELD or
        // UNSHIELD depending on whether the sender is already shielded (only when the sender id is
        // known), then REPORT_PHOTO and REPORT_MESSAGE.
        List<QuickActionType> options = new ArrayList<>();
        if (isReceive()) {
            options.add(QuickActionType.COPY);
            if (!TextUtils.isEmpty(message.sendUserId)) {
                if (ChatApiManager.getInstance().getGame().isShieldFriend(message.sendUserId)) {
                    options.add(QuickActionType.UNSHIELD);
                } else {
                    options.add(QuickActionType.SHIELD);
                }
            }
            options.add(QuickActionType.REPORT_PHOTO);
            options.add(QuickActionType.REPORT_MESSAGE);
        }
        return options;
    }


    @Override
    public boolean isEqualsMessage(IMessage msg) {
        // The comparison is left to MessageHelper, whereas equals below compares only the message
        // id.
        return MessageHelper.isEqualMessage(this, msg);
    }

    public MessageExtraSpan getMessageSpan() {
        return messageSpan;
    }

    /**
     * The factories choose the wrapper: wrap gives a plain Message, wrapLastMessage a LastMessage,
     * and wrapDraftMessage a DraftMessage around a channel's draft.
     */
    public static IMessage wrap(ECKMessageInfo message) {
        return new Message(message);
    }

    public static IMessage wrapLastMessage(ECKMessageInfo message) {
        return new LastMessage(message);
    }

    public static IMessage wrapDraftMessage(ECKChannelController controller) {
        return new DraftMessage(controller);
    }


    @Override
    public boolean equals(Object o) {
        // Equal only for the same concrete class with equal message ids, so a Message and a
        // LastMessage for the same record differ, while two same-class wrappers without a record
        // both report an empty id and compare equal.
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        BaseMessage message = (BaseMessage) o;

        return getMessageId().equals(message.getMessageId());
    }

    @Override
    public int hashCode() {
        // Hashes the same id that equals compares, which keeps the two consistent.
        return getMessageId() == null ? 0 : getMessageId().hashCode();
    }

}
