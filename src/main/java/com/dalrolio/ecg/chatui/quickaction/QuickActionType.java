/*
 * Lists quick actions, each with a fixed integer code. value() and toString() expose that code,
 * and fromInt maps a code back to its constant.
 */
package com.dalrolio.ecg.chatui.quickaction;

public enum QuickActionType {
    /**
     * unknown
     */
    UNKONWN(-1),
    /**
     * copy operation
     */
    COPY(0),

    /**
     * ban operation
     */
    BAN(1),

    /**
     * un ban operation
     */
    UNBAN(2),

    /**
     * translate operation
     */
    TRANSLATE(3),

    /**
     * block operation( manager)
     */
    SHIELD(4),

    /**
     * unblock operation( manager)
     */
    UNSHIELD(5),

    /**
     * report photo operation
     */
    REPORT_PHOTO(6),

    /**
     * report message operation
     */
    REPORT_MESSAGE(7),

    ;

    private int action;

    QuickActionType(int action) {
        this.action = action;
    }

    public int value() {
        return this.action;
    }

    /**
     * Codes are matched one by one, not by ordinal, so -1 and every unlisted number fall to
     * UNKONWN; for example fromInt(7) is REPORT_MESSAGE and fromInt(8) is UNKONWN.
     */
    public static QuickActionType fromInt(int action) {
        switch (action) {
            case 0:
                return COPY;
            case 1:
                return BAN;
            case 2:
                return UNBAN;
            case 3:
                return TRANSLATE;
            case 4:
                return SHIELD;
            case 5:
                return UNSHIELD;
            case 6:
                return REPORT_PHOTO;
            case 7:
                return REPORT_MESSAGE;
        }
        return UNKONWN;
    }

    @Override
    public String toString() {
        // Gives the numeric code, for example "3" for TRANSLATE, not the constant name.
        return String.valueOf(action);
    }
}
