/*
 * Turns an IConversationList into the ordered rows of a conversation list screen, along with its
 * unread state. getConversions first puts each conversation in a bucket under a string key chosen
 * from its type and flags, and sorts only the "channelList" bucket with ConversationHelper. It
 * then walks the nested key order from CustomItemManager and emits rows for each key in that
 * order. Some keys give fixed entry rows that carry no conversation, and others wrap the
 * conversations in their bucket; a key not named in the custom order gives no row. The inner row
 * classes are non-static, so each holds a reference to the enclosing list item.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.conversation;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IConversationList;
import com.dalrolio.ecg.chatui.data.model.helper.ConversationHelper;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.CustomItemManager;
import com.dalrolio.ecg.chatui.utils.UILibUtils;
import com.dalrolio.ecg.chatui.viewmodel.IConversationListView;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;
import com.dalrolio.ecg.chatui.widget.AvatarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提供个性化的对话列表结构与样式。
 */

public class CustomListItem implements IConversationListView {
    /**
     * Source list set at construction; getConversions and the unread methods read it again on
     * every call, so the rows reflect its state at that moment.
     */
    protected IConversationList conversationList;

    @Override
    public boolean hasUnread() {
        // True for any positive count from the wrapped list; zero or a negative count gives false.
        return getUnreadCount() > 0;
    }

    @Override
    public int getUnreadCount() {
        return conversationList.getUnreadCount();
    }

    public CustomListItem(IConversationList conversationList) {
        this.conversationList = conversationList;
    }

    @Override
    public List<IConversationView> getConversions() {
        // A null conversation collection yields a new empty list with no rows at all, not even the
        // fixed entry rows.
        if (conversationList.getConversions() == null) {
            return new ArrayList<>();
        }
        return convert2Conversation(sortConversation(conversationList));
    }

    //合并显示对话设置[List<List<String>>:外部层表示 同父级，内部层表示 同父级下的同级项]
    private List<IConversationView> convert2Conversation(Map<String, List<IConversation>> conversations) {
        List<IConversationView> conversationViews = new ArrayList<>();
        if (conversations == null) {
            return conversationViews;
        }

        // The outer order, then the inner order, decides the row order. Example: with
        // [[addressBook, blockList], [channelList]] the friend and block rows come first, then
        // every channel conversation.
        List<List<String>> customSorts = CustomItemManager.getInstance().getCustomSort();
        for (int i = 0; i < customSorts.size(); i++) {
            List<String> groups = customSorts.get(i);
            boolean parentLast = i == customSorts.size() - 1;
            for (int j = 0; j < groups.size(); j++) {
                String group = groups.get(j);
                // Only the last key of each group gets true, and never in the final group. For
                // [[a, b], [c]] the flags are a false, b true, c false; the flag reaches each
                // built row as its line argument.
                boolean lastInParent = j == groups.size() - 1 && !parentLast;
                convert2ConversationView(conversationViews, group, lastInParent, conversations);
            }
        }

        return conversationViews;
    }

    //合并显示对话设置[具体对话]
    private Map<String, List<IConversation>> sortConversation(IConversationList conversationList) {
        // The map's iteration order does not matter, because rows are produced by walking the
        // custom order, not the map.
        Map<String, List<IConversation>> conversations = new HashMap<>();
        if (conversationList == null) {
            return conversations;
        }
        for (IConversation conversation : conversationList.getConversions()) {
            String key = convert2ItemKey(conversation);
            // Conversations with no key (a null conversation, a missing type or id, or an
            // unhandled type) are left out of every bucket.
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            List<IConversation> bucket = conversations.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
            }
            bucket.add(conversation);
            // Putting the bucket back on every pass does nothing new for an existing key and
            // stores the new bucket for a first one.
            conversations.put(key, bucket);
        }

