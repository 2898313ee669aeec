/*
 * Process-wide registry of channel controllers plus listeners that are told when the list changes.
 * The first getInstance call loads channels from the channel DB. It keeps the country channel, the
 * alliance channel matching the current user's alliance and single chats, creates missing country
 * or alliance channels in memory, then attaches each channel's last stored message.
 * getSpecialChannelController and getChannelController scan the list and create a controller when
 * none matches; only getChannelController's path inserts a new row. deleteNormalGroupChannel
 * removes a group channel from the DB and the list, then notifies the listeners.
 */
package com.lanvetor.channel;

import android.text.TextUtils;

import com.lanvetor.common.ECKChannelType;
import com.lanvetor.db.DBManager;
import com.lanvetor.db.ECKDBManager;
import com.dalrolio.ecg.chatui.utils.TimeUtils;
import com.cyvalia.user.UserManager;
import com.cyvalia.utils.Utils;
import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.data.model.ConversationType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ECKChannelManager {

    private final String TAG = "ECKChannelManager";
    /**
     * volatile so the double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    private volatile static ECKChannelManager sInstance;
    /**
     * Copy-on-write, so a listener may add or remove listeners while
     * notifyListenerChannelListDidUpdate is iterating.
     */
    private final CopyOnWriteArrayList<ECKChannelManagerListener> mListeners;
    /**
     * getChannelList returns this list itself, so callers see and share live changes.
     */
    private CopyOnWriteArrayList<ECKChannelController> channelControllerList;

    /**
     * Reads the DB synchronously, so the first getInstance call does that work and needs
     * ECKDBManager and UserManager to be ready.
     */
    private ECKChannelManager() {
        mListeners = new CopyOnWriteArrayList<ECKChannelManagerListener>();
        channelControllerList = new CopyOnWriteArrayList<ECKChannelController>();
        readLocalDBChannelList();
    }

    public static ECKChannelManager getInstance() {
        if (sInstance == null) {
            synchronized (ECKChannelManager.class) {
                if (sInstance == null) {
                    sInstance = new ECKChannelManager();
                }
            }
        }
        return sInstance;
    }

    public void addListener(ECKChannelManagerListener listener) {
        if (listener == null) {
            return;
        }
        // Prevents registering the same listener twice, judged by equals.
        if (!mListeners.contains(listener)) {
            this.mListeners.add(listener);
        }
    }

    public void removeListener(ECKChannelManagerListener listener) {
        this.mListeners.remove(listener);
    }

    /**
     * Runs on the calling thread and calls listeners in the order they were added.
     */
    public void notifyListenerChannelListDidUpdate() {
        for (ECKChannelManagerListener listener : mListeners) {
            listener.onChannelListDidUpdate();
        }
    }

    /**
     * Used only while loading from the DB, so the info already has a row and is not inserted
     * again.
     */
    private void addChannelInfo(ECKChannelInfo channelInfo) {
        ECKChannelController channelController = new ECKChannelController(channelInfo);
        channelControllerList.add(channelController);
    }

    /**
     * A null controller (none could be made) is not added.
     */
    public void addChannelController(ECKChannelController channelController) {
        if (channelController != null) {
            channelControllerList.add(channelController);
        }
    }

    /**
     * Built only in memory, with no DB insert, unlike createChannelController. Returns null when
     * Utils yields no room id for this type.
     */
    private ECKChannelController createSpecialChannelController(ECKChannelType channelType) {
        String channelId = Utils.getInstance().getChannelId(channelType);
        String roomId = Utils.getRoomId(channelType, channelId);
        ECKChannelController channelController;
        if (TextUtils.isEmpty(roomId)) {
            SDKLog.d(TAG, "createSpecialChannelController没有获取到RoomId？");
            channelController = null;
        } else {
            ECKChannelInfo channelInfo = new ECKChannelInfo();
            channelInfo.setRoomId(roomId);
            channelInfo.setChannelType(channelType);
            channelInfo.setChannelId(channelId);
            channelInfo.lastMessageTime = TimeUtils.getCurrentTimeMS();
            channelController = new ECKChannelController(channelInfo);
        }
        return channelController;
    }

    /**
     * Builds a controller and inserts its channel row into the DB. Returns null when channelId is
     * empty or no room id can be derived.
     */
    private ECKChannelController createChannelController(String channelId,ECKChannelType channelType){
        ECKChannelController channelController;
        if (TextUtils.isEmpty(channelId)) {
            SDKLog.d(TAG, "createChannelController userId为空？");
            channelController = null;
        } else {
            String roomId = Utils.getRoomId(channelType, channelId);
            if (TextUtils.isEmpty(roomId)) {
                SDKLog.d(TAG, "createSpecialChannelController没有获取到RoomId？");
                channelController = null;
            } else {
                ECKChannelInfo channelInfo = new ECKChannelInfo();
                channelInfo.setChannelType(channelType);
                channelInfo.setChannelId(channelId);
                channelInfo.setRoomId(roomId);
                channelInfo.lastMessageTime = TimeUtils.getCurrentTimeMS();
                channelController=new ECKChannelController(channelInfo);
                // The insert runs only after both id checks pass, so a null result means nothing
                // was written.
                ECKDBManager.getInstance().getChannelDB().insertChannel(channelInfo);
            }
        }
        return channelController;
    }

    /**
     * 获取国家频道、联盟频道、GM-国家、GM-联盟、国家聊天室和地区聊天室的频道对象
     *
     * @param channelType
     */
    public ECKChannelController getSpecialChannelController(ECKChannelType channelType) {
        ECKChannelController channelController = null;
        if (!isSpecialChannel(channelType)) {
            return null;
        }

        // For the two alliance types, no current alliance means null, returned before the list is
        // scanned or anything is created.
        if ((ECKChannelType.ALLIANCE == channelType || ECKChannelType.DRAGON_MATE_ALLIANCE == channelType)
                && TextUtils.isEmpty(UserManager.getInstance().getCurrentUserAllianceId())) {
            // 如果是查询联盟的话，需要先检查联盟是否存在
            return channelController;
        }

        // Matches on type alone, ignoring channel id. The loop does not break, so if several
        // controllers share the type, the last one wins.
        for (ECKChannelController item : channelControllerList) {
            if (item == null) {
                continue;
            }
            if (channelType == item.channelInfo.getChannelType()) {
                channelController = item;
            }
        }
        if (channelController != null) {
            return channelController;
        }
        // This may be null; addChannelController then adds nothing, and the caller gets null.
        channelController =createSpecialChannelController(channelType);
        addChannelController(channelController);
        return channelController;
    }

    /**
     * Finds a controller by type value and channel id, or creates and persists one. Returns null
     * for an empty channelId or a null type.
     */
    public ECKChannelController getChannelController(String channelId, ECKChannelType channelType){
        ECKChannelController channelController = null;
        if (TextUtils.isEmpty(channelId) || channelType == null) {
            return null;
        }
        for (ECKChannelController item : channelControllerList) {
            if (item == null) {
                continue;
            }
            if(item.channelInfo==null){
                continue;
            }
            // Compares the types' int values plus the channel id. As above, the last match in the
            // list wins.
            if (channelType.value() == item.channelInfo.getChannelType().value() &&
                    channelId.equals(item.channelInfo.getChannelId())) {
                channelController = item;
            }
        }
        if (channelController != null) {
            return channelController;
        }
        channelController=createChannelController(channelId, channelType);
        addChannelController(channelController);
        return channelController;
    }

    /**
     * Only GROUP-type controllers match, by channel id. With no match, nothing is deleted and
     * listeners are not notified.
     */
    public void deleteNormalGroupChannel(String channelId){
        ECKChannelController tempChannelController=null;
        for (ECKChannelController item : channelControllerList) {
            if (ECKChannelType.GROUP.value() == item.channelInfo.getChannelType().value() &&
                    channelId.equals(item.channelInfo.getChannelId())) {
                tempChannelController=item;
            }
        }
        if (tempChannelController==null){
            return;
        }
        ECKDBManager.getInstance().getChannelDB().deleteChannel(tempChannelController.channelInfo);
        channelControllerList.remove(tempChannelController);
        notifyListenerChannelListDidUpdate();
    }

    private void readLocalDBChannelList() {
        // Cleared first so a reload cannot leave duplicate controllers.
        channelControllerList.clear();
        List<ECKChannelInfo> tables = ECKDBManager.getInstance().getChannelDB().queryChannelList();
        // 添加当前国家频道，已经联盟频道的对象；
        Boolean hasCountry = false;
        Boolean hasAlliance = false;
        String allianceId = UserManager.getInstance().getCurrentUserAllianceId();
        for (ECKChannelInfo item : tables) {
            // 查询最新未读的消息个数
            item.unreadMessageCount = DBManager.getInstance().getChannelUnreadMessageCount(item, item.lastReadMessageTime, false);
            if (ECKChannelType.COUNTRY == item.getChannelType()) {
                // 国家频道
                hasCountry = true;
                addChannelInfo(item);
            } else if (ECKChannelType.ALLIANCE == item.getChannelType()) {
                // 联盟频道
                if (!TextUtils.isEmpty(allianceId) && allianceId.equals(item.getChannelId())) {
                    hasAlliance = true;
                    addChannelInfo(item);
                }
            } else if (ECKChannelType.SINGLE == item.getChannelType()) {
                //私聊
                addChannelInfo(item);
            } else {
                // GROUP and any other types are logged and left out of the list.
                SDKLog.d(TAG, "当前版本不支持的ChannelType:" + item.getChannelType());
            }
        }

        // A missing country channel is created in memory only; createSpecialChannelController does
        // not insert a row.
        if (!hasCountry) {
            ECKChannelController channelController = createSpecialChannelController(ECKChannelType.COUNTRY);
            addChannelController(channelController);
        }

        // An alliance channel is created only when the user has an alliance and none was loaded.
        if (!hasAlliance && !TextUtils.isEmpty(allianceId)) {
            ECKChannelController channelController = createSpecialChannelController(ECKChannelType.ALLIANCE);
            addChannelController(channelController);
        }

        // 加载每个会话最后一条信息
        loadAllChannelLastestMessage();

    }

    /**
     * Sets each controller's latestMessageInfo, even to null, and adds the message to its list if
     * not already there. addMessageItem ignores null, so a channel with no stored messages gets
     * nothing added.
     */
    private void loadAllChannelLastestMessage() {

        for (ECKChannelController item : channelControllerList) {
            ECKMessageInfo lastMessage = ECKDBManager.getInstance().getChannelDB().queryLastMessage(item.channelInfo);
            item.latestMessageInfo = lastMessage;
            if (!item.messageListIsContainMessage(lastMessage)) {
                item.channelInfo.addMessageItem(lastMessage);
            }
        }

    }

    public void updateChannelListWithLatestMessageInfo(ECKMessageInfo messageInfo) {

        notifyListenerChannelListDidUpdate();
    }

    public List<ECKChannelController> getChannelList() {
        return channelControllerList;
    }

    /**
     * Six types count as special; null gives false.
     */
    public static boolean isSpecialChannel(ECKChannelType channelType) {
        if (channelType == null) {
            return false;
        }
        return ECKChannelType.COUNTRY == channelType
                || ECKChannelType.ALLIANCE == channelType
                || ECKChannelType.DRAGON_MATE_COUNTRY == channelType
                || ECKChannelType.DRAGON_MATE_ALLIANCE == channelType
                || ECKChannelType.GLOBAL == channelType
                || ECKChannelType.LOCAL == channelType;
    }

    /**
     * Same six members as the ECKChannelType overload, checked on ConversationType.
     */
    public static boolean isSpecialChannel(ConversationType channelType) {
        if (channelType == null) {
            return false;
        }
        return ConversationType.COUNTRY == channelType
                || ConversationType.ALLIANCE == channelType
                || ConversationType.DRAGON_MATE_COUNTRY == channelType
                || ConversationType.DRAGON_MATE_ALLIANCE == channelType
                || ConversationType.GLOBAL == channelType
                || ConversationType.LOCAL == channelType;
    }


}
