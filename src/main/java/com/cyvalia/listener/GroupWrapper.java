/*
 * Lazily created singleton that fans out pushed group events (create, invite, kick, quit and
 * rename) to every registered GroupListener, in registration order. The loops walk the live list,
 * not a copy. A listener must therefore not register or remove listeners from inside a callback:
 * the ArrayList iterator can throw ConcurrentModificationException.
 */
package com.cyvalia.listener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupWrapper {
    private static final String TAG = "GroupWrapper";
    /**
     * Volatile so that double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile GroupWrapper sInstance;
    private final List<GroupListener> mListeners = new ArrayList<>();

    public static GroupWrapper getInstance() {
        if (sInstance == null) {
            synchronized (GroupWrapper.class) {
                if (sInstance == null) {
                    sInstance = new GroupWrapper();
                }
            }
        }
        return sInstance;
    }

    private GroupWrapper() {

    }

    /**
     * Tells every listener of a group event that the server pushed (ECKGroupPushCommandhandler),
     * on the caller's thread and under this lock, as MessageWrapper does.
     */
    public void onGroupCreate(String channelId, int channelType, String channelName) {
        synchronized (this) {
            for (GroupListener listener : mListeners) {
                listener.onGroupCreate(channelId, channelType, channelName);
            }
        }
    }

    public void onGroupInvite(String channelId, String toUserId) {
        synchronized (this) {
            for (GroupListener listener : mListeners) {
                listener.onGroupInvite(channelId, toUserId);
            }
        }
    }

    public void onGroupKick(String channelId, String toUserId) {
        synchronized (this) {
            for (GroupListener listener : mListeners) {
                listener.onGroupKick(channelId, toUserId);
            }
        }
    }

    public void onGroupQuit(String channelId) {
        synchronized (this) {
            for (GroupListener listener : mListeners) {
                listener.onGroupQuit(channelId);
            }
        }
    }

    public void onGroupRename(String channelId, String channelName) {
        synchronized (this) {
            for (GroupListener listener : mListeners) {
                listener.onGroupRename(channelId, channelName);
            }
        }
    }

    /**
     * 群组消息， 创建，邀请，踢出，退群等
     */
    public void registerGroupListener(GroupListener listener) {
        // Null is ignored, so the notify loops need no null check. The same listener may be added
        // twice, and it then receives each event twice.
        if (listener != null) {
            synchronized (this) {
                mListeners.add(listener);
            }
        }
    }

    /**
     * 群组消息， 创建，邀请，踢出，退群等
     */
    public void removeGroupListener(GroupListener listener) {
        if (listener != null) {
            synchronized (this) {
                // Matches by identity and removes every copy, so one call fully removes a listener
                // that was registered twice.
                Iterator<GroupListener> iterator = mListeners.iterator();
                while (iterator.hasNext()) {
                    GroupListener l = iterator.next();
                    if (l == listener) {
                        iterator.remove();
                    }
                }
            }
        }
    }
}
