/*
 * Groups extra message attributes that are set only through the constructor: game type, local send
 * time, data version, show type and a local message uuid.
 */
package com.lanvetor.model;

public class MessageExtra {
    private int gameType;
    private long sendLocalTime;
    private int dataVersion;
    private int showType;
    private String localMessageUuid;

    public MessageExtra(int gameType, long sendLocalTime, int dataVersion, int showType, String localMessageUuid) {
        this.gameType = gameType;
        this.sendLocalTime = sendLocalTime;
        this.dataVersion = dataVersion;
        this.showType = showType;
        this.localMessageUuid = localMessageUuid;
    }
}
