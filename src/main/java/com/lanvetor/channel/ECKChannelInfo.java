/*
 * Holds one chat channel's stored fields (ids, type, members, owner, name, draft, times, unread
 * state) together with an in-memory list of its messages. A row is read through the Cursor
 * constructor, which looks up the column names listed by getSelectArrays, and written back through
 * getContentValues using the same fourteen keys. Members travel as one "|"-joined string:
 * getMembersString builds it and the Cursor constructor splits it. Messages live only in memory,
 * in a copy-on-write list that the add, delete and contains methods share; getMessageList hands
 * out a sorted copy.
 */
package com.lanvetor.channel;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.lanvetor.common.ECKChannelType;
import com.lanvetor.db.DBHelper;
import com.lanvetor.util.MessageComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang3.StringUtils;

public class ECKChannelInfo {

    private static final long serialVersionUID = -4351092186878517042L;
    /**
     * Read from the row, but getContentValues writes DBHelper.CURRENT_DATABASE_VERSION instead of
     * this field, so each save stamps the current version.
     */
    public int dataVersion;
    private String roomId;
    private String channelId;
    private ECKChannelType channelType;
    public int isDeleted = 0;
    // 成员 UID 列表
    public ArrayList<String> memberUids = new ArrayList<>();
    // 群主
    public String groupOwner;
    // 群名字（自定义的）
    public String groupName = "";
    public String draftText = "";
    /**
     * -1 means not set; ECKChannelManager assigns the current time to lastMessageTime when it
     * creates a channel.
     */
    public long draftTime = -1;
    public long lastMessageTime = -1;
    public long previousSynMaxCreateTime = 0;

    /** 最新未读的消息个数 */
    public int unreadMessageCount = 0;

    /** 最后一次阅读的消息时间, 这个时间之前的消息都认为是已读消息 */
    public long lastReadMessageTime = 0;

    /**
     * Not part of getSelectArrays or getContentValues, so it starts as true in every new instance.
     */
    public boolean hasMoreMessage = true;

    /**
     * Copy-on-write, so deleteMessage can remove items while iterating and getMessageList can
     * snapshot without locking; never written to the DB.
     */
    private List<ECKMessageInfo> msgItems = new CopyOnWriteArrayList<>();

    public ECKChannelInfo() {

    }

    /**
     * The cursor must sit on a row that has every column from getSelectArrays; getColumnIndex
     * returns -1 for a missing column, and the getters then fail. Lookups are by name, so column
     * order does not matter.
     */
    public ECKChannelInfo(Cursor cursor) {
        dataVersion = cursor.getInt(cursor.getColumnIndex("dataVersion"));

        roomId = cursor.getString(cursor.getColumnIndex("roomId"));

        previousSynMaxCreateTime = cursor.getLong(cursor.getColumnIndex("previousSynMaxCreateTime"));

        unreadMessageCount = cursor.getInt(cursor.getColumnIndex("unreadMessageCount"));

        lastReadMessageTime = cursor.getLong(cursor.getColumnIndex("lastReadMessageTime"));

        isDeleted = cursor.getInt(cursor.getColumnIndex("isDeleted"));

        channelId = cursor.getString(cursor.getColumnIndex("ChannelId"));
        channelType = ECKChannelType.fromInt(cursor.getInt(cursor.getColumnIndex("ChannelType")));

        // The pattern is escaped because "|" is regex alternation. For example "u1|u2|u3" gives
        // [u1, u2, u3]; a null or empty value leaves memberUids empty.
        if (StringUtils.isNotEmpty(cursor.getString(cursor.getColumnIndex("memberUids")))) {
            String[] memberArray =
                    cursor.getString(cursor.getColumnIndex("memberUids")).split("\\|");
            for (int i = 0; i < memberArray.length; i++) {
                memberUids.add(memberArray[i]);
            }
        }

        groupOwner = cursor.getString(cursor.getColumnIndex("ChatRoomOwner"));
        groupName = cursor.getString(cursor.getColumnIndex("CustomName"));
        lastMessageTime = cursor.getLong(cursor.getColumnIndex("LatestTime"));
        draftText = cursor.getString(cursor.getColumnIndex("Draft"));
        draftTime = cursor.getLong(cursor.getColumnIndex("DraftTime"));

    }

    /**
     * Uses roomId as the channelId too.
     */
    public ECKChannelInfo(String roomId, ECKChannelType channelType) {
        this.roomId = roomId;
        this.channelId = roomId;
        this.channelType = channelType;
    }

    /** 获取整个DB表中的所有字段 */
    public static String[] getSelectArrays() {
        return new String[] {
                "dataVersion",
                "ChannelType",
                "ChannelId",
                "roomId",
                "memberUids",
                "ChatRoomOwner",
                "CustomName",
                "LatestTime",
                "previousSynMaxCreateTime",
                "unreadMessageCount",
                "lastReadMessageTime",
                "Draft",
                "DraftTime",
                "isDeleted"
        };
    }

