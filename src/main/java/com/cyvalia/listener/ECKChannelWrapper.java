/*
 * Lazily created singleton that implements the channel listener interface and holds one channel
 * listener; each registration replaces the previous one.
 */
package com.cyvalia.listener;

import com.lanvetor.channel.ECKChannelManagerListener;

/**
 * EckSDK 对外的 channel 相关Interface 回调
 **/
public class ECKChannelWrapper implements ECKChannelManagerListener {
    private static volatile ECKChannelWrapper sInstance;
    private ECKChannelManagerListener mChannelListener;

    /**
     * Double-checked locking on the class; the volatile field makes the fully built instance
     * visible to threads that skip the lock.
     */
    public static ECKChannelWrapper getInstance() {
        if (sInstance == null) {
            synchronized (ECKChannelWrapper.class) {
                if (sInstance == null) {
                    sInstance = new ECKChannelWrapper();
                }
            }
        }
        return sInstance;
    }

    private ECKChannelWrapper() {
    }

    public synchronized void registerChannelListener(ECKChannelManagerListener listener) {
        mChannelListener = listener;
    }

    public void removeChannelListener(ECKChannelManagerListener listener) {
        mChannelListener = null;
    }

    @Override
    public void onChannelListDidUpdate() {

    }
}
