/*
 * Receives a server message that has already been converted into a key-value map.
 */
package com.lanvetor.network;

import java.util.Map;

/**
 * WebSocket管理接口
 */
public interface ECKWebSocketManagerObserver {
    void onReceiveServerData(Map<String, Object> message);
}
