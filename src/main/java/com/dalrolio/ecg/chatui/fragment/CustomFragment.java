package com.dalrolio.ecg.chatui.fragment;

import android.app.Activity;

import com.dalrolio.ecg.chatui.activity.ChatFriendActivity;
import com.dalrolio.ecg.chatui.activity.ChatMainActivity;
import com.dalrolio.ecg.chatui.activity.ModConversationActivity;
import com.dalrolio.ecg.chatui.activity.ShieldFriendActivity;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.ui.model.ChatTab;
import com.dalrolio.ecg.chatui.viewmodel.IConversationListView;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;
import com.dalrolio.ecg.chatui.viewmodel.impl.conversation.CustomListItem;

import io.reactivex.Single;

/**
 * The "other" tab of ChatMainActivity: the custom conversation list, with its rows built by
 * CustomListItem in CustomItemManager's order. Fixed rows open the friend list, the shield list
 * or the mod messages; the others open as in ConversationFragment.
 */
public class CustomFragment extends ConversationFragment {

    @Override
    protected Single<IConversationListView> querySingleList() {
        return ChatApiManager.getInstance().getConversation().querySingleCustomConversationList();
    }

    @Override
    protected void onConversationClick(IConversationView item) {
        Activity activity = getActivity();
        if (item instanceof CustomListItem.FriendItem) {
            ChatFriendActivity.showActivity(activity);
        } else if (item instanceof CustomListItem.ShieldItem) {
            ShieldFriendActivity.showActivity(activity);
        } else if (item instanceof CustomListItem.ModItem) {
            ModConversationActivity.showActivity(activity);
        } else {
            super.onConversationClick(item);
        }
    }

    /**
     * The "other" tab of ChatMainActivity shows the list's unread count as configured there.
     */
    @Override
    protected void showUnreadCount(int count) {
        Activity activity = getActivity();
        if (activity instanceof ChatMainActivity) {
            ((ChatMainActivity) activity).setTabTip(ChatTab.CUSTOM, count);
        }
    }

    public static CustomFragment newInstance() {
        return new CustomFragment();
    }
}
