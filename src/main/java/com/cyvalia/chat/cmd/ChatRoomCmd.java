/*
 * Command strings for websocket room requests; value() and toString() both return the string, so
 * either form can be sent.
 */
package com.cyvalia.chat.cmd;

public enum ChatRoomCmd {

    JOIN_GLOBAL_ROOM("room.JoinGlobalRoom"),
    JOIN_LOCAL_ROOM("room.JoinLocalRoom"),
    JOIN_ROOM("room_v2.Join"),
    QUIT_ROOM("room_v2.Quit"),
    ;

    private String cmd;

    ChatRoomCmd(String cmd) {
        this.cmd = cmd;
    }

    public String value() {
        return this.cmd;
    }

    @Override
    public String toString() {
        return this.cmd;
    }
}
