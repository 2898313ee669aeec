/*
 * Message view for dragon-mate messages; it only chooses the receive or send row type, depending
 * on which side the message sits.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.message;

import com.dalrolio.ecg.chatui.data.model.IMessage;

public class DragonMateMessageItem extends MessageItem {

    public DragonMateMessageItem(IMessage message) {
        super(message);
    }

    @Override
    public int getItemType() {
        return isLeft() ? DRAGON_MATE_RECEIVE_TYPE : DRAGON_MATE_SEND_TYPE;
    }
}
