/*
 * Gson model for the global config payload, mapping the JSON keys url, global, messageShow,
 * sendMessageLimit and userSetting onto setting objects. Each getter replaces a missing section
 * with an empty object on the first call and keeps it, so none of them returns null.
 */
package com.cyvalia.config.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GlobalConfig {

    @SerializedName("url")
    private UrlSetting urlSetting;
    @SerializedName("global")
    private GlobalSetting globalSetting;
    @Expose
    private MessageSetting messageSetting;
    @SerializedName("messageShow")
    private MessageShow messageShow;
    @SerializedName("sendMessageLimit")
    private MessageLimit messageLimit;
    @SerializedName("userSetting")
    private UserSetting userSetting;

    public UrlSetting getUrlSetting() {
        if (urlSetting == null) {
            urlSetting = new UrlSetting();
        }

        return urlSetting;
    }

    public GlobalSetting getGlocalSetting() {
        if (globalSetting == null) {
            globalSetting = new GlobalSetting();
        }

        return globalSetting;
    }

    /**
     * When no messageSetting was parsed, one is built from the messageShow and sendMessageLimit
     * sections, which may themselves be null. MessageSetting then answers with zeros and empty
     * arrays.
     */
    public MessageSetting getMessageSetting() {
        if (messageSetting == null) {
            messageSetting = new MessageSetting(messageShow, messageLimit);
        }

        return messageSetting;
    }

    public UserSetting getUserSetting() {
        if (userSetting == null) {
            userSetting = new UserSetting();
        }

        return userSetting;
    }
}
