/*
 * Holds one command request: a request id, a command name, a send time and a params object whose
 * type is bounded by Params.
 */
package com.lanvetor.model;

public class CmdRequest<T extends Params> implements Request {
    private String requestId;
    private String cmd;
    private long sendTime;
    private T params;

    public CmdRequest(String requestId, String cmd, long sendTime, T params) {
        this.requestId = requestId;
        this.cmd = cmd;
        this.sendTime = sendTime;
        this.params = params;
    }

    @Override
    public String getBody() {
        return null;
    }
}