    /**
     * Inverse of the split in the Cursor constructor: [u1, u2] gives "u1|u2", one element gives
     * "u1", and an empty or null list gives "".
     */
    public static String getMembersString(ArrayList<String> members) {
        if (members == null) {
            return "";
        }
        String membersString = "";
        for (int i = 0; i < members.size(); i++) {
            try {
                membersString += (i > 0 ? "|" : "") + members.get(i);
            } catch (Exception e) {
            }
        }
        return membersString;
    }

    /**
     * 添加一条消息
     *
     * @param message
     */
    public void addMessageItem(ECKMessageInfo message) {
        // Null is ignored, and unlike addMessageItemList there is no duplicate check.
        if (message != null) {
            msgItems.add(message);
        }
    }

    /**
     * 添加多条消息
     *
     * @param messageList
     */
    public void addMessageItemList(List<ECKMessageInfo> messageList) {
        // Each incoming item is checked against the stored messages only, so two equal items
        // within messageList are both added. The survivors go in with a single addAll.
        if (messageList == null || messageList.isEmpty()) {
            return;
        }
        List<ECKMessageInfo> messages = new ArrayList<ECKMessageInfo>();
        for (ECKMessageInfo item : messageList) {
            if (!containMessage(item)) {
                messages.add(item);
            }
        }
        msgItems.addAll(messages);
    }

    /**
     * 删除一条消息
     *
     * @param message
     */
    public void deleteMessage(ECKMessageInfo message) {
        // The message needs at least one of its two ids. A stored item with no server messageUuid
        // is matched on localMessageUuid, otherwise on messageUuid, and every match is removed.
        if (message == null || (TextUtils.isEmpty(message.localMessageUuid) && TextUtils.isEmpty(message.messageUuid))) {
            return;
        }
        Iterator<ECKMessageInfo> iter = msgItems.iterator();
        while (iter.hasNext()) {
            ECKMessageInfo item = iter.next();
            if (message == null) {
                continue;
            }
            if (TextUtils.isEmpty(item.messageUuid)) {
                if (message.localMessageUuid.equals(item.localMessageUuid)) {
                    msgItems.remove(item);
                }
            } else {
                if (message.messageUuid.equals(item.messageUuid)) {
                    msgItems.remove(item);
                }
            }
        }
    }

    /**
     * Equality is decided by ECKMessageInfo.isSameMessage; a null argument gives false, and null
     * stored items are skipped.
     */
    public boolean containMessage(ECKMessageInfo message) {
        synchronized (this) {
            if (message == null) {
                return false;
            }
            for (ECKMessageInfo item : msgItems) {
                if (item == null) {
                    continue;
                }
                if (item.isSameMessage(message)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * toArray takes a snapshot, so adds or removes made meanwhile do not affect the result. Nulls
     * are dropped, the copy is sorted with MessageComparator, and changes to the returned list do
     * not reach msgItems.
     */
    public List<ECKMessageInfo> getMessageList() {
        List<ECKMessageInfo> tempMsgList = new ArrayList<ECKMessageInfo>();

        Object[] temp = msgItems.toArray();
        if (temp != null) {
            for (Object object : temp) {
                if (object == null) {
                    continue;
                }
                if (object instanceof ECKMessageInfo) {
                    tempMsgList.add((ECKMessageInfo) object);
                }
            }
        }

        Collections.sort(tempMsgList, new MessageComparator());

        return tempMsgList;
    }

    public boolean isRandomChatRoomChannel() {
        return false;
    }

    /**
     * Always false for this class, because isRandomChatRoomChannel returns false.
     */
    public boolean needNotSaveDB() {
        return isRandomChatRoomChannel();
    }

    /**
     * Keys match getSelectArrays one for one. channelType must be set, since value() is called on
     * it, and the no-arg constructor leaves it null.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("dataVersion", DBHelper.CURRENT_DATABASE_VERSION);
        values.put("ChannelId", channelId);
        values.put("ChannelType", channelType.value());
        values.put("memberUids", ECKChannelInfo.getMembersString(memberUids));
        values.put("ChatRoomOwner", groupOwner);
        values.put("roomId", roomId);
        values.put("CustomName", groupName);
        values.put("previousSynMaxCreateTime", previousSynMaxCreateTime);
        values.put("unreadMessageCount", unreadMessageCount);
        values.put("lastReadMessageTime", lastReadMessageTime);
        values.put("LatestTime", lastMessageTime);
        values.put("Draft", draftText);
        values.put("DraftTime", draftTime);
        values.put("isDeleted", isDeleted);
        return values;
    }

    public String getChannelId() {
        return this.channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public ECKChannelType getChannelType() {
        return channelType;
    }

    public void setChannelType(ECKChannelType channelType) {
        this.channelType = channelType;
    }
}
