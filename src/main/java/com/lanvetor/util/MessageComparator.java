/*
 * Orders chat messages by serverTime ascending, with nulls first; equal times give 0, so a stable
 * sort keeps their order.
 */
package com.lanvetor.util;

import com.lanvetor.channel.ECKMessageInfo;

import java.util.Comparator;

/**
 * Oldest serverTime first; null messages sort before all others.
 */
public class MessageComparator implements Comparator<ECKMessageInfo> {

    @Override
    public int compare(ECKMessageInfo lhs, ECKMessageInfo rhs) {
        if (lhs == null) {
            return rhs == null ? 0 : -1;
        }
        if (rhs == null) {
            return 1;
        }
        // Explicit comparisons avoid narrowing a long difference to the int result.
        if (lhs.serverTime > rhs.serverTime) {
            return 1;
        } else if (lhs.serverTime < rhs.serverTime) {
            return -1;
        }
        return 0;
    }
}
