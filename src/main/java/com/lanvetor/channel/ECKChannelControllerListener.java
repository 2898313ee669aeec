/*
 * Callbacks the channel controller sends for a received message, a finished history load and a
 * server-confirmed send.
 */
package com.lanvetor.channel;

import com.lanvetor.common.ECKChannelType;

public interface ECKChannelControllerListener {
    public abstract void receiveMessage(ECKMessageInfo messageInfo);

    public abstract void loadHistoryMessageFinish(String channleId, ECKChannelType channelType, boolean hasMore);

    public abstract void sendMessageSuccess(ECKMessageInfo messageInfo);
}
