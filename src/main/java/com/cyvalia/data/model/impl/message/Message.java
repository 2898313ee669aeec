/*
 * Plain concrete message built by BaseMessage.wrap, inheriting all of its behavior.
 */
package com.cyvalia.data.model.impl.message;

import com.lanvetor.channel.ECKMessageInfo;

public class Message extends BaseMessage {

    public Message(ECKMessageInfo message) {
        super(message);
    }

}
