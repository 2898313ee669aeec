/*
 * Gson model for the url section, supplying the websocket address.
 */
package com.cyvalia.config.model;

import android.text.TextUtils;

import com.cyvalia.constant.Define;
import com.google.gson.annotations.SerializedName;

public class UrlSetting {

    @SerializedName("socket")
    private String webSocketUrl;

    public String getWebSocketUrl() {
        // A null or empty parsed value is replaced with the Define.ChatUrl.WebSocket default and
        // kept for later calls.
        if (TextUtils.isEmpty(webSocketUrl)) {
            webSocketUrl = Define.ChatUrl.WebSocket.getUrl();
        }

        return webSocketUrl;
    }
}
