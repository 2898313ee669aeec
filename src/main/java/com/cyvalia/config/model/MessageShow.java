/*
 * Gson model for the messageShow section. Without SerializedName annotations, each field reads the
 * JSON key of the same name. Missing arrays stay null and missing counts stay 0, and
 * MessageSetting checks for both before use.
 */
package com.cyvalia.config.model;

class MessageShow {

    int[] allianceNormalMessageTypes;

    int allianceSystemMessageCount;

    int[] countryNormalMessageTypes;

    int countrySystemMessageCount;

    int systemChannelLastMessageFrom;

    public int[] getAllianceNormalMessageTypes() {
        return allianceNormalMessageTypes;
    }

    public int getAllianceSystemMessageCount() {
        return allianceSystemMessageCount;
    }

    public int[] getCountryNormalMessageTypes() {
        return countryNormalMessageTypes;
    }

    public int getCountrySystemMessageCount() {
        return countrySystemMessageCount;
    }

    public int getSystemChannelLastMessageFrom() {
        return systemChannelLastMessageFrom;
    }
}
