/*
 * Builds MD5 signatures from concatenated values. The two overloads differ in argument order, and
 * the second puts a field-name label before each value.
 */
package com.cyvalia.utils;

import com.dalrolio.chat.utils.Md5Utils;

public class SignUtils {

    public static String sign(String appKey, long timestamp, String userId){
        return Md5Utils.md5(appKey + timestamp + userId);
    }

    public static String sign(String appId, String userId, long time){
        return Md5Utils.md5("appId" + appId + "time" + time + "userId" + userId);
    }
}
