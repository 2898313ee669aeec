/*
 * Lists the chat channel kinds, each with a numeric code, and converts between those codes, this
 * enum and the chat UI's ConversationType. Gson reads and writes each constant as its quoted code
 * through SerializedName. The int overloads first turn the number into an enum with fromInt or
 * ConversationType.fromInt, then hand off to the enum overload. A code that is not listed falls
 * through to DEFAULT, or to ConversationType.UNKNOWN. A null enum argument gives a null result.
 */
package com.lanvetor.common;

import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.google.gson.annotations.SerializedName;

public enum ECKChannelType {
    /**
     * With SerializedName, Gson writes the code string in place of the constant name, so a JSON
     * value "501" reads back as DRAGON_MATE_COUNTRY.
     */
    @SerializedName("0")
    DEFAULT(0),
    @SerializedName("1")
    COUNTRY(1),
    @SerializedName("2")
    ALLIANCE(2),
    @SerializedName("3")
    GLOBAL(3),
    @SerializedName("4")
    LOCAL(4),
    @SerializedName("501")
    DRAGON_MATE_COUNTRY(501),//龙骑士 国家
    @SerializedName("502")
    DRAGON_MATE_ALLIANCE(502),//龙骑士 联盟
    @SerializedName("1000")
    SINGLE(1000),
    @SerializedName("2000")
    GROUP(2000),
    @SerializedName("3000")
    BATTLE(3000),
    @SerializedName("9000")
    DRAGON_MATE(9000);

    /**
     * Holds the numeric code given to the constructor, for example 2000 for GROUP.
     */
    private int value = 0;

    private ECKChannelType(int value) {
        this.value = value;
    }

    /**
     * Never returns null: any unlisted code, including 0 and negatives, gives DEFAULT, so
     * fromInt(7) is DEFAULT.
     */
    public static ECKChannelType fromInt(int value) {
        switch (value) {
            case 9000:
                return DRAGON_MATE;
            case 3000:
                return BATTLE;
            case 2000:
                return GROUP;
            case 1000:
                return SINGLE;
            case 1:
                return COUNTRY;
            case 2:
                return ALLIANCE;
            case 3:
                return GLOBAL;
            case 501:
                return DRAGON_MATE_COUNTRY;
            case 502:
                return DRAGON_MATE_ALLIANCE;
            case 4:
                return LOCAL;
            default:
                return DEFAULT;
        }
    }

    /**
     * If ConversationType.fromInt gives null for this int, the enum overload below returns null as
     * well.
     */
    public static ECKChannelType fromConversationType(int conversationType) {
        ConversationType conversationTypeEnum = ConversationType.fromInt(conversationType);
        return fromConversationType(conversationTypeEnum);
    }

    /**
     * Names mostly match one to one. Any ConversationType without a case, such as UNKNOWN, becomes
     * DEFAULT.
     */
    public static ECKChannelType fromConversationType(ConversationType conversationType) {
        if (conversationType == null) {
            return null;
        }
        switch (conversationType) {
            case SINGLE:
                return SINGLE;
            case COUNTRY:
                return COUNTRY;
            case ALLIANCE:
                return ALLIANCE;
            case GROUP:
                return GROUP;
            case BATTLE:
                return BATTLE;
            // This is the one pair whose names differ: ConversationType.MATE corresponds to
            // DRAGON_MATE, code 9000.
            case MATE:
                return DRAGON_MATE;
            case GLOBAL:
                return GLOBAL;
            case LOCAL:
                return LOCAL;
            case DRAGON_MATE_COUNTRY:
                return DRAGON_MATE_COUNTRY;
            case DRAGON_MATE_ALLIANCE:
                return DRAGON_MATE_ALLIANCE;
            default:
                return DEFAULT;
        }

    }

    /**
     * The result can't be null here, because fromInt never returns null; for example 9000 gives
     * MATE and 42 gives UNKNOWN by way of DEFAULT.
     */
    public static ConversationType toConversationType(int channelType) {
        ECKChannelType channelTypeEnum = ECKChannelType.fromInt(channelType);
        return toConversationType(channelTypeEnum);
    }

    public static ConversationType toConversationType(ECKChannelType channelType) {
        if (channelType == null) {
            return null;
        }
        switch (channelType) {
            case SINGLE:
                return ConversationType.SINGLE;
            case COUNTRY:
                return ConversationType.COUNTRY;
            case ALLIANCE:
                return ConversationType.ALLIANCE;
            case GROUP:
                return ConversationType.GROUP;
            case BATTLE:
                return ConversationType.BATTLE;
            case DRAGON_MATE:
                return ConversationType.MATE;
            case GLOBAL:
                return ConversationType.GLOBAL;
            case LOCAL:
                return ConversationType.LOCAL;
            case DRAGON_MATE_COUNTRY:
                return ConversationType.DRAGON_MATE_COUNTRY;
            case DRAGON_MATE_ALLIANCE:
                return ConversationType.DRAGON_MATE_ALLIANCE;
            // DEFAULT lands here and becomes UNKNOWN, and UNKNOWN maps back to DEFAULT in
            // fromConversationType, so the two round-trip.
            default:
                return ConversationType.UNKNOWN;
        }

    }

    public int value() {
        return this.value;
    }

    /**
     * Gives the numeric code, not the constant name, so logging GROUP prints "2000"; name() still
     * returns "GROUP".
     */
    public String toString() {
        return String.valueOf(this.value);
    }

}
