/*
 * Gson model for the UI config response, describing a dialog resource and a UI resource, each by
 * URL, version and MD5 checksum.
 */
package com.cyvalia.config.model;

import com.google.gson.annotations.SerializedName;

public class UIConfig {

    private String dialogUrl;
    private String dialogVersion;
    private String dialogMd5;

    /**
     * The UI fields read the keys url, uiVersion and md5, while the dialog fields use their own
     * names as keys.
     */
    @SerializedName("url")
    private String uiUrl;
    private String uiVersion;
    @SerializedName("md5")
    private String uiMd5;

    public String getDialogUrl() {
        return dialogUrl;
    }

    public String getDialogVersion() {
        return dialogVersion;
    }

    public String getDialogMd5() {
        return dialogMd5;
    }

    public String getUiUrl() {
        return uiUrl;
    }

    public String getUiVersion() {
        return uiVersion;
    }

    public String getUiMd5() {
        return uiMd5;
    }

    /**
     * Prints every field, nulls included, for logging.
     */
    @Override
    public String toString() {
        return "UIConfig{" +
                "dialogUrl='" + dialogUrl + '\'' +
                ", dialogVersion='" + dialogVersion + '\'' +
                ", dialogMd5='" + dialogMd5 + '\'' +
                ", uiUrl='" + uiUrl + '\'' +
                ", uiVersion='" + uiVersion + '\'' +
                ", uiMd5='" + uiMd5 + '\'' +
                '}';
    }
}
