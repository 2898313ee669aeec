/*
 * Enumerates group kinds with integer codes 0 to 6, which differ from ConversationType's codes:
 * COUNTRY is 0 here but 1 there.
 */
package com.dalrolio.ecg.chatui.data.model;

public enum GroupType {
    COUNTRY(0),
    ALLIANCE(1),
    LOCAL(2),
    GLOBAL(3),
    GROUP(4),
    CROSS(5),
    DEFAULT(6);
    private int code;
    GroupType(int code) {
        this.code = code;
    }
    public int value() {
        return code;
    }

    /**
     * Unlike ConversationType.fromInt, an unmatched value such as 7 or -1 yields null, so callers
     * must null-check before using the result.
     */
    public static GroupType fromInt(int value) {
        switch (value) {
            case 0:
                return COUNTRY;
            case 1:
                return ALLIANCE;
            case 2:
                return LOCAL;
            case 3:
                return GLOBAL;
            case 4:
                return GROUP;
            case 5:
                return CROSS;
            case 6:
                return DEFAULT;
            default:
                return null;
        }
    }

    /**
     * Returns the code as text, so DEFAULT prints as "6".
     */
    @Override
    public String toString() {
        return String.valueOf(code);
    }
}
