/*
 * Callbacks that MessageWrapper forwards to each registered listener: messages the user sent,
 * scrolling notices, received-message hints, loaded older pages and message deletions.
 */
package com.cyvalia.listener;

import com.lanvetor.channel.ECKChannelInfo;
import com.lanvetor.channel.ECKMessageInfo;

public interface MessageListener {

    /**
     * 本人发送的message
     */
    void onMessageSend(ECKChannelInfo info, ECKMessageInfo messageInfo);

    /**
     * 发送滚动公告message
     */
    void onScrollText(ECKMessageInfo messageInfo);

    /**
     * 收到消息提示
     */
    void onReceive(ECKChannelInfo channelInfo);

    /**
     * 加载更多
     */
    void onLoadMore(ECKChannelInfo channelInfo);

    /**
     * 删除消息
     */
    void onMessageDelete();

}
