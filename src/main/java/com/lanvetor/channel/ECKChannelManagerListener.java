package com.lanvetor.channel;

/**
 * Told by ECKChannelManager whenever its channel list changes.
 */
public interface ECKChannelManagerListener {
    void onChannelListDidUpdate();
}
