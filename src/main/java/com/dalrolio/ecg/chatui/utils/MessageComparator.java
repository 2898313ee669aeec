package com.dalrolio.ecg.chatui.utils;

import com.dalrolio.ecg.chatui.data.model.IMessage;

import java.util.Comparator;

/**
 * Chat order: oldest message first, so the newest ends at the bottom of the list. Null messages
 * go last. Collections.sort is stable, so equal times keep their order.
 */
public class MessageComparator implements Comparator<IMessage> {

    @Override
    public int compare(IMessage l, IMessage r) {
        if (l == null || r == null) {
            return l == null ? (r == null ? 0 : 1) : -1;
        }
        // Direct comparison, not subtraction, so long times cannot overflow.
        if (l.getTime() < r.getTime()) {
            return -1;
        } else if (l.getTime() == r.getTime()) {
            return 0;
        }
        return 1;
    }
}
