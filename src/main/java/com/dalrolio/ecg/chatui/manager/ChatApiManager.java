/*
 * Keeps one lazily created instance that owns a manager for each area: conversation, group,
 * friend, translate and game. initApi hands each manager its backend API in a single call. Any
 * manager method that checks its API throws IllegalArgumentException until initApi has run. The
 * game manager is the shared GameManager singleton, so the API set here is the one seen through
 * GameManager.getInstance().
 */
package com.dalrolio.ecg.chatui.manager;

import com.dalrolio.ecg.chatui.data.api.ConversationApi;
import com.dalrolio.ecg.chatui.data.api.FriendApi;
import com.dalrolio.ecg.chatui.data.api.GameApi;
import com.dalrolio.ecg.chatui.data.api.GroupApi;
import com.dalrolio.ecg.chatui.translate.TranslateApi;

public class ChatApiManager {

    public static ChatApiManager getInstance() {
        return Instance.instance;
    }

    private final ConversationManager conversationManager;
    private final GroupManager groupManager;
    private final FriendManager friendManager;
    private TranslateManager translateManager;
    private GameManager gameManager;

    /**
     * The JVM initializes this holder class on the first getInstance call, so the instance is
     * built lazily and exactly once.
     */
    private static class Instance {
        public static final ChatApiManager instance = new ChatApiManager();
    }

    private ChatApiManager() {
        conversationManager = new ConversationManager();
        groupManager = new GroupManager();
        friendManager = new FriendManager();
        translateManager = new TranslateManager();
        gameManager = GameManager.getInstance();
    }

    /**
     * A null argument leaves that manager throwing "Api not init" when it is used, and a later
     * call replaces every API.
     */
    public void initApi(ConversationApi conversationApi, FriendApi friendApi, GroupApi groupApi, TranslateApi translateApi, GameApi gameApi) {
        conversationManager.setApi(conversationApi);
        groupManager.setApi(groupApi);
        friendManager.setApi(friendApi);
        translateManager.setApi(translateApi);
        gameManager.setApi(gameApi);
    }

    public ConversationManager getConversation() {
        return conversationManager;
    }

    public GroupManager getGroup() {
        return groupManager;
    }

    public FriendManager getFriend() {
        return friendManager;
    }

    public TranslateManager getTranslate() {
        return translateManager;
    }

    public GameManager getGame() {
        return gameManager;
    }
}
