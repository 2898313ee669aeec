/*
 * Holds one integer flag, read from JSON by the package-private create factory. The factory uses 1
 * when the key is absent or cannot be read as a number.
 */
package com.cyvalia.data.model.impl.extra;

import com.dalrolio.chat.log.SDKLog;

import org.json.JSONObject;

public class ChatSDKInfo {

    private static final String TAG = "ChatSDKInfo";


    private int doNotSecurityCheck;


    public int getDoNotSecurityCheck() {
        return doNotSecurityCheck;
    }

    public void setDoNotSecurityCheck(int doNotSecurityCheck) {
        this.doNotSecurityCheck = doNotSecurityCheck;
    }



    /**
     * Returns null instead of throwing when the JSON is null or reading fails, and logs the error
     * first, so callers must check for null.
     */
    static ChatSDKInfo create(JSONObject content) {
        try {
            if (null == content) {
                throw new IllegalArgumentException("Json is null!");
            }
            ChatSDKInfo result = new ChatSDKInfo();

            result.setDoNotSecurityCheck(content.optInt("doNotSecurityCheck", 1));
            return result;
        } catch (Exception e) {
            SDKLog.e(TAG, "create ChatSDKInfo err:", e);
        }
        return null;
    }
}
