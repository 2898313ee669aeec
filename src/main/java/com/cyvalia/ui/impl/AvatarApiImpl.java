/*
 * Fills avatar views for friends, conversations and groups. Every path first falls back to the
 * default avatar, and only single-user cases with a non-empty photo URL load a remote image
 * through AvatarHelper. Groups and group conversations always show the default avatar.
 */
package com.cyvalia.ui.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.lanvetor.channel.ECKChannelController;
import com.cyvalia.service.model.UserInfo;
import com.cyvalia.user.UserManager;
import com.cyvalia.utils.AvatarHelper;
import com.dalrolio.ecg.chatui.activity.ChatActivity;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IGroup;
import com.dalrolio.ecg.chatui.data.model.IRecipient;
import com.dalrolio.ecg.chatui.data.model.impl.BaseRecipient;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.ui.api.AvatarApi;
import com.dalrolio.ecg.chatui.utils.UILibUtils;
import com.dalrolio.ecg.chatui.widget.AvatarView;

public class AvatarApiImpl implements AvatarApi {

    /**
     * Used only as the starting point for opening a chat when an avatar is clicked.
     */
    private Activity activity;

    public AvatarApiImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setAvatar(AvatarView avatarView, final IFriend friend) {
        if (avatarView == null) {
            return;
        }
        // A friend without an id gets the default avatar without any user lookup.
        if (friend == null || friend.getFriendId() == null) {
            avatarView.setDefaultAvatar();
        } else {
            // Assumes getFriend returns a UserInfo; any other type throws ClassCastException.
            setAvatar(avatarView, (UserInfo) friend.getFriend());
        }

        // The click listener is attached only on that channel. A click opens a single chat with
        // the friend unless that friend is already the current chat partner.
        if(UILibUtils.isPx6Channel()){
            avatarView.getAvatarView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(friend != null && !ChatApiManager.getInstance().getFriend().isCurrentFriend(friend.getFriendId())){
                        ChatActivity.showActivity(activity,friend.getFriendId(),ConversationType.SINGLE.value());
                    }
                }
            });
        }
    }

    @Override
    public void setAvatar(AvatarView avatarView, IConversation conversation) {
        if (avatarView == null) {
            return;
        }
        if (conversation == null) {
            avatarView.setDefaultAvatar();
        } else {
            ConversationType type = conversation.getType();
            if (ConversationType.SINGLE == type) {
                IRecipient recipient = conversation.getRecipient();
                // The recipient carried by the conversation is used first. Otherwise the
                // conversation object is cast to ECKChannelController, and its channel id is used
                // as a user id for the lookup.
                if (recipient != null && recipient instanceof BaseRecipient.SingleRecipient) {
                    setAvatar(avatarView, ((BaseRecipient.SingleRecipient)recipient).getRecipient());
                } else {
                    ECKChannelController channel = (ECKChannelController) conversation.getConversation();
                    if (channel != null && channel.channelInfo != null && !TextUtils.isEmpty(channel.channelInfo.getChannelId())) {
                        String channelId = channel.channelInfo.getChannelId();
                        UserInfo info = UserManager.getInstance().getUser(channelId);
                        setAvatar(avatarView, info);
                    } else {
                        avatarView.setDefaultAvatar();
                    }
                }
            } else if (ConversationType.GROUP == type) {
                avatarView.setDefaultAvatar();
            } else {
                avatarView.setDefaultAvatar();
            }
        }
    }

    /**
     * Both branches show the default avatar, so group avatars are never loaded.
     */
    @Override
    public void setAvatar(AvatarView avatarView, IGroup group) {
        if (avatarView == null) {
            return;
        }
        if (group == null) {
            avatarView.setDefaultAvatar();
        } else {
            avatarView.setDefaultAvatar();
        }
    }

    /**
     * The default avatar is set before loading, so the view shows it while AvatarHelper fetches
     * the URL; the same drawable is also handed to the loader.
     */
    private void setAvatar(AvatarView avatarView, UserInfo user) {
        if (user == null) {
            avatarView.setDefaultAvatar();
        } else {
            String avatarUrl = user.getPhotoUrl();
            if (TextUtils.isEmpty(avatarUrl)) {
                avatarView.setDefaultAvatar();
            } else {
                avatarView.setDefaultAvatar();
                AvatarHelper.loadAvatar(avatarView.getAvatarView(), avatarUrl, avatarView.getDefaultAvatar());
            }
        }
    }

}
