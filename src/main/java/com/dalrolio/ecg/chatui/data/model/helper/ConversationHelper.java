/*
 * Orders conversation lists so the conversation with the newest last message comes first. Null
 * conversations go to the end, after those that have no last message.
 */
package com.dalrolio.ecg.chatui.data.model.helper;

import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IMessage;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ConversationHelper {

    public static void sort(List<IConversation> conversations) {
        // Null or empty input is left alone, and Collections.sort is stable, so conversations with
        // equal times keep their relative order.
        if (conversations != null && !conversations.isEmpty()) {
            Collections.sort(conversations, new ConversationComparator());
        }
    }

    public static class ConversationComparator implements Comparator<IConversation> {
        @Override
        public int compare(IConversation l, IConversation r) {
            // A null ranks after any non-null: compare(null, x) returns 1, which moves the null
            // conversation behind x.
            if (l == null) {
                if (r == null) {
                    return 0;
                } else {
                    return 1;
                }
            } else {
                if (r == null) {
                    return -1;
                }
            }

            if (l.getLastMessage() == null) {
                if (r.getLastMessage() == null) {
                    return 0;
                } else {
                    return 1;
                }
            } else {
                if (r.getLastMessage() == null) {
                    return -1;
                }
            }

            return compare(l.getLastMessage(), r.getLastMessage());
        }

        private int compare(IMessage l, IMessage r) {
            if (l == null) {
                if (r == null) {
                    return 0;
                } else {
                    return 1;
                }
            } else {
                if (r == null) {
                    return -1;
                }
            }

            // Descending by time: if l is at 200 and r is at 100, this returns -1, so l sorts
            // first.
            if (l.getTime() > r.getTime()) {
                return -1;
            } else if (l.getTime() == r.getTime()) {
                return 0;
            } else {
                return 1;
            }

        }
    }
}
