package com.cyvalia.utils;

import com.lanvetor.util.MD5;

public class SignUtils {

    /**
     * Parts are joined without separators, so the argument order fixes the hash.
     */
    public static String sign(String appKey, long timestamp, String userId){
        return MD5.stringMD5(appKey + timestamp + userId);
    }

    /**
     * Each value follows its field label.
     */
    public static String sign(String appId, String userId, long time){
        return MD5.stringMD5("appId" + appId + "time" + time + "userId" + userId);
    }
}
