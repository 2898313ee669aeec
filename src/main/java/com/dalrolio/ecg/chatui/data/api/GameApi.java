/*
 * Declares the calls the chat UI makes into the game: group and alliance actions, moderation such
 * as shielding, reporting and banning, resource checks, and many view or navigation hooks keyed by
 * string ids. The six Single<Boolean> methods, all shielding, reporting or banning calls, deliver
 * their outcome asynchronously as one true or false value or an error. The rest are void calls or
 * synchronous getters. Unlike the other api interfaces, this one does not extend BaseApi.
 */
package com.dalrolio.ecg.chatui.data.api;

import android.app.Activity;

import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IFriend;

import io.reactivex.Single;

import java.util.ArrayList;

public interface GameApi {

    /**
     * Takes a concrete ArrayList rather than the List used by GroupApi.addMembers, so a caller
     * holding any other List type must copy it first.
     */
    void addMembers(String groupId, ArrayList<String> members);

    void createGroup(String groupName, ArrayList<String> members);

    void joinAlliance(String allianceId, String from);

    Single<Boolean> shieldFriend(String frinedId);

    Single<Boolean> unShieldFriend(String frinedId);

    /**
     * Takes the ConversationType enum rather than the raw int codes used by ConversationApi;
     * value() and fromInt convert between the two.
     */
    Single<Boolean> reportMessage(String messageId, String content, String senderId, ConversationType type);

    Single<Boolean> banMessage(String reason, long banTime);

    Single<Boolean> unBanMessage(String id);

    Single<Boolean> reportPhoto(String data);

    boolean isCornEnough(int value);

    int isHornEnough();

    int getHornBanedTime();

    boolean isShieldFriend(String friendId);

    void onGoldCoinFountain(String id, int type);

    void gotoCoordinate(String x, String y);

    void showGamePopupView(int x, String y);

    void showGameActivity(Activity activity, boolean incrementCount);

    void quitGroup(String gpId);

    void renameGroup(String gpId, String gpName);

    void onSingleChatCommon(String gpId, int quickReplyStatus);

    void setCurrentTabToGame(String channelId, int conversationType);

    void banPlayer(String uid, int index, String localeString,
                   boolean checked);

    void shieldUser(String fid, String userId);

    void unShieldUser(String fid, String userId);

    void getRedPackageStatus(String id);

    void pickRedPackage(String id);

    void viewRedPackage(String id);

    void viewFirstKill(String id);

    void showEquipment(String id);

    void viewDetectReport(String id, String otherUid);

    void viewBattleReport(String id, String battleType);

    void viewVipLottery(String id);

    void showAllianceHelp(String id);

    void doHostAction(String serverId, String action, String target, String params, boolean needServer);

    void doHostAction(String serverId, String action, String target, String params, boolean needServer, boolean needCheckTime);

    void sendMail(String uid, String title);


    void inviteJoinAlliance(String uid, String from);

    void joinAllianceClick();

    void showPlayer(IFriend friend);

    /**
     * This void form differs from the Single-returning unBanMessage(String) by its parameter list,
     * since Java cannot overload on return type alone.
     */
    void unBanMessage(String uid, boolean ban);

    void setCurrentTab(int index);

    void notifyLastMessage(String data);


    void reportUserPhoto(String uid);

    void viewAllianceTreasure(String id);

    void showEmojSubscribActivity();

    void buyChatBubble();

    void reportTranslateOptiminze(String content);

    void viewRallyInfo(String id);

    void viewAllianceTaskShare();

    void viewLotteryShare();
}
