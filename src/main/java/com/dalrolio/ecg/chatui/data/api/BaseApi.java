package com.dalrolio.ecg.chatui.data.api;

/**
 * Life cycle shared by the chat data APIs.
 */
public interface BaseApi {

    void init();

    void destroy();
}
