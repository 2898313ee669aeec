/*
 * Forwards game-side requests from the chat UI to a GameApi: showing a player, switching tabs,
 * alliance and notification hooks, shielding, reporting, bans and resource checks. The instance is
 * a lazily created singleton that ChatApiManager also holds, so an API set through either one is
 * shared. Each forwarding method calls checkApi first. Methods that return a Single hand back the
 * API's Single unchanged.
 */
package com.dalrolio.ecg.chatui.manager;

import com.dalrolio.ecg.chatui.data.api.GameApi;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IFriend;

import io.reactivex.Single;

/**
 * 游戏相关管理
 */

public class GameManager {

    // 内部静态类实现单例
    public static class InstanceHolder {
        static GameManager instance = new GameManager();
    }

    public static GameManager getInstance() {
        return InstanceHolder.instance;
    }

    private GameManager() {
    }

    /**
     * Null until setApi runs, normally through ChatApiManager.initApi.
     */
    private GameApi mApi;

    /**
     * Unlike the other methods this skips checkApi, so it returns null before setApi instead of
     * throwing.
     */
    public GameApi getmApi() {
        return mApi;
    }

    public void setApi(GameApi api) {
        this.mApi = api;
    }

    public void showPlayer(IFriend friend) {
        checkApi();
        mApi.showPlayer(friend);
    }

    public void setCurrentTab(int tab) {
        checkApi();
        mApi.setCurrentTab(tab);
    }

    public void setCurrentTabToGame(String channelId, int conversationType) {
        checkApi();
        mApi.setCurrentTabToGame(channelId, conversationType);
    }

    /**
     * 加入联盟按钮点击
     */
    public void joinAllianceClick() {
        checkApi();
        mApi.joinAllianceClick();
    }

    /**
     * Passes the conversation id through. Whether it runs at all is up to callers; nothing here
     * reads BuildConfig.notifyLastMessageEnable.
     */
    public void notifyLastMessage(String conversationId) {
        checkApi();
        mApi.notifyLastMessage(conversationId);
    }

    public boolean isShieldFriend(String playerId) {
        checkApi();
        return mApi.isShieldFriend(playerId);
    }

    /**
     * The Single comes from the API, so when the work runs and which scheduler it uses are decided
     * there, not here.
     */
    public Single<Boolean> shieldFriend(String playerId) {
        checkApi();
        return mApi.shieldFriend(playerId);
    }

    public Single<Boolean> unShieldFriend(String playerId) {
        checkApi();
        return mApi.unShieldFriend(playerId);
    }

    public Single<Boolean> reportPhoto(String playerId) {
        checkApi();
        return mApi.reportPhoto(playerId);
    }

    public Single<Boolean> reportMessage(String messageId, String content, String senderId, ConversationType type) {
        checkApi();
        return mApi.reportMessage(messageId, content, senderId, type);
    }

    /**
     * userId and time go to the API unchanged, so their units and limits are whatever GameApi
     * expects.
     */
    public Single<Boolean> banMessage(String userId, long time) {
        checkApi();
        return mApi.banMessage(userId, time);
    }

    public Single<Boolean> unBanMessage(String userId) {
        checkApi();
        return mApi.unBanMessage(userId);
    }

    /**
     * getHornBanedTime, isHornEnough and isCornEnough return the API's answer directly;
     * isHornEnough yields an int, not a boolean.
     */
    public int getHornBanedTime() {
        checkApi();
        return mApi.getHornBanedTime();
    }

    public int isHornEnough() {
        checkApi();
        return mApi.isHornEnough();
    }

    public boolean isCornEnough(int count) {
        checkApi();
        return mApi.isCornEnough(count);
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
