/*
 * Static lookups that map UI conversation types onto the channel manager's controllers. getChannel
 * sends country and alliance types to the manager's special channels. It sends system types to the
 * country or alliance system channel, chosen by a fixed id, and group and single types to the
 * manager by id. Any other type is converted through ECKChannelType.fromConversationType and
 * passed to the id-and-type overload. hasMoreMessage by conversation combines that lookup with the
 * message-limit check. Global and local presence is read from the ids held by the Utils singleton.
 */
package com.cyvalia.utils;

import android.text.TextUtils;

import com.lanvetor.channel.ECKChannelController;
import com.lanvetor.channel.ECKChannelInfo;
import com.lanvetor.channel.ECKChannelManager;
import com.lanvetor.common.ECKChannelType;
import com.lanvetor.db.ECKDBManager;
import com.dalrolio.ecg.chatui.data.model.ConversationType;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public class ChannelHelper {

    private static final String TAG = "ChannelHelper";

    private static String sLocalConversationId;

    private static String sGlobalConversationId;

    public static List<ECKChannelController> getAllMessageChannel(){
        return ECKChannelManager.getInstance().getChannelList();
    }

    public static List<ECKChannelInfo> getAllMsgChannels(){
        List<ECKChannelInfo> allChannelInfos = new ArrayList<ECKChannelInfo>();
        if(allChannelInfos.isEmpty()){
            return new ArrayList<ECKChannelInfo>();
        }
        List<ECKChannelInfo> channelInfos = new ArrayList<ECKChannelInfo>(allChannelInfos.size());
        for(ECKChannelInfo info : allChannelInfos){
            if(info == null){
                continue;
            }
            channelInfos.add(info);
        }
        return channelInfos;
    }

    public static boolean isLimitMessageCount(ECKChannelController channel){
        return false;
    }

    /**
     * The result stays null when no branch finds a channel, for example a SYSTEM type whose id
     * matches neither system id.
     */
    public static ECKChannelController getChannel(String conversationId, ConversationType type){
        ECKChannelController channel = null;
        if(ConversationType.COUNTRY == type){
            channel = getCountryChannel();
        } else if(ConversationType.ALLIANCE == type){
            channel = getAllianceChannel();
        } else if(ConversationType.SYSTEM == type){
            // System conversations are told apart only by these fixed ids. Putting the literal
            // first keeps a null conversationId from throwing.
            if("country_system_conversation_id".equals(conversationId)){
                channel = getCountrySystemChannel();
            } else if("alliance_system_conversation_id".equals(conversationId)){
                channel = getAllianceSystemChannel();
            }
        } else if(ConversationType.GROUP == type){
            channel = ECKChannelManager.getInstance().getChannelController(conversationId, ECKChannelType.GROUP);
        } else if(ConversationType.SINGLE == type){
            channel = ECKChannelManager.getInstance().getChannelController(conversationId, ECKChannelType.SINGLE);
        } else{
            // Types without their own branch are converted to a channel type. A null conversion
            // leaves the result null.
            ECKChannelType channelType = ECKChannelType.fromConversationType(type);
            if(channelType != null){
                channel = getChannel(conversationId, channelType);
            }
        }
        return channel;
    }

    public static boolean hasMoreMessage(ECKChannelController channel){
        return false;
    }

    /**
     * Defers to the channel-level check only when the channel exists and its message count is
     * limited. Otherwise it reports no more messages.
     */
    public static boolean hasMoreMessage(String conversationId, ConversationType conversationType){
        ECKChannelController channel = getChannel(conversationId, conversationType);
        if(channel != null && isLimitMessageCount(channel)){
            return hasMoreMessage(channel);
        }
        return false;
    }

    public static ECKChannelController getChannel(String channelId, ECKChannelType channelType){
        return null;
    }

    /**
     * Returns an RxJava Single from the channel database, so callers must subscribe to receive the
     * list.
     */
    public static Single<List<ECKChannelInfo>> queryChannelList() {
        return ECKDBManager.getInstance().getChannelDB().asyncQueryChannelList();
    }

    /**
     * Country and alliance channels are special: they are fetched by type alone, with no id.
     */
    public static ECKChannelController getCountryChannel(){
        return ECKChannelManager.getInstance().getSpecialChannelController(ECKChannelType.COUNTRY);
    }

    public static ECKChannelController getAllianceChannel(){
        return ECKChannelManager.getInstance().getSpecialChannelController(ECKChannelType.ALLIANCE);
    }

    public static ECKChannelController getBattleChannel(){
        return null;
    }

    public static boolean hasBattleChannel(){
        return false;
    }

    public static boolean hasAllianceChannel(){
        return false;
    }

    /**
     * Global and local channels count as present when Utils holds a non-empty id for them. Both
     * null and "" mean absent.
     */
    public static boolean hasGlobalChannel(){
        return !TextUtils.isEmpty(Utils.getInstance().globalChannelId);
    }

    public static boolean hasLocalChannel(){
        return !TextUtils.isEmpty(Utils.getInstance().channelId);
    }

    public static ECKChannelController getGlobalChannel(){
        return null;
    }

    public static ECKChannelController getLocalChannel(){
        return null;
    }

    public static ECKChannelController getCountrySystemChannel(){
        return null;
    }

    public static ECKChannelController getAllianceSystemChannel(){
        return null;
    }
}
