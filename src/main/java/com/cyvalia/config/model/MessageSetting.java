/*
 * Public view over the package-private MessageShow and MessageLimit sections, built by
 * GlobalConfig. Every getter tolerates a missing section or array and returns 0 or an empty array
 * instead of null.
 */
package com.cyvalia.config.model;

public class MessageSetting {

    MessageShow messageShow;
    MessageLimit messageLimit;

    MessageSetting(MessageShow messageShow, MessageLimit messageLimit) {
        this.messageShow = messageShow;
        this.messageLimit = messageLimit;
    }

    /**
     * Returns the parsed array itself when present, so a change a caller makes to it is seen by
     * later callers.
     */
    public int[] getAllianceNormalMessageTypes() {
        if (messageShow != null && messageShow.allianceNormalMessageTypes != null) {
            return messageShow.allianceNormalMessageTypes;
        }

        return new int[0];
    }

    public int getAllianceSystemMessageCount() {
        return messageShow == null ? 0 : messageShow.allianceSystemMessageCount;
    }

    public int[] getCountryNormalMessageTypes() {
        if (messageShow != null && messageShow.countryNormalMessageTypes != null) {
            return messageShow.countryNormalMessageTypes;
        }

        return new int[0];
    }

    public int getCountrySystemMessageCount() {
        return messageShow == null ? 0 : messageShow.countrySystemMessageCount;
    }

    public int getSystemChannelLastMessageFrom() {
        return messageShow == null ? 0 : messageShow.systemChannelLastMessageFrom;
    }

    /**
     * Also gives 0 when the section exists but has no characterCount key, since Gson leaves the
     * int at its default.
     */
    public int getCharacterCount() {
        return messageLimit == null ? 0 : messageLimit.characterCount;
    }
}
