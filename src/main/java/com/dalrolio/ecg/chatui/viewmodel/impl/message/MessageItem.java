/*
 * Wraps an IMessage as an IMessageView. Sender, state, time and translation data are read from the
 * message, while layout direction, text and avatar come from ChatUIManager. The wrap factory picks
 * a subclass by message type. Each subclass reports an int row type from the constants here,
 * usually choosing the receive or send variant through isLeft. The two tip flags are plain state
 * set from outside and stay false until a setter is called.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.message;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;
import com.dalrolio.ecg.chatui.utils.TimeUtils;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.widget.AvatarView;

import io.reactivex.Single;

public abstract class MessageItem implements IMessageView {

    protected IMessage message;
    /**
     * Set through setShowTimeTip by the code that builds the list; this class never computes it.
     */
    protected boolean showTimeTip;
    protected boolean showNewMessageTip;

    /**
     * Consecutive ints from 0 to 11, so every message kind and side has its own row type;
     * SHARE_SEND_TYPE, for example, works out to 11. Inserting a constant in the chain shifts
     * every later value.
     */
    public static final int TEXT_RECEIVE_TYPE = 0;
    public static final int TEXT_SEND_TYPE = TEXT_RECEIVE_TYPE + 1;
    public static final int IMAGE_RECEIVE_TYPE = TEXT_SEND_TYPE + 1;
    public static final int IMAGE_SEND_TYPE = IMAGE_RECEIVE_TYPE + 1;
    public static final int RED_PACKAGE_RECEIVE_TYPE = IMAGE_SEND_TYPE + 1;
    public static final int RED_PACKAGE_SEND_TYPE = RED_PACKAGE_RECEIVE_TYPE + 1;
    public static final int TIP_TYPE = RED_PACKAGE_SEND_TYPE + 1;
    public static final int MEMBER_ATTRIBUTE = TIP_TYPE + 1;
    public static final int DRAGON_MATE_RECEIVE_TYPE = MEMBER_ATTRIBUTE + 1;
    public static final int DRAGON_MATE_SEND_TYPE = DRAGON_MATE_RECEIVE_TYPE + 1;
    public static final int SHARE_RECEIVE_TYPE = DRAGON_MATE_SEND_TYPE + 1;
    public static final int SHARE_SEND_TYPE = SHARE_RECEIVE_TYPE + 1;

    public MessageItem(IMessage message) {
        this.message = message;
    }

    @Override
    public IMessage getMessage() {
        return message;
    }

    @Override
    public boolean isReceive() {
        return message.isReceive();
    }

    @Override
    public boolean isRtl() {
        return ChatUIManager.get().getConfig().needRTL();
    }

    @Override
    public boolean isLeft() {
        // A message is on the left only when it is received and the config does not ask for
        // right-to-left. With RTL on, every message reports false, so subclasses pick their SEND
        // variant.
        return isReceive() && !isRtl();
    }

    @Override
    public boolean showTimeTip() {
        return showTimeTip;
    }

    @Override
    public boolean showNewMessageTip() {
        return showNewMessageTip;
    }

    @Override
    public void setShowTimeTip(boolean showTimeTip) {
        this.showTimeTip = showTimeTip;
    }

    @Override
    public void setShowNewMessageTip(boolean showTip) {
        this.showNewMessageTip = showTip;
    }

    @Override
    public CharSequence getTimeTip() {
        return TimeUtils.getTimeToShow(message.getTime());
    }

    @Override
    public Spannable getName() {
        return new SpannableString(message.getSender().getName());
    }

    @Override
    public boolean isSVip() {
        return message.getSender().isSVip();
    }

    @Override
    public Spannable getVip() {
        // A null or empty VIP string gives null rather than an empty span, so callers must handle
        // null.
        String vip = message.getSender().getVip();
        if(TextUtils.isEmpty(vip)) {
            return null;
        }
        return new SpannableString(vip);
    }

    @Override
    public Spannable getErrorTip() {
        return ChatUIManager.get().getUI().getErrorTip(message);
    }

    @Override
    public IMessage.State getState() {
        return message.getState();
    }

    @Override
    public boolean isSpecialMessage() {
        return message.isSpecialMessage();
    }

    @Override
    public void setAvatar(AvatarView avatar) {
        ChatUIManager.get().getAvatar().setAvatar(avatar, message.getSender());
    }

    @Override
    public void showPlayer() {
        IFriend sender = message.getSender();
        ChatApiManager.getInstance().getGame().showPlayer(sender);
    }

    @Override
    public boolean isTranslateEnable() {
        // Only the translation methods guard against a null message; they answer false, null, or a
        // Single of false.
        return message == null ? false : message.isTranslateEnable();
    }

    @Override
    public boolean isTranslated() {
        return message == null ? false : message.isTranslated();
    }

    @Override
    public io.reactivex.Single<Boolean> translate() {
        if(message == null) {
            return Single.just(false);
        }
        return message.translate();
    }

    @Override
    public String getTranslateMessage() {
        return message == null ? null : message.getTranslateMessage();
    }

    @Override
    public String getTranslateTip() {
        return message == null ? null : message.getTranslateTip();
    }

    @Override
    public int getItemType() {
        // Base default; subclasses override it with their own receive and send pair or with
        // TIP_TYPE.
        return TEXT_RECEIVE_TYPE;
    }

    public static IMessageView wrap(IMessage message) {
        IMessageView messageView = null;
        // The message must be non-null, since its type is read first. TEXT and any type not listed
        // share the default branch, so unlisted types show as text rows.
        switch (message.getType()) {
            case TEXT:
            default:
                messageView = new TextMessageItem(message);
                break;
            case IMAGE:
                messageView = new ImageMessageItem(message);
                break;
            case TIP:
                messageView = new TipMessageItem(message);
                break;
            case RED_PACKAGE:
                messageView = new RedPackageMessageItem(message);
                break;
            case MEMBER_ATTRIBUTE:
                messageView = new MemberAttributeItem(message);
                break;
            case DRAGON_MATE:
                messageView = new DragonMateMessageItem(message);
                break;
            case SHARE:
                messageView = new ShareMessageItem(message);
                break;
        }
        return messageView;
    }
}
