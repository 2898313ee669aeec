/*
 * Stores and reads chat messages for a channel by checking arguments with ApiCheck and handing
 * them to the DBManager singleton. The synchronous methods catch their own exceptions, log them
 * and return an empty list or false instead of throwing. The normal and system-message queries
 * turn ECKGlobalConfig's per-channel lists of normal show types into SQL filter text, and the
 * normal queries also exclude dragon-mate messages. The dragon-mate queries instead run hand-built
 * SQL on a separate table that SQLHelper names. Each async method wraps its synchronous twin in
 * Single.fromCallable on the RxJava io scheduler, so the work starts only when the Single is
 * subscribed.
 */
package com.lanvetor.db.api.impl;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.lanvetor.channel.ECKChannelInfo;
import com.lanvetor.channel.ECKMessageInfo;
import com.lanvetor.common.ECKChannelType;
import com.lanvetor.common.ECKMessageShowType;
import com.lanvetor.db.DBManager;
import com.lanvetor.db.api.ECKMessageDBApi;
import com.lanvetor.globalconfig.ECKGlobalConfig;
import com.cyvalia.db.SQLHelper;
import com.dalrolio.chat.log.SDKLog;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ECKMessageDBApiImpl implements ECKMessageDBApi {

    private static final String TAG = "ECKMessageDBApiImpl";

    @Override
    public List<ECKMessageInfo> queryMessageList(ECKChannelInfo channelInfo) {
        // The whole body sits in one try, so a failed channel check, a config error or a DBManager
        // error is logged and becomes an empty list; a caller cannot tell "no messages" from
        // "query failed".
        try {
            // 构建过滤条件
            String filter = "";

            // 如果是国家频道，只查询普通消息类型
            if (channelInfo.getChannelType() == ECKChannelType.COUNTRY) {
                // The configured type ids are joined with commas into an SQL list. For types [1,
                // 2] the loop yields "1,2" and the filter becomes "showType in (1,2)". A null or
                // empty list leaves the filter empty, so no type restriction applies.
                List<Integer> countryNormalMessageTypes = ECKGlobalConfig.getInstance().getCountryNormalMessageTypes();
                if (countryNormalMessageTypes != null && countryNormalMessageTypes.size() > 0) {
                    for (Integer type : countryNormalMessageTypes) {
                        // A separator is added only once the string holds at least one id, which
                        // keeps a leading comma out of the list.
                        if (StringUtils.isNotEmpty(filter)) {
                            filter += ",";
                        }
                        filter += type;
                    }
                    filter = "showType in (" + filter + ")";
                }
            } else if (channelInfo.getChannelType() == ECKChannelType.ALLIANCE) {
                // 如果是联盟频道，只查询普通消息类型
                List<Integer> allianceNormalMessageTypes = ECKGlobalConfig.getInstance().getAllianceNormalMessageTypes();
                if (allianceNormalMessageTypes != null && allianceNormalMessageTypes.size() > 0) {
                    for (Integer type : allianceNormalMessageTypes) {
                        if (StringUtils.isNotEmpty(filter)) {
                            filter += ",";
                        }
                        filter += type;
                    }
                    filter = "showType in (" + filter + ")";
                }
            }

            // 排除龙友消息
            String dragonMateFilter = "(gameType != 1 or showType != " + ECKMessageShowType.DRAGONMATE.value() + ")";
            // The dragon-mate condition is always applied, joined with "and" when a type filter
            // exists. For types [1, 2] the final text is "showType in (1,2) and (gameType != 1 or
            // showType != <dragon-mate value>)". Channel types other than country and alliance get
            // only the dragon-mate condition.
            if (!TextUtils.isEmpty(filter)) {
                filter += " and " + dragonMateFilter;
            } else {
                filter = dragonMateFilter;
            }

            ApiCheck.checkChannel(channelInfo);

            // 调用DBManager的getChatMsgs方法，传入过滤条件
            return DBManager.getInstance().getChatMsgs(channelInfo, filter);
        } catch (Exception e) {
            Log.e(TAG, "queryMessageList", e);
        }
        return new ArrayList<>();
    }

    @Override
    public List<ECKMessageInfo> queryMessageListByTime(ECKChannelInfo channelInfo, long time, int number) {
        try {
            // Here the channel is checked before the filter is built. The filter code is a copy of
            // the one in queryMessageList, so a change to one copy does not reach the other.
            ApiCheck.checkChannel(channelInfo);

            // 构建过滤条件
            String filter = "";

            // 如果是国家频道，只查询普通消息类型
            if (channelInfo.getChannelType() == ECKChannelType.COUNTRY) {
                List<Integer> countryNormalMessageTypes = ECKGlobalConfig.getInstance().getCountryNormalMessageTypes();
                if (countryNormalMessageTypes != null && countryNormalMessageTypes.size() > 0) {
                    for (Integer type : countryNormalMessageTypes) {
                        if (StringUtils.isNotEmpty(filter)) {
                            filter += ",";
                        }
                        filter += type;
                    }
                    filter = "showType in (" + filter + ")";
                }
            } else if (channelInfo.getChannelType() == ECKChannelType.ALLIANCE) {
                // 如果是联盟频道，只查询普通消息类型
                List<Integer> allianceNormalMessageTypes = ECKGlobalConfig.getInstance().getAllianceNormalMessageTypes();
                if (allianceNormalMessageTypes != null && allianceNormalMessageTypes.size() > 0) {
                    for (Integer type : allianceNormalMessageTypes) {
                        if (StringUtils.isNotEmpty(filter)) {
                            filter += ",";
                        }
                        filter += type;
                    }
                    filter = "showType in (" + filter + ")";
                }
            }

            // 排除龙友消息
            String dragonMateFilter = "(gameType != 1 or showType != " + ECKMessageShowType.DRAGONMATE.value() + ")";
            if (!TextUtils.isEmpty(filter)) {
                filter += " and " + dragonMateFilter;
            } else {
                filter = dragonMateFilter;
            }

            // 调用DBManager的queryMsgByTime方法，传入过滤条件
            return DBManager.getInstance().queryMsgByTime(channelInfo, time, number, filter);
        } catch (Exception e) {
            Log.e(TAG, "queryMessageListByTime", e);
        }
        return new ArrayList<>();
    }

    @Override
    public List<ECKMessageInfo> queryDragonMateMessageList(ECKChannelInfo channelInfo) {
        // Passing -1 for both time and number turns off the WHERE and LIMIT clauses below, so
        // every row of the dragon-mate table comes back, newest first.
        return queryDragonMateMessageListByTime(channelInfo, -1, -1);
    }

    @Override
    public List<ECKMessageInfo> queryDragonMateMessageListByTime(ECKChannelInfo channelInfo, long time, int number) {
        // The cursor is declared outside the try so that the finally block can close it on every
        // path, including the early empty-list returns and any exception.
        Cursor cursor = null;
        try {
            String tableName = SQLHelper.getDragonMateTable(channelInfo);
            // A channel with a null or empty dragon-mate table name gets an empty list without
            // touching the database.
            if (TextUtils.isEmpty(tableName)) {
                return new ArrayList<>();
            }

            StringBuffer sb = new StringBuffer();
            sb.append("SELECT * FROM ( ")
                    .append(tableName)
                    .append(" ) ");
            // Only a positive time filters rows. CreateTime must be strictly greater, so a message
            // created exactly at time is left out.
            if (time > 0) {
                sb.append(" WHERE ")
                        .append("CreateTime")
                        .append(" > ")
                        .append(time);
            }

            // Rows are sorted newest first, so a limit keeps the most recent matches. With
            // time=1000 and number=20 the query ends "WHERE CreateTime > 1000 ORDER BY CreateTime
            // DESC LIMIT 20" and returns the 20 newest messages after 1000.
            sb.append(" ORDER BY ")
                    .append("CreateTime")
                    .append(" DESC ");

            if (number > 0) {
                sb.append(" LIMIT ")
                        .append(number);
            }

            String sql = sb.toString();
            SDKLog.d(TAG, "queryDragonMateMessageListByTime sql:" + sql);
            // The raw SQL runs directly on the helper's readable database and skips DBManager's
            // message query methods and their filters.
            cursor = DBManager.getInstance().getHelper().getReadableDatabase().rawQuery(sql, null);

            // moveToFirst returns false for an empty result, so a query with no rows yields an
            // empty list. The do-while below relies on the cursor already sitting on the first
            // row.
            if (cursor == null || !cursor.moveToFirst()) {
                return new ArrayList<>();
            }

            List<ECKMessageInfo> list = new ArrayList<>();
            do {
                list.add(new ECKMessageInfo(cursor));
            } while (cursor.moveToNext());
            SDKLog.d(TAG, "queryDragonMateMessageListByTime size:" + list.size());
            return list;
        } catch (Exception e) {
            // Errors here are logged through SDKLog rather than android Log, and then fall through
            // to the empty list once the cursor is closed.
            SDKLog.e(TAG, "queryDragonMateMessageList err:", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new ArrayList<>();
    }

    @Override
    public List<ECKMessageInfo> queryMessageListByTimeRange(ECKChannelInfo channelInfo, long startTime, long endTime) {
        try {
            ApiCheck.checkChannel(channelInfo);
            // Time-range queries add no show-type or dragon-mate filter; DBManager gets only the
            // channel and the two bounds.
            return DBManager.getInstance().getMsgsByTimeRange(channelInfo, startTime, endTime);
        } catch (Exception e) {
            Log.e(TAG, "queryMessageListByTimeRange", e);
        }
        return new ArrayList<>();
    }

    @Override
    public boolean insertMessage(ECKChannelInfo channelInfo, ECKMessageInfo messageInfo) {
        try {
            // checkMessage validates the channel and the message together. The method returns true
            // only when both the check and the insert finish without throwing.
            ApiCheck.checkMessage(channelInfo, messageInfo);
            DBManager.getInstance().insertMessage(messageInfo, channelInfo);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "insertMessage", e);
        }
        return false;
    }

    @Override
    public boolean insertMessageList(ECKChannelInfo channelInfo, ECKMessageInfo[] messageInfos) {
        try {
            // The channel and the message array are checked separately before the batch insert.
            ApiCheck.checkChannel(channelInfo);
            ApiCheck.checkMessages(messageInfos);
            DBManager.getInstance().insertMessages(messageInfos, channelInfo);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "insertMessageList", e);
        }
        return false;
    }

    @Override
    public boolean insertMessageList(ECKChannelInfo channelInfo, List<ECKMessageInfo> messageInfos) {
        try {
            ApiCheck.checkChannel(channelInfo);
            ApiCheck.checkMessages(messageInfos);
            // The list is copied into an array of exactly its size, so both overloads end in the
            // same DBManager.insertMessages call.
            DBManager.getInstance().insertMessages(messageInfos.toArray(new ECKMessageInfo[messageInfos.size()]), channelInfo);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "insertMessageList", e);
        }
        return false;
    }

    @Override
    public boolean updateMessage(ECKChannelInfo channelInfo, ECKMessageInfo messageInfo) {
        try {
            ApiCheck.checkMessage(channelInfo, messageInfo);
            DBManager.getInstance().updateMessage(messageInfo, channelInfo);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "updateMessage", e);
        }
        return false;
    }

    @Override
    public boolean deleteMessage(ECKChannelInfo channelInfo, ECKMessageInfo messageInfo) {
        try {
            ApiCheck.checkMessage(channelInfo, messageInfo);
            // A single delete goes through the batch deleteMessages method as a one-element array.
            DBManager.getInstance().deleteMessages(channelInfo, new ECKMessageInfo[] { messageInfo });
            return true;
        } catch (Exception e) {
            Log.e(TAG, "deleteMessage", e);
        }
        return false;
    }

    @Override
    public Single<List<ECKMessageInfo>> asyncQueryMessageList(ECKChannelInfo channelInfo) {
        // The query runs on the io scheduler when the Single is subscribed.
        return Single.fromCallable(() -> queryMessageList(channelInfo)).subscribeOn(Schedulers.io());
    }

    @Override
    public Single<List<ECKMessageInfo>> asyncQueryMessageListByTime(ECKChannelInfo channelInfo, long time, int number) {
        // The wrapped query catches its own exceptions, so a failed query normally reaches the
        // subscriber as an empty list rather than as an error.
        return Single.fromCallable(() -> queryMessageListByTime(channelInfo, time, number)).subscribeOn(Schedulers.io());
    }

    @Override
    public Single<List<ECKMessageInfo>> asyncQueryDragonMateMessageList(ECKChannelInfo channelInfo) {
        return Single.fromCallable(() -> queryDragonMateMessageList(channelInfo)).subscribeOn(Schedulers.io());
    }

    @Override
    public Single<List<ECKMessageInfo>> asyncQueryDragonMateMessageListByTime(ECKChannelInfo channelInfo,
            long time, int number) {
        return Single.fromCallable(() -> queryDragonMateMessageListByTime(channelInfo, time, number)).subscribeOn(Schedulers.io());
    }

    @Override
    public List<ECKMessageInfo> getSystemMessageFromDB(ECKChannelInfo channelInfo, long startTime) {
        // No dragon-mate condition is added in this method. The exclusion filter and the chosen
        // row count go to queryMsgByTime together with startTime.
        try {
            ApiCheck.checkChannel(channelInfo);
            // 100 is the row count for channel types other than country and alliance. Those types
            // also keep an empty filter, so nothing is excluded for them.
            int number = 100;

            // 构建过滤条件，用于排除某些特定类型的消息
            String filter = "";

            // 如果是国家频道，排除普通消息类型
            if (channelInfo.getChannelType() == ECKChannelType.COUNTRY) {
                List<Integer> countryNormalMessageTypes = ECKGlobalConfig.getInstance().getCountryNormalMessageTypes();
                if (countryNormalMessageTypes != null && countryNormalMessageTypes.size() > 0) {
                    for (Integer type : countryNormalMessageTypes) {
                        if (StringUtils.isNotEmpty(filter)) {
                            filter += ",";
                        }
                        filter += type;
                    }
                    // This branch uses "not in", the opposite of the normal queries. For types [1,
                    // 2] the filter is "showType not in (1,2)", so only messages outside the
                    // normal types count as system messages, and the row count comes from config
                    // instead of 100.
                    filter = "showType not in (" + filter + ")";
                    number = ECKGlobalConfig.getInstance().getCountrySystemMessageCount();
                } else {
                    // 如果没有普通消息类型，则返回空列表
                    return new ArrayList<>();
                }
            } else if (channelInfo.getChannelType() == ECKChannelType.ALLIANCE) {
                // 如果是联盟频道，排除普通消息类型
                List<Integer> allianceNormalMessageTypes = ECKGlobalConfig.getInstance().getAllianceNormalMessageTypes();
                if (allianceNormalMessageTypes != null && allianceNormalMessageTypes.size() > 0) {
                    for (Integer type : allianceNormalMessageTypes) {
                        if (StringUtils.isNotEmpty(filter)) {
                            filter += ",";
                        }
                        filter += type;
                    }
                    filter = "showType not in (" + filter + ")";
                    // The alliance branch mirrors the country one but takes its row count from
                    // getAllianceSystemMessageCount.
                    number = ECKGlobalConfig.getInstance().getAllianceSystemMessageCount();
                } else {
                    // 如果没有普通消息类型，则返回空列表
                    return new ArrayList<>();
                }
            }

            // 调用DBManager的queryMsgByTime方法，传入过滤条件
            return DBManager.getInstance().queryMsgByTime(channelInfo, startTime, number, filter);
        } catch (Exception e) {
            Log.e(TAG, "getSystemMessageFromDB", e);
        }
        return new ArrayList<>();
    }

    @Override
    public Single<List<ECKMessageInfo>> asyncQueryMessageListByTimeRange(ECKChannelInfo channelInfo, long startTime, long endTime) {
        return Single.fromCallable(() -> queryMessageListByTimeRange(channelInfo, startTime, endTime)).subscribeOn(Schedulers.io());
    }

    @Override
    public Single<Boolean> asyncInsertMessage(ECKChannelInfo channel, ECKMessageInfo message) {
        // insertMessage catches its exceptions, so a failed check or insert makes the Single emit
        // false instead of an error.
        return Single.fromCallable(() -> insertMessage(channel, message)).subscribeOn(Schedulers.io());
    }

    @Override
    public Single<Boolean> asyncInsertMessageList(ECKChannelInfo channel, ECKMessageInfo[] messages) {
        return Single.fromCallable(() -> insertMessageList(channel, messages)).subscribeOn(Schedulers.io());
    }

    @Override
    public Single<Boolean> asyncInsertMessageList(ECKChannelInfo channel, List<ECKMessageInfo> messages) {
        return Single.fromCallable(() -> insertMessageList(channel, messages)).subscribeOn(Schedulers.io());
    }

    @Override
    public Single<Boolean> asyncUpdateMessage(ECKChannelInfo channel, ECKMessageInfo message) {
        return Single.fromCallable(() -> updateMessage(channel, message)).subscribeOn(Schedulers.io());
    }

    @Override
    public Single<Boolean> asyncDeleteMessage(ECKChannelInfo channel, ECKMessageInfo message) {
        return Single.fromCallable(() -> deleteMessage(channel, message)).subscribeOn(Schedulers.io());
    }
}
