/*
 * Implements the chat UI's game API, the calls the chat screens make back into the game. Showing a
 * player, notifying the last message, joining an alliance and setting the current chat tab are
 * forwarded to the host API returned by UnityManager. Shield calls go to the user relation store.
 * Reports and message bans become request objects, built with the game context's app id, that
 * ChatCommonManager sends and answers as RxJava Singles.
 */
package com.cyvalia.data.api.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.lanvetor.common.ECKChannelType;
import com.cyvalia.manager.ChatSDKManager;
import com.cyvalia.service.manager.ChatCommonManager;
import com.cyvalia.service.model.BanUserMessageInfo;
import com.cyvalia.service.model.ReportMessageInfo;
import com.cyvalia.service.model.ReportUserInfo;
import com.cyvalia.user.UserManager;
import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.chat.unity.comm.UnityManager;
import com.dalrolio.ecg.chatui.data.api.GameApi;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.ui.model.ChatTab;

import io.reactivex.Single;

import java.util.ArrayList;

public class GameApiImpl implements GameApi {
    private static final String TAG = "GameApiImpl";

    public GameApiImpl() {

    }

    @Override
    public void reportUserPhoto(String uid) {

    }

    @Override
    public void gotoCoordinate(String x, String y) {

    }

    @Override
    public void showAllianceHelp(String helpId) {

    }

    @Override
    public void showEquipment(String equipInfo) {

    }

    @Override
    public void viewAllianceTaskShare() {

    }

    @Override
    public void viewAllianceTreasure(String treasureInfo) {

    }

    @Override
    public void showPlayer(IFriend iFriend) {
        // A null friend or an empty friend id returns without calling the host.
        if (iFriend == null || TextUtils.isEmpty(iFriend.getFriendId())) {
            return;
        }
        UnityManager.getInstance().getAPI().showPlayer(iFriend.getFriendId());
    }

    @Override
    public void showGameActivity(Activity activity, boolean isLocal) {

    }

    @Override
    public void showGamePopupView(int type, String data) {

    }

    @Override
    public void viewRedPackage(String redpacketInfo) {

    }

    @Override
    public void sendMail(String userId, String title) {

    }

    @Override
    public void viewBattleReport(String reportId, String warReportType) {

    }

    @Override
    public void viewDetectReport(String reportId, String matchId) {

    }

    @Override
    public void showEmojSubscribActivity() {

    }

    @Override
    public void buyChatBubble() {

    }

    @Override
    public boolean isCornEnough(int money) {
        return false;
    }

    @Override
    public void setCurrentTab(int tab) {

    }

    @Override
    public void getRedPackageStatus(String redpacketInfo) {

    }

    @Override
    public void pickRedPackage(String redpacketid) {

    }

    @Override
    public void viewVipLottery(String uid) {

    }

    @Override
    public void viewLotteryShare() {

    }

    @Override
    public void viewFirstKill(String matchInfo) {

    }

    @Override
    public void banPlayer(String targetId, int banType, String param, boolean isGM) {

    }

    @Override
    public void unBanMessage(String userId, boolean isGm) {

    }

    @Override
    public void doHostAction(String action, String targetId, String reportInfo, String campId, boolean isGm, boolean isMod) {

    }

    @Override
    public void doHostAction(String action, String targetId, String reportInfo, String campId, boolean isGm) {

    }

    @Override
    public void viewRallyInfo(String rallymarchId) {

    }

    @Override
    public int isHornEnough() {
        return 0;
    }

    @Override
    public int getHornBanedTime() {
        return 0;
    }

    @Override
    public void notifyLastMessage(String msgLast) {
        // Null or empty messages are neither logged nor forwarded.
        if (TextUtils.isEmpty(msgLast)) {
            return;
        }
        SDKLog.d(TAG, "notifyLastMessage message:" + msgLast);
        UnityManager.getInstance().getAPI().notifyLastMessage(msgLast);
    }

    @Override
    public void reportTranslateOptiminze(String cacheString) {

    }

    @Override
    public boolean isShieldFriend(String uid) {
        return UserManager.getInstance().getUserRelation().isShield(uid);
    }

    @Override
    public Single<Boolean> shieldFriend(String uid) {
        // Single.just runs shield(uid) as soon as this method is called, not on subscription; the
        // Single only carries the result already computed.
        return Single.just(UserManager.getInstance().getUserRelation().shield(uid));
    }

