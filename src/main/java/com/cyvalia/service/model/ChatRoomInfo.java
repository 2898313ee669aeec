package com.cyvalia.service.model;

import java.util.List;

/**
 * One entry of a room status reply: the room key and the list the server gives for it.
 */
public class ChatRoomInfo {
    private String roomId;
    private List<String> members;

    public ChatRoomInfo(String roomId, List<String> members) {
        this.roomId = roomId;
        this.members = members;
    }
}
