/*
 * Endpoint constants for settings, translation, message history, player lookup, a default avatar
 * image and a default WebSocket address; the constants ending in "?" expect query parameters to be
 * appended.
 */
package com.lanvetor.common;

public interface ECKUrl {
    String kECKURLGetSwitch = "https://settings.example/api/v2";
    String kECKURLGlobalConfig = "https://settings.example/api/v2global_config";
    String kECKURLUIConfig = "https://settings.example/api/v2ui";
    String kECKURLTranslate = "https://lang.example/api/v2";
    String kECKURLHistoryMsgs = "https://commands.example/history/get?";

    //user信息
    String kECKURLGetUserInfo = "http://players.example/player/list?";
    String kECKURLHeadPicUrlDefault = "http://images.example/config/chat_service_res/g044.png";
    String kECKURLWebSocketDefault = "ws://socket.example";
}
