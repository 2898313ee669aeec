/*
 * Shared base for message menu actions. It holds the message row view and the message that each
 * action works on. Its static wrap maps a menu type to the action object that handles it.
 * Subclasses supply the type, title and doAction, and the icon here is null.
 */
package com.cyvalia.quickaction.impl;

import android.graphics.drawable.Drawable;

import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.quickaction.IQuickAction;
import com.dalrolio.ecg.chatui.quickaction.QuickActionType;
import com.dalrolio.ecg.chatui.view.MessageItemView;

public abstract class BaseQuickAction implements IQuickAction {
    protected MessageItemView itemView;
    protected IMessage message;

    public BaseQuickAction(MessageItemView itemView, IMessage message) {
        this.itemView = itemView;
        this.message = message;
    }


    /**
     * Returns null for any type without a case, and the factory drops such types. For SHIELD the
     * current state is read first: a sender already shielded yields an unshield action instead, so
     * the menu offers the opposite of the present state.
     */
    public static IQuickAction wrap(MessageItemView itemView, IMessage message, QuickActionType quickActionType) {
        switch (quickActionType) {
            case COPY:
                return new CopyQuickAction(itemView, message);
            case BAN:
                return new BanQuickAction(itemView, message, true);
            case UNBAN:
                return new BanQuickAction(itemView, message, false);
            case SHIELD:
                boolean shieldFriend = ChatApiManager.getInstance().getGame().isShieldFriend(message.getSender().getFriendId());
                return new ShieldQuickAction(itemView, message, !shieldFriend);
            case UNSHIELD:
                return new ShieldQuickAction(itemView, message, false);
            case REPORT_PHOTO:
                return new ReportPhotoQuickAction(itemView, message);
            case REPORT_MESSAGE:
                return new ReportMessageQuickAction(itemView, message);
            default:
                return null;
        }
    }

    @Override
    public Drawable getIcon() {
        return null;
    }
}
