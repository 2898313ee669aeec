package com.dalrolio.ecg.chatui.manager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Order and grouping of the rows of the "other" conversation list (CustomListItem). Each inner
 * list is one group of rows; the last row of every group but the final one draws the divider
 * that separates it from the next group.
 */
public class CustomItemManager {

    /**
     * Default layout: the fixed entries (address book, forum, shield list), then the system and
     * MOD messages, then the random chat rooms, then the chats themselves, with all blocked
     * strangers folded into one row above the ordinary chats. Keys as in CustomListItem.
     */
    private final List<List<String>> mCustomSort;

    private CustomItemManager() {
        List<List<String>> sort = new ArrayList<>();
        sort.add(Collections.unmodifiableList(Arrays.asList("addressBook", "forum", "blockList")));
        sort.add(Collections.unmodifiableList(Arrays.asList("systemMessageCountry", "systemMessageAlliance", "modMessage")));
        sort.add(Collections.unmodifiableList(Arrays.asList("randomChatGlobal", "randomChatLocal")));
        sort.add(Collections.unmodifiableList(Arrays.asList("strangerMessage", "channelList")));
        mCustomSort = Collections.unmodifiableList(sort);
    }

    private static class Holder {
        static final CustomItemManager instance = new CustomItemManager();
    }

    public static CustomItemManager getInstance() {
        return Holder.instance;
    }

    /**
     * Read-only; outer list = groups in display order, inner list = keys in display order.
     */
    public List<List<String>> getCustomSort() {
        return mCustomSort;
    }
}