        // Only the channel bucket is sorted; the other buckets keep the input order, which decides
        // which element the single-row keys show.
        if (conversations.containsKey("channelList")) {
            ConversationHelper.sort(conversations.get("channelList"));
        }
        return conversations;
    }

    /**
     * Appends zero or more rows for one key to conversationViews; a key matched by no branch adds
     * nothing.
     */
    private void convert2ConversationView(List<IConversationView> conversationViews, String key, boolean isLastItem, Map<String, List<IConversation>> conversations) {
        if (conversations == null) {
            return;
        }
        //-----处理同父级下的同级项----
        if ("addressBook".equals(key)) {
            //部分版本不显示好友
            if (!UILibUtils.isPx6Channel()) {
                // FriendItem here is the inner conversation row, not the class in the friend
                // package; it is skipped when UILibUtils.isPx6Channel() returns true.
                conversationViews.add(new FriendItem(null, isLastItem));
            }
        } else if ("blockList".equals(key)) {
            conversationViews.add(new ShieldItem(null, isLastItem));
        }  else if ("forum".equals(key)) {
            //论坛不显示
        } else if ("strangerMessage".equals(key)) {
            List<IConversation> conversationList = conversations.get(key);
            if (conversationList != null && !conversationList.isEmpty()) {
                // All blocked single chats are folded into one BlockConversationItem row rather
                // than one row each.
                conversationViews.add(new BlockConversationItem(conversationList, isLastItem));
            }
        } else if ("systemMessageCountry".equals(key) || "systemMessageAlliance".equals(key)
                || "randomChatGlobal".equals(key) || "randomChatLocal".equals(key)) {
            List<IConversation> conversationList = conversations.get(key);
            if (conversationList != null && !conversationList.isEmpty()) {
                // These keys give one row each: only the first conversation of the bucket is
                // wrapped, and any others are not shown.
                conversationViews.add(BaseConversationItem.wrap(conversationList.get(0), isLastItem));
            }
        } else if ("channelList".equals(key)) {
            List<IConversation> conversationList = conversations.get(key);
            if (conversationList != null && !conversationList.isEmpty()) {
                for (int i = 0; i < conversationList.size(); i++) {
                    // Every channel conversation gets its own row, in ConversationHelper's sort
                    // order, and all of them share the same line flag.
                    conversationViews.add(BaseConversationItem.wrap(conversationList.get(i), isLastItem));
                }
            }
        } else if ("modMessage".equals(key)) {
            conversationViews.add(new ModItem(null, isLastItem));
        }
    }

    /**
     * Maps a conversation to its bucket key, or to null to leave it out. SINGLE splits on isBlock
     * into strangerMessage or channelList, SYSTEM splits on isCountry into the two system keys,
     * GROUP and CROSS join channelList, GLOBAL and LOCAL get their own keys, and any other type
     * returns null.
     */
    private String convert2ItemKey(IConversation conversation) {
        if (conversation == null) {
            return null;
        }
        ConversationType conversationType = conversation.getType();
        String id = conversation.getId();
        if (conversationType == null || TextUtils.isEmpty(id)) {
            return null;
        }
        // Every case branch, default included, replaces this starting value.
        String tag = "channelList";
        switch (conversationType) {
            case SINGLE:
                tag = conversation.isBlock() ? "strangerMessage" : "channelList";
                break;
            case GROUP:
                tag = "channelList";
                break;
            case SYSTEM:
                tag = conversation.isCountry() ? "systemMessageCountry" : "systemMessageAlliance";
                break;
            case GLOBAL:
                tag = "randomChatGlobal";
                break;
            case LOCAL:
                tag = "randomChatLocal";
                break;
            case CROSS:
                tag = "channelList";
                break;
            default:
                tag = null;
                break;
        }
        return tag;
    }

    /**
     * Row with no time and the forum tab icon; it wraps whatever conversation is passed, null
     * included.
     */
    public class TimeLineItem extends BaseConversationItem {
        public TimeLineItem(IConversation conversation) {
            super(conversation);
        }

        public TimeLineItem(IConversation conversation, boolean line) {
            super(conversation, line);
        }

        @Override
        public String getTime() {
            return null;
        }

        @Override
        public Spannable getTitle() {
            return new SpannableString(LanguageManager.getLangKey(""));
        }

        @Override
        public void setAvatar(AvatarView avatarView) {
            if (avatarView != null) {
                avatarView.setIconResource(R.drawable.ecgnc_icon_tab_forum);
            }
        }
    }

    /**
     * 通讯录
     */
    public class FriendItem extends BaseConversationItem {
        /**
         * Fixed entry row for the friend list, built with a null conversation, so the values below
         * come from these overrides.
         */
        public FriendItem(IConversation conversation) {
            super(conversation);
        }

        public FriendItem(IConversation conversation, boolean line) {
            super(conversation, line);
        }

        @Override
        public String getTime() {
            return null;
        }

        @Override
        public Spannable getTitle() {
            return new SpannableString(LanguageManager.getLangKey(LanguageKey.KEY_FRIEND));
        }

        @Override
        public void setAvatar(AvatarView avatarView) {
            if (avatarView != null) {
                avatarView.setAvatarResource(R.drawable.ecgnc_icon_tab_address_book);
                // Unlike the other entry rows, it sets an avatar resource and then hides the
                // avatar's background view.
                avatarView.getmBgView().setVisibility(View.GONE);
            }
        }
    }

    //屏蔽
    public class ShieldItem extends BaseConversationItem {
        /**
         * Fixed entry row for the block list, with the shield list title and icon.
         */
        public ShieldItem(IConversation conversation) {
            super(conversation);
        }

        public ShieldItem(IConversation conversation, boolean line) {
            super(conversation, line);
        }

        @Override
        public String getTime() {
            return null;
        }

        @Override
        public Spannable getTitle() {
            return new SpannableString(LanguageManager.getLangKey(LanguageKey.KEY_SHIELD_LIST));
        }

        @Override
        public void setAvatar(AvatarView avatarView) {
            if (avatarView != null) {
                avatarView.setIconResource(R.drawable.ecgnc_icon_shield_list);
            }
        }
    }

    //MOD消息
    public class ModItem extends BaseConversationItem {
        /**
         * Fixed entry row for mod messages, using the mod avatar drawable as its icon.
         */
        public ModItem(IConversation conversation) {
            super(conversation);
        }

        public ModItem(IConversation conversation, boolean line) {
            super(conversation, line);
        }

        @Override
        public String getTime() {
            return null;
        }

        @Override
        public Spannable getTitle() {
            return new SpannableString(LanguageManager.getLangKey(LanguageKey.KEY_MOD));
        }

        @Override
        public void setAvatar(AvatarView avatarView) {
            if (avatarView != null) {
                avatarView.setIconResource(R.drawable.ecgf_user_avatar_mod);
            }
        }
    }

}
