/*
 * Routes avatar requests for friends, conversations and groups to the AvatarApi given to setApi,
 * throwing until one is set; ChatUIManager sets it during init.
 */
package com.dalrolio.ecg.chatui.ui.manager;

import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IGroup;
import com.dalrolio.ecg.chatui.ui.api.AvatarApi;
import com.dalrolio.ecg.chatui.widget.AvatarView;

public class AvatarManager {
    private AvatarApi mApi;

    AvatarManager() {
    }

    public void setApi(AvatarApi api) {
        mApi = api;
    }

    public void setAvatar(AvatarView avatarView, IFriend user) {
        checkApi();
        mApi.setAvatar(avatarView, user);
    }

    public void setAvatar(AvatarView avatarView, IConversation conversationView) {
        checkApi();
        mApi.setAvatar(avatarView, conversationView);
    }

    public void setAvatar(AvatarView avatarView, IGroup groupView) {
        checkApi();
        mApi.setAvatar(avatarView, groupView);
    }

    /**
     * Throws IllegalArgumentException when no api is set, including after setApi(null), so a call
     * made before init fails with a named cause.
     */
    private void checkApi() {
        if (mApi == null) {
            throw new IllegalArgumentException("Api not init");
        }
    }
}
