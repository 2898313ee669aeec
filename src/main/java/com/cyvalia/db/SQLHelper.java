/*
 * Builds SQLite SELECT text that reads messages from the chat tables of the country, alliance and
 * two dragon-mate channels. The per-type builder asks ECKChannelManager for the special channel
 * controller. It gets the table name from ChatContentProvider and selects a fixed column list. For
 * country and alliance tables it keeps only dragon-mate rows. The no-argument builder joins the
 * four per-type queries with UNION ALL, and the channel-info overload picks between one query and
 * the union.
 */
package com.cyvalia.db;

import android.text.TextUtils;

import com.lanvetor.channel.ECKChannelController;
import com.lanvetor.channel.ECKChannelInfo;
import com.lanvetor.channel.ECKChannelManager;
import com.lanvetor.common.ECKChannelType;
import com.lanvetor.common.ECKMessageShowType;
import com.lanvetor.db.ChatContentProvider;

public class SQLHelper {

    public static String getDragonMateTable(ECKChannelInfo channelInfo){
        // A null channel info selects the union across all four supported channel types.
        if(channelInfo==null){
            return getDragonMateTable();
        }
        if(isSupportDragonMate(channelInfo.getChannelType())){
            return getDragonMateTable(channelInfo.getChannelType());
        }
        // Any other channel type gives null, so callers must check the result before running it.
        return null;
    }

    /**
     * A separator is added only when something is already in the buffer, so the text never starts
     * with UNION ALL. For example, if only the COUNTRY and DRAGON_MATE_ALLIANCE controllers exist,
     * the result is "SELECT … FROM a WHERE (…) UNION ALL SELECT … FROM b". If none exist, it
     * returns an empty string, not null.
     */
    public static String getDragonMateTable(){
        StringBuilder allTable = new StringBuilder();
        String table = getDragonMateTable(ECKChannelType.COUNTRY);
        if (!TextUtils.isEmpty(table)){
            allTable.append(table);
        }
        table = getDragonMateTable(ECKChannelType.ALLIANCE);
        if (!TextUtils.isEmpty(table)){
            if (!TextUtils.isEmpty(allTable)){
                allTable.append(" UNION ALL ");
            }
            allTable.append(table);
        }
        table = getDragonMateTable(ECKChannelType.DRAGON_MATE_COUNTRY);
        if (!TextUtils.isEmpty(table)){
            if (!TextUtils.isEmpty(allTable)){
                allTable.append(" UNION ALL ");
            }
            allTable.append(table);
        }
        table = getDragonMateTable(ECKChannelType.DRAGON_MATE_ALLIANCE);
        if (!TextUtils.isEmpty(table)){
            if (!TextUtils.isEmpty(allTable)){
                allTable.append(" UNION ALL ");
            }
            allTable.append(table);
        }
        return allTable.toString();
    }

    public static String getDragonMateTable(ECKChannelType type){
        ECKChannelController channelController = ECKChannelManager.getInstance().getSpecialChannelController(type);
        // A missing controller or channel info gives null, and the union builder skips that type.
        if (channelController==null||channelController.channelInfo==null){
            return null;
        }
        String table = getChatTable(channelController.channelInfo);
        if (TextUtils.isEmpty(table)){
            return null;
        }
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(SQLHelper.getMessageColumnSQL());
        sql.append(" FROM "+table);
        // Only COUNTRY and ALLIANCE tables are filtered. Dragon-mate channel tables are read
        // whole.
        if (SQLHelper.isFilterType(type)){
            sql.append(" WHERE");
            sql.append(" (");
            sql.append("showType");
            sql.append(" = ");
            // The show-type value is written into the SQL as a literal. The gameType test of 1
            // matches the value GameMessage documents for DragonMate messages.
            sql.append(ECKMessageShowType.DRAGONMATE.value());
            sql.append(" OR ");
            sql.append("gameType");
            sql.append(" = 1)");
        }
        return sql.toString();
    }

    /**
     * Every per-type SELECT uses this one list, so the branches of the UNION ALL line up column
     * for column.
     */
    private static String getMessageColumnSQL(){
        StringBuilder sql = new StringBuilder();
        sql.append("dataVersion");
        sql.append(", ");
        sql.append("localMessageUuid");
        sql.append(", ");
        sql.append("sendUserId");
        sql.append(", ");
        sql.append("recieverUserId");
        sql.append(", ");
        sql.append("ChannelType");
        sql.append(", ");
        sql.append("CreateTime");
        sql.append(", ");
        sql.append("sendLocalTime");
        sql.append(", ");
        sql.append("roomId");
        sql.append(", ");
        sql.append("msg");
        sql.append(", ");
        sql.append("Translation");
        sql.append(", ");
        sql.append("OriginalLanguage");
        sql.append(", ");
        sql.append("TranslatedLanguage");
        sql.append(", ");
        sql.append("Status");
        sql.append(", ");
        sql.append("ChannelId");
        sql.append(", ");
        sql.append("showType");
        sql.append(", ");
        sql.append("AtUids");
        sql.append(", ");
        sql.append("gameType");
        sql.append(", ");
        sql.append("sdkExtra");
        sql.append(", ");
        sql.append("sendErrorCode");
        sql.append(", ");
        sql.append("errorDescription");
        sql.append(", ");
        sql.append("specialShowDetail");
        sql.append(", ");
        sql.append("appExtra");
        sql.append(", ");
        sql.append("gameExtra");
        sql.append(", ");
        sql.append("serverUUid");
        sql.append(", ");
        sql.append("bannedTimeStemp");
        sql.append(", ");
        sql.append("gameExtra");
        return sql.toString();
    }

    /**
     * The table name comes from the channel's room id, channel id and numeric channel type.
     */
    private static String getChatTable(ECKChannelInfo channelInfo){
        return ChatContentProvider.getChatNameMd5(channelInfo.getRoomId(),channelInfo.getChannelId(),channelInfo.getChannelType().value());
    }

    /**
     * Decides which tables need the dragon-mate row filter. Null gives false.
     */
    private static boolean isFilterType(ECKChannelType channelType){
        if (channelType==null){
            return false;
        }
        return channelType==ECKChannelType.COUNTRY||channelType==ECKChannelType.ALLIANCE;
    }

    /**
     * Lists the channel types that getDragonMateTable(ECKChannelInfo) will build a query for. Null
     * gives false.
     */
    private static boolean isSupportDragonMate(ECKChannelType channelType){
        if (channelType==null){
            return false;
        }
        return channelType==ECKChannelType.COUNTRY
                ||channelType==ECKChannelType.ALLIANCE
                ||channelType==ECKChannelType.DRAGON_MATE_COUNTRY
                ||channelType==ECKChannelType.DRAGON_MATE_ALLIANCE;
    }
}
