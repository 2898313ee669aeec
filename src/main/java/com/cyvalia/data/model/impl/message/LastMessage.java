/*
 * Message variant returned by BaseMessage.wrapLastMessage; it only overrides getContent, returning
 * an empty string when no record is wrapped.
 */
package com.cyvalia.data.model.impl.message;

import com.lanvetor.channel.ECKMessageInfo;

/**
 * LastMessage 如果message为null，返回 ""
 */
public class LastMessage extends Message {


    public LastMessage(ECKMessageInfo message) {
        super(message);
    }


    @Override
    public String getContent() {
        if (message == null) {
            return "";
        }
        return super.getContent();
    }


}
