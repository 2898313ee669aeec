/*
 * Callback given the id of the group channel that a finished command affected.
 */
package com.lanvetor.group;

public interface ECKGroupManagerListener {
    void onFinish(String channelId);
}
