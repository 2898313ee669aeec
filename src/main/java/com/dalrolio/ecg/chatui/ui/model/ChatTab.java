package com.dalrolio.ecg.chatui.ui.model;

/**
 * Chat tabs as the game knows them. value() is the id sent to Unity by notifyCurrentChatTab and
 * passed back by the game as the tab of queryLastMessage(int). It is not a ConversationType or
 * channel type code.
 */
public enum ChatTab {
    COUNTRY(0),
    ALLIANCE(1),
    LOCAL(2),
    GLOBAL(3),
    MATE(4),
    CUSTOM(5);

    private final int value;

    ChatTab(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
