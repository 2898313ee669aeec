/*
 * Params for one chat message: an int type, the text, a room id and a MessageExtra.
 */
package com.lanvetor.model;

public class MessageParams implements Params {
    private int type;
    private String msg;
    private String roomId;
    private MessageExtra extra;

    public MessageParams(int type, String msg, String roomId, MessageExtra extra) {
        this.type = type;
        this.msg = msg;
        this.roomId = roomId;
        this.extra = extra;
    }
}
