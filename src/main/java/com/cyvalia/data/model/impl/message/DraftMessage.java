/*
 * Presents a channel's unsent draft text as a message in the chat list, reading the channel id,
 * type, draft text and draft time from the wrapped ECKChannelController's channelInfo. It is
 * always a DRAFT in PENDING state, sent by the current user and never received. It opts out of
 * translation, special content, error reporting and quick actions. A missing controller or
 * channelInfo gives a null id, type and content and a zero time.
 */
package com.cyvalia.data.model.impl.message;

import android.text.SpannableString;
import android.text.TextUtils;

import com.lanvetor.channel.ECKChannelController;
import com.lanvetor.common.ECKChannelType;
import com.cyvalia.data.model.impl.conversation.Conversation;
import com.cyvalia.data.model.impl.friend.BaseFriend;
import com.cyvalia.user.UserManager;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.data.model.IRecipient;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.quickaction.QuickActionType;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public class DraftMessage implements IMessage<ECKChannelController> {

    /**
     * Every draft reports this same id, so drafts cannot be told apart by id.
     */
    private static final String DRAFT_ID = "draft_id";


    protected ECKChannelController message;

    public DraftMessage(ECKChannelController message) {
        this.message = message;
    }

    @Override
    public String getMessageId() {
        return DRAFT_ID;
    }

    @Override
    public String getConversationId() {
        if (message == null || message.channelInfo == null) {
            return null;
        }
        return message.channelInfo.getChannelId();
    }

    @Override
    public ConversationType getConversationType() {
        if (message == null || message.channelInfo == null) {
            return null;
        }
        return ECKChannelType.toConversationType(message.channelInfo.getChannelType());
    }

    @Override
    public ECKChannelController getMessage() {
        return message;
    }

    @Override
    public Type getType() {
        return IMessage.Type.DRAFT;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getAppExtra() {
        return "";
    }

    @Override
    public String getContent() {
        // Null when no draft text is stored; otherwise a localized prefix, a space, then the draft
        // text.
        if (message == null || message.channelInfo == null || TextUtils.isEmpty(message.channelInfo.draftText)) {
            return null;
        }
        return LanguageManager.getLangKey("132205") + " " + message.channelInfo.draftText;
    }

    @Override
    public IFriend getSender() {
        // The draft always belongs to the logged-in user, so the current user is reported as its
        // sender.
        return BaseFriend.wrap(UserManager.getInstance().getCurrentUser());
    }

    @Override
    public IRecipient getRecipient() {
        return null;
    }

    @Override
    public IConversation getReceiver() {
        // Wraps the same controller, so the conversation is the channel the draft sits in.
        return new Conversation(message);
    }

    @Override
    public State getState() {
        return State.PENDING;
    }

    @Override
    public boolean isReceive() {
        return false;
    }

    @Override
    public long getTime() {
        if (message == null || message.channelInfo == null) {
            return 0;
        }
        // Uses the time stored with the draft rather than any message timestamp.
        return message.channelInfo.draftTime;
    }

    @Override
    public int getErrorCode() {
        return 0;
    }

    @Override
    public String getErrorDesc() {
        return null;
    }

    @Override
    public long getBanTime() {
        return 0;
    }

    @Override
    public boolean isSpecialMessage() {
        return false;
    }

    @Override
    public SpannableString getSpecialContent() {
        return new SpannableString("");
    }

    @Override
    public String getTipContent() {
        return "";
    }

    @Override
    public boolean isTranslateEnable() {
        return false;
    }

    @Override
    public boolean isTranslated() {
        return false;
    }

    @Override
    public Single<Boolean> translate() {
        return Single.just(false);
    }

    @Override
    public String getTranslateMessage() {
        return null;
    }

    @Override
    public String getTranslateTip() {
        return null;
    }

    @Override
    public List<QuickActionType> getSupportQuickAction() {
        return new ArrayList<>();
    }


    @Override
    public boolean isEqualsMessage(IMessage msg) {
        // Never matches any message, itself included.
        return false;
    }

}
