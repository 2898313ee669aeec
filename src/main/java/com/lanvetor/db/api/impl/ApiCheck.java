/*
 * Static argument guards that throw IllegalArgumentException on bad input. ECKChannelDBApiImpl
 * calls them inside try blocks, so a failed check turns into a logged null or false result.
 */
package com.lanvetor.db.api.impl;

import android.text.TextUtils;

import com.lanvetor.channel.ECKChannelInfo;
import com.lanvetor.channel.ECKMessageInfo;
import com.cyvalia.service.model.UserInfo;

import java.util.List;

public class ApiCheck {

    public static void checkChannel(ECKChannelInfo channel) {
        // An empty channel id counts the same as a missing channel.
        if (channel == null || TextUtils.isEmpty(channel.getChannelId())) {
            throw new IllegalArgumentException("Channel is null!");
        }
    }

    public static void checkMessage(ECKMessageInfo message) {
        if (message == null) {
            throw new IllegalArgumentException("Message is null!");
        }
    }

    /**
     * The channel and message are checked first, so getChannelId() is non-empty before equals
     * runs. A message whose channelId is null fails the equals and is rejected.
     */
    public static void checkMessage(ECKChannelInfo channel, ECKMessageInfo message) {
        checkChannel(channel);
        checkMessage(message);
        if (!channel.getChannelId().equals(message.channelId)) {
            throw new IllegalArgumentException("Channel and Message not same channelId!");
        }
    }

    public static void checkMessages(ECKMessageInfo[] messages) {
        if (messages == null || messages.length == 0) {
            throw new IllegalArgumentException("Message list is null!");
        }
    }

    public static void checkMessages(List<ECKMessageInfo> messages) {
        if (messages == null || messages.isEmpty()) {
            throw new IllegalArgumentException("Message list is null!");
        }
    }

    public static void checkUser(UserInfo user) {
        if (user == null || TextUtils.isEmpty(user.getUserId())) {
            throw new IllegalArgumentException("User is null!");
        }
    }

    /**
     * Rejects both null and "".
     */
    public static void checkString(String string) {
        if (TextUtils.isEmpty(string)) {
            throw new IllegalArgumentException("Text is null!");
        }
    }
}
