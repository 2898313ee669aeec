/*
 * Sets the image shown in an AvatarView, with one overload each for a group, a friend and a
 * conversation.
 */
package com.dalrolio.ecg.chatui.ui.api;

import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IGroup;
import com.dalrolio.ecg.chatui.widget.AvatarView;

public interface AvatarApi {
    void setAvatar(AvatarView avatarView, IGroup group);

    void setAvatar(AvatarView avatarView, IFriend friend);

    void setAvatar(AvatarView avatarView, IConversation conversation);
}
