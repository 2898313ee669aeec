/*
 * Declares the conversation contract: lookups returning IConversation or IConversationList, enter
 * and quit calls, loading more messages, and three RxJava Subject streams that callers can both
 * push events into and observe.
 */
package com.dalrolio.ecg.chatui.data.api;

import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IConversationList;

import io.reactivex.subjects.Subject;

public interface ConversationApi extends BaseApi {

    /**
     * conversationType is a plain int code; ConversationType.fromInt turns it into the enum, with
     * unmatched codes becoming UNKNOWN.
     */
    IConversation queryConversation(String conversationId, int conversationType);

    IConversationList queryConversationList();

    IConversationList queryBlockConversationList();

    IConversationList queryCustomConversationList();

    boolean hasAllianceConversation();

    boolean hasBattleConversation();

    void quitConversation(String conversationId, int conversationType);

    IConversationList queryModConversationList();

    void enterConversation(String conversationId, int conversationType);

    boolean queryMoreMessage(String conversationId, int conversationType, int time);

    /**
     * The Subjects are raw types, so subscribers must cast each item to its type.
     */
    Subject getConversationSubject();

    Subject getChatSubject();

    Subject getScrollSubject();
}
