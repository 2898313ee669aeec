package com.cyvalia.service.model;

/**
 * Reply envelope of the chat and config services: {code, message, data}; code 1 means success.
 */
public class Result<T> {
    private static final int CODE_SUCCESS = 1;

    private int code;
    private String message;
    private T data;

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public boolean isFailed() {
        return !isSuccess();
    }

    public T getData() {
        return data;
    }
}