    @Override
    public Single<Boolean> unShieldFriend(String uid) {
        // Evaluated eagerly, the same as shieldFriend.
        return Single.just(UserManager.getInstance().getUserRelation().unShield(uid));
    }

    @Override
    public Single<Boolean> reportPhoto(String uid) {
        // The report names the current user as reporter and uid as the reported user, under the
        // game's app id.
        ReportUserInfo reportUserInfo = new ReportUserInfo(ChatSDKManager.getInstance().getGameContext().getAppId(),
                UserManager.getInstance().getCurrentUserId(), uid);

        // The returned Single comes straight from ChatCommonManager, so when the request runs
        // depends on that manager.
        return ChatCommonManager.getInstance().reportUserPhoto(reportUserInfo);
    }

    @Override
    public Single<Boolean> reportMessage(String msgId, String chatMessageInfo, String sendUserId, ConversationType enumChatChannel) {
        // A conversation type with no channel mapping gives null and is sent as channel value 0.
        ECKChannelType channelType = ECKChannelType.fromConversationType(enumChatChannel);
        ReportMessageInfo reportMessageInfo = new ReportMessageInfo(ChatSDKManager.getInstance().getGameContext().getAppId(),
                UserManager.getInstance().getCurrentUserId(), msgId, chatMessageInfo, sendUserId, (channelType == null ? 0 : channelType.value()));

        return ChatCommonManager.getInstance().reportUserMessage(reportMessageInfo);
    }

    @Override
    public Single<Boolean> banMessage(String userId, long endDay) {
        // endDay is passed through unchanged as the end of the ban.
        BanUserMessageInfo banUserMessageInfo = new BanUserMessageInfo(ChatSDKManager.getInstance().getGameContext().getAppId(),
                userId, endDay);

        return ChatCommonManager.getInstance().banUserMessage(banUserMessageInfo);
    }

    @Override
    public Single<Boolean> unBanMessage(String userId) {
        // Unbanning reuses the ban request type with an end of 0.
        BanUserMessageInfo banUserMessageInfo = new BanUserMessageInfo(ChatSDKManager.getInstance().getGameContext().getAppId(),
                userId, 0L);

        return ChatCommonManager.getInstance().unBanUserMessage(banUserMessageInfo);
    }

    @Override
    public void onGoldCoinFountain(String des1, int isLeader) {

    }

    @Override
    public void createGroup(String nameGroup, ArrayList<String> idUsers) {

    }

    @Override
    public void renameGroup(String nameNew, String idGroup) {

    }

    @Override
    public void addMembers(String groupId, ArrayList<String> idUser) {

    }

    @Override
    public void quitGroup(String groupId) {

    }


    @Override
    public void onSingleChatCommon(String userId, int source) {

    }

    @Override
    public void inviteJoinAlliance(String allianceId, String nickname) {

    }

    @Override
    public void joinAlliance(String allianceId, String nickname) {

    }

    @Override
    public void joinAllianceClick() {
        SDKLog.d(TAG, "joinAllianceClick");
        UnityManager.getInstance().getAPI().joinAlliance();
    }

    @Override
    public void shieldUser(String userId1, String showName) {

    }

    @Override
    public void unShieldUser(String userId1, String showName) {

    }

    /**
     * Sends the host a chat tab, the channel id and a channel type; a null channelId is sent as an
     * empty string.
     */
    @Override
    public void setCurrentTabToGame(String channelId, int channelConversationId) {
        try {
            // Maps the conversation type to the matching chat tab; anything else is a custom tab
            int tab = ConversationType.COUNTRY.value() == channelConversationId ? ChatTab.COUNTRY.value()
                    : ConversationType.ALLIANCE.value() == channelConversationId ? ChatTab.ALLIANCE.value()
                    : ConversationType.MATE.value() == channelConversationId ? ChatTab.MATE.value()
                    : ConversationType.LOCAL.value() == channelConversationId ? ChatTab.LOCAL.value()
                    : ConversationType.GLOBAL.value() == channelConversationId ? ChatTab.GLOBAL.value() : ChatTab.CUSTOM.value();
            // If this mapping yields null, channelType.value() throws, the catch below logs it,
            // and the host is not told about the tab.
            ECKChannelType channelType = ECKChannelType.fromConversationType(channelConversationId);
            UnityManager.getInstance().getAPI().notifyCurrentChatTab(tab, channelId == null ? "" : channelId, channelType.value());
        } catch (Exception e) {
            SDKLog.e(TAG, "setCurrentTabToGame err:" + e);
        }
    }
}
