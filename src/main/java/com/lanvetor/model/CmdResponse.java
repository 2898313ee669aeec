/*
 * Holds the fields of a command reply: a result bounded by Result, plus ids, server name and
 * timestamps.
 */
package com.lanvetor.model;

public class CmdResponse<T extends Result> implements Response {
    private String cmd;
    private long pushtime;
    private T result;
    private String clientid;
    private String uuid;
    private String server;
    private String requestId;
    private long sendTime;
    private long serverTime;

    @Override
    public T getResponse() {
        return null;
    }
}
