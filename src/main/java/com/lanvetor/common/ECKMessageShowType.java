/*
 * Lists the ways a chat message can be shown, each with a numeric code that Gson reads and writes
 * through SerializedName. fromInt turns a received code into a constant, and toMessageType sorts
 * the constants into the few IMessage.Type kinds the chat UI draws. value() and toString() both
 * give the numeric code.
 */
package com.lanvetor.common;

import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.google.gson.annotations.SerializedName;

public enum ECKMessageShowType {
    @SerializedName("0")
    DEFAULT(0),
    @SerializedName("1")
    TEXT(1),

    @SerializedName("2")
    REDENVELOPE(2),

    @SerializedName("3")
    GAMESHARE(3),

    @SerializedName("100")
    DRAGONMATE(100),

    @SerializedName("1001")
    GROUPCREATE(1001),

    @SerializedName("1002")
    GROUPINVITE(1002),

    @SerializedName("1003")
    GROUPQUITE(1003),

    @SerializedName("1004")
    GROUPKICK(1004),

    @SerializedName("1005")
    GROUPDISBAND(1005),

    @SerializedName("1006")
    GROUPMODIFYNAME(1006);

    private int value = 0;

    private ECKMessageShowType(int value) {
        this.value = value;
    }

    /**
     * Never returns null: any unlisted code gives DEFAULT, so 1007 becomes DEFAULT.
     */
    public static ECKMessageShowType fromInt(int value) {
        switch (value) {
            case 1:
                return TEXT;
            case 2:
                return REDENVELOPE;
            case 3:
                return GAMESHARE;
            case 100:
                return DRAGONMATE;
            case 1001:
                return GROUPCREATE;
            case 1002:
                return GROUPINVITE;
            case 1003:
                return GROUPQUITE;
            case 1004:
                return GROUPKICK;
            case 1005:
                return GROUPDISBAND;
            case 1006:
                return GROUPMODIFYNAME;
            default:
                return DEFAULT;
        }
    }

    /**
     * type must not be null, because a Java switch on a null enum throws NullPointerException. All
     * six group events (1001 to 1006) become TIP, and TEXT, REDENVELOPE and DEFAULT fall through
     * to TEXT.
     */
    public static IMessage.Type toMessageType(ECKMessageShowType type) {
        switch (type) {
            case GAMESHARE:
                return IMessage.Type.SHARE;
            case DRAGONMATE:
                return IMessage.Type.DRAGON_MATE;
            case GROUPCREATE:
            case GROUPQUITE:
            case GROUPINVITE:
            case GROUPKICK:
            case GROUPDISBAND:
            case GROUPMODIFYNAME:
                return IMessage.Type.TIP;
            default:
                return IMessage.Type.TEXT;

        }
    }

    public int value() {
        return this.value;
    }

    /**
     * Gives the code, so GROUPKICK prints as "1004".
     */
    public String toString() {
        return String.valueOf(this.value);
    }
}
