/*
 * Enumerates conversation kinds, each paired with a fixed integer code used wherever conversations
 * are passed as an int.
 */
package com.dalrolio.ecg.chatui.data.model;

public enum ConversationType {
    /**
     * No case in fromInt matches -1, so -1 and every other unlisted int reach its default branch,
     * which returns this constant.
     */
    UNKNOWN(-1),
    SYSTEM(0),
    COUNTRY(1),
    ALLIANCE(2),
    GLOBAL(3),
    LOCAL(4),
    GROUP(5),
    SINGLE(6),
    CROSS(7),
    BATTLE(8),
    MATE(9),
    DRAGON_MATE_COUNTRY(10),
    DRAGON_MATE_ALLIANCE(11);
    private int code;
    ConversationType(int code) {
        this.code = code;
    }
    public int value() {
        return code;
    }

    /**
     * Reverse of value(): fromInt(6) returns SINGLE, and fromInt(12) falls to the default and
     * returns UNKNOWN, so the result is never null.
     */
    public static ConversationType fromInt(int value) {
        switch (value) {
            case 0:
                return SYSTEM;
            case 1:
                return COUNTRY;
            case 2:
                return ALLIANCE;
            case 3:
                return GLOBAL;
            case 4:
                return LOCAL;
            case 5:
                return GROUP;
            case 6:
                return SINGLE;
            case 7:
                return CROSS;
            case 8:
                return BATTLE;
            case 9:
                return MATE;
            case 10:
                return DRAGON_MATE_COUNTRY;
            case 11:
                return DRAGON_MATE_ALLIANCE;
            default:
                return UNKNOWN;
        }
    }

    /**
     * Prints the numeric code rather than the constant name, so concatenating SINGLE into a string
     * yields "6"; name() still gives the constant name.
     */
    @Override
    public String toString() {
        return String.valueOf(code);
    }
}
