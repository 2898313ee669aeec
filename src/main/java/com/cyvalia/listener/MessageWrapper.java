/*
 * Lazily created singleton that holds MessageListener objects and forwards message events to them.
 * The static notify methods are the entry points: each one gets the instance and calls the
 * matching on-method, which then calls every non-null listener in registration order.
 * notifyLoadMore forwards only for a positive channel type and does not pass on its page size or
 * last count.
 */
package com.cyvalia.listener;

import com.lanvetor.channel.ECKChannelInfo;
import com.lanvetor.channel.ECKMessageInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * EckSDK 对外的的封装
 **/
public class MessageWrapper {
    private static volatile MessageWrapper sInstance;
    /**
     * Guarded by this instance's monitor. It holds no nulls, because registration rejects them,
     * but it may hold duplicates.
     */
    private final List<MessageListener> mListeners = new ArrayList<>();

    /**
     * Double-checked locking on the class, made correct by the volatile instance field.
     */
    public static MessageWrapper getInstance() {
        if (sInstance == null) {
            synchronized (MessageWrapper.class) {
                if (sInstance == null) {
                    sInstance = new MessageWrapper();
                }
            }
        }
        return sInstance;
    }

    private MessageWrapper() {

    }

    /**
     * Listeners run inside this lock on the caller's thread, so a slow listener delays other
     * notifications and registrations. Each event goes to a copy of the list, so a listener that
     * registers or removes a listener from inside a callback changes only later events.
     */
    public void onMessageSend(ECKChannelInfo info, ECKMessageInfo messageInfo) {
        synchronized (this) {
            for (MessageListener listener : new ArrayList<>(mListeners)) {
                if (listener != null) {
                    listener.onMessageSend(info, messageInfo);
                }
            }
        }
    }

    public void onScrollText(ECKMessageInfo messageInfo) {
        synchronized (this) {
            for (MessageListener listener : new ArrayList<>(mListeners)) {
                if (listener != null) {
                    listener.onScrollText(messageInfo);
                }
            }
        }
    }

    public void onReceive(ECKChannelInfo channelInfo) {
        synchronized (this) {
            for (MessageListener listener : new ArrayList<>(mListeners)) {
                if (listener != null) {
                    listener.onReceive(channelInfo);
                }
            }
        }
    }

    public void onLoadMore(ECKChannelInfo channelInfo) {
        synchronized (this) {
            for (MessageListener listener : new ArrayList<>(mListeners)) {
                if (listener != null) {
                    listener.onLoadMore(channelInfo);
                }
            }
        }
    }

    public void onMessageDelete() {
        synchronized (this) {
            for (MessageListener listener : new ArrayList<>(mListeners)) {
                if (listener != null) {
                    listener.onMessageDelete();
                }
            }
        }
    }

    /**
     * 注册消息监听
     */
    public void registerMessageListener(MessageListener listener) {
        // Null is ignored. A listener registered twice receives each event twice.
        if (listener != null) {
            synchronized (this) {
                mListeners.add(listener);
            }
        }
    }

    /**
     * 移除消息监听
     */
    public void removeMessageListener(MessageListener listener) {
        if (listener != null) {
            synchronized (this) {
                // Matches by identity and removes every copy of the listener in one call.
                Iterator<MessageListener> iterator = mListeners.iterator();
                while (iterator.hasNext()) {
                    MessageListener l = iterator.next();
                    if (l == listener) {
                        iterator.remove();
                    }
                }
            }
        }
    }


    /**
     * Static shortcut for callers that do not hold the instance; it creates the singleton if
     * needed.
     */
    public static void notifyMessageSend(final ECKChannelInfo channelInfo, final ECKMessageInfo messageInfo) {
        MessageWrapper.getInstance().onMessageSend(channelInfo, messageInfo);
    }

    public static void notifyScrollText(ECKMessageInfo messageInfo) {
        MessageWrapper.getInstance().onScrollText(messageInfo);
    }

    /**
     * Example: channelType 0 or -1 sends nothing, and channelType 3 forwards channelInfo. pageSize
     * and lastCount never reach the listeners.
     */
    public static void notifyLoadMore(final ECKChannelInfo channelInfo, int channelType, int pageSize, int lastCount) {
        if (channelType > 0) {
            MessageWrapper.getInstance().onLoadMore(channelInfo);
        }
    }
}
