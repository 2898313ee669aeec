/*
 * Builds a signed request stamp. The millisecond timestamp is fixed at construction, while getSign
 * re-reads the server secret from ECKGlobalConfig on each call and hands appId, time and secret to
 * SignUtils.
 */
package com.cyvalia.service.model;

import com.lanvetor.globalconfig.ECKGlobalConfig;
import com.cyvalia.utils.SignUtils;

public class SignInfo {
    private String appId;
    private long time;

    public SignInfo(String appId) {
        this.appId = appId;
        this.time = System.currentTimeMillis();
    }

    public String getAppId() {
        return appId;
    }

    public long getTime() {
        return time;
    }

    public String getSign() {
        String serverKey = ECKGlobalConfig.getInstance().getServerApiSecret(); // 用来做签名的 serverKey
        return SignUtils.sign(appId, time, serverKey);
    }
}
