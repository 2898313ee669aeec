/*
 * Validates that messages and channel controllers carry the fields later code relies on. When any
 * field is missing, it logs an error and returns false.
 */
package com.cyvalia.utils;

import android.text.TextUtils;
import android.util.Log;

import com.lanvetor.channel.ECKChannelController;
import com.lanvetor.channel.ECKMessageInfo;

public class CheckHelper {

    private static final String TAG = "CheckHelper";

    public static boolean checkMessage(ECKMessageInfo message){
        // Fails on a null message, or on a uuid, channel id or content that is null or "". An
        // empty content string is rejected just like null.
        if(message == null || TextUtils.isEmpty(message.messageUuid) || TextUtils.isEmpty(message.channelId)
                || TextUtils.isEmpty(message.messageContent)){
            Log.e(TAG, "Message or messageUuid or channelId or content is null!");
            return false;
        }
        return true;
    }

    public static boolean checkChannel(ECKChannelController channelController){
        // The checks short-circuit from left to right, so channelInfo is read only after the
        // controller is known to be non-null.
        if(channelController == null || channelController.channelInfo == null || TextUtils.isEmpty(channelController.channelInfo.getChannelId())
                || channelController.channelInfo.getChannelType() == null){
            Log.e(TAG, "Channel or channelId or channelType or content is null!");
            return false;
        }
        return true;
    }
}
