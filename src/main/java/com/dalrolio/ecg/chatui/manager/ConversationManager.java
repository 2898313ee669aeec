/*
 * Adapts a ConversationApi into RxJava streams of view models for the chat UI. Each query checks
 * that the API is set and calls the API at once on the caller's thread. It wraps the result with
 * Single.just and maps it through a ConversationListItem or BaseConversationItem factory. The
 * Observable variants only convert that Single. Subjects and the enter/quit calls pass straight
 * through, and ChatApiManager creates the instance and sets the API.
 */
package com.dalrolio.ecg.chatui.manager;

import com.dalrolio.ecg.chatui.data.api.ConversationApi;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IConversationList;
import com.dalrolio.ecg.chatui.viewmodel.IConversationListView;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;
import com.dalrolio.ecg.chatui.viewmodel.impl.conversation.BaseConversationItem;
import com.dalrolio.ecg.chatui.viewmodel.impl.conversation.ConversationListItem;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.subjects.Subject;

public class ConversationManager {

    /**
     * Null until setApi runs; every method that reads it calls checkApi first.
     */
    private ConversationApi mApi;

    ConversationManager() {
    }

    public void setApi(ConversationApi api) {
        this.mApi = api;
    }

    /**
     * Returns the API's own subject, so all callers share one stream rather than getting a fresh
     * one per call.
     */
    public Subject getConversationSubject() {
        checkApi();
        return mApi.getConversationSubject();
    }

    public Subject getChatSubject() {
        checkApi();
        return mApi.getChatSubject();
    }

    public Subject getScrollSubject() {
        checkApi();
        return mApi.getScrollSubject();
    }

    /**
     * enterConversation and quitConversation pass the id and type on unchanged, and neither method
     * returns a result.
     */
    public void enterConversation(String conversationId, int conversationType) {
        checkApi();
        mApi.enterConversation(conversationId, conversationType);
    }

    public void quitConversation(String conversationId, int conversationType) {
        checkApi();
        mApi.quitConversation(conversationId, conversationType);
    }

    public boolean hasBattleConversation() {
        checkApi();
        return mApi.hasBattleConversation();
    }

    public boolean hasAllianceConversation() {
        checkApi();
        return mApi.hasAllianceConversation();
    }

    /**
     * The API call happens when this method runs, not on subscribe, because Single.just takes an
     * already computed value. A subscribeOn scheduler therefore does not move the query off the
     * calling thread. A null list makes Single.just throw NullPointerException here, before any
     * subscriber sees it.
     */
    public Single<IConversationListView> querySingleConversationList() {
        checkApi();
        return Single.just(mApi.queryConversationList()).map(new Function<IConversationList, IConversationListView>() {
            @Override
            public IConversationListView apply(IConversationList conversationList) {
                return ConversationListItem.wrap(conversationList);
            }
        });
    }

    public Observable<IConversationListView> queryConversationList() {
        return querySingleConversationList().toObservable();
    }

    /**
     * Follows the same eager pattern as the plain list, but wraps with wrapBlock so the view model
     * is built as the block list.
     */
    public Single<IConversationListView> querySingleBlockConversationList() {
        checkApi();
        return Single.just(mApi.queryBlockConversationList()).map(new Function<IConversationList, IConversationListView>() {
            @Override
            public IConversationListView apply(IConversationList conversationList) {
                return ConversationListItem.wrapBlock(conversationList);
            }
        });
    }

    public Observable<IConversationListView> queryBlockConversationList() {
        return querySingleBlockConversationList().toObservable();
    }

    /**
     * Wraps with wrapMod; otherwise it behaves like querySingleConversationList.
     */
    public Single<IConversationListView> querySingleModConversationList() {
        checkApi();
        return Single.just(mApi.queryModConversationList()).map(new Function<IConversationList, IConversationListView>() {
            @Override
            public IConversationListView apply(IConversationList conversationList) {
                return ConversationListItem.wrapMod(conversationList);
            }
        });
    }

    public Observable<IConversationListView> queryModConversationList() {
        return querySingleModConversationList().toObservable();
    }

    /**
     * Wraps with wrapCustom; otherwise it behaves like querySingleConversationList.
     */
    public Single<IConversationListView> querySingleCustomConversationList() {
        checkApi();
        return Single.just(mApi.queryCustomConversationList()).map(new Function<IConversationList, IConversationListView>() {
            @Override
            public IConversationListView apply(IConversationList conversationList) {
                return ConversationListItem.wrapCustom(conversationList);
            }
        });
    }

    public Observable<IConversationListView> queryCustomConversationList() {
        return querySingleCustomConversationList().toObservable();
    }

    /**
     * The id and type go to the API unchanged, and the single conversation is wrapped by
     * BaseConversationItem rather than a list factory.
     */
    public Single<IConversationView> querySingleConversation(String conversationId, int conversationType) {
        checkApi();
        return Single.just(mApi.queryConversation(conversationId, conversationType)).map(new Function<IConversation, IConversationView>() {
            @Override
            public IConversationView apply(IConversation conversation) {
                return BaseConversationItem.wrap(conversation);
            }
        });
    }

    public Observable<IConversationView> queryConversation(String conversationId, int conversationType) {
        return querySingleConversation(conversationId, conversationType).toObservable();
    }

    /**
     * The Boolean from the API is emitted as is with no mapping, and first is passed through
     * untouched.
     */
    public Single<Boolean> querySingleMoreMessage(String conversationId, int conversationType, int first) {
        checkApi();
        return Single.just(mApi.queryMoreMessage(conversationId, conversationType, first));
    }

    public Observable<Boolean> queryMoreMessage(String conversationId, int conversationType, int first) {
        return querySingleMoreMessage(conversationId, conversationType, first).toObservable();
    }

    public void sendMessage() {

    }

    /**
     * Throwing here makes an uninitialized manager fail at the call site rather than with a
     * NullPointerException deeper in the call.
     */
    private void checkApi() {
        if (mApi == null) {
            throw new IllegalArgumentException("Api not init");
        }
    }
}
