/*
 * Callbacks through which the client reports open, error, close and parsed messages to its owner.
 */
package com.lanvetor.network;

import java.util.Map;

/**
 * WebSocket连接代理
 */
public interface ECKWebSocketClientDelegate {
    void onWebSocketDidOpen();
    void onWebSocketDidError(Exception ex);
    void onWebSocketDidClose(int code, String reason,boolean remote);
    void onWebSocketReceiveMessage(Map<String, Object> message);
}
