/*
 * Delivery states of a message, coded 0 to 5, with their Gson string codes and the same numbers as
 * ECKConst's kECKMessageStatu* constants.
 */
package com.lanvetor.common;

import com.google.gson.annotations.SerializedName;

public enum ECKMessageStatu {
    @SerializedName("0")
    Default(0),
    @SerializedName("1")
    Sending(1),
    @SerializedName("2")
    SendFail(2),
    @SerializedName("3")
    SendSuccess(3),
    @SerializedName("4")
    Received(4),
    @SerializedName("5")
    Readed(5);

    private int value = 0;

    private ECKMessageStatu(int value) {
        this.value = value;
    }

    /**
     * Unlike the other enums here, an unlisted code returns null rather than Default, so
     * fromInt(0) is null even though Default's value is 0; callers must check for null.
     */
    public static ECKMessageStatu fromInt(int value) {
        switch (value) {
            case 1:
                return Sending;
            case 2:
                return SendFail;
            case 3:
                return SendSuccess;
            case 4:
                return Received;
            case 5:
                return Readed;
            default:
                return null;
        }
    }

    public int value() {
        return this.value;
    }
}
