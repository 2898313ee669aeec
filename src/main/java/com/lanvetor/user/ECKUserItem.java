/*
 * Wraps one ECKUserInfo for the user manager's cache; the info is stored by reference, so edits
 * made through getUserInfo change the cached record itself.
 */
package com.lanvetor.user;

import android.text.TextUtils;

@Deprecated
public class ECKUserItem {
    private ECKUserInfo userInfo;

    public ECKUserItem(String userId) {
        this.userInfo = new ECKUserInfo(userId);
    }

    public ECKUserItem(ECKUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public ECKUserInfo getUserInfo() {
        return this.userInfo;
    }

    /**
     * True when allianceId is neither null nor empty.
     */
    public boolean isCurrentUserInAlliance() {
        return !TextUtils.isEmpty(this.userInfo.allianceId);
    }

    public void saveUserInfoToDB() {
    }
}
