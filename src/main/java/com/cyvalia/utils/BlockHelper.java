/*
 * Decides whether a channel counts as blocked. Only single (one-to-one) channels can qualify, and
 * their id is reduced to the bare id before the string-based check.
 */
package com.cyvalia.utils;

import android.text.TextUtils;

import com.lanvetor.channel.ECKChannelController;
import com.lanvetor.channel.ECKChannelInfo;
import com.lanvetor.common.ECKChannelType;

public class BlockHelper {

    public static boolean isBlock(ECKChannelController channel){
        ECKChannelInfo channelInfo;
        if(channel == null || (channelInfo = channel.channelInfo) == null){
            return false;
        }
        if(ECKChannelType.SINGLE != channelInfo.getChannelType()){
            return false;
        }
        String channelId = channelInfo.getChannelId();
        // Single-chat ids may carry a "standalone@" prefix, which is stripped so the check sees
        // the plain id; for example, "standalone@42" becomes "42".
        if(channelId.startsWith("standalone@")){
            channelId = channelId.replace("standalone@", "");
        }

        return isBlock(channelId);
    }

    public static boolean isBlock(String channelId){
        if(TextUtils.isEmpty(channelId)){
            return false;
        }

        return false;
    }
}
