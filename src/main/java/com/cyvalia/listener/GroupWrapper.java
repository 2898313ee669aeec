package com.cyvalia.listener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupWrapper {
    private static final String TAG = "GroupWrapper";
    private static volatile GroupWrapper sInstance;
    private final List<GroupListener> mListeners = new ArrayList<>();

    /**
     * Double-checked locking on a volatile field creates one instance lazily.
     */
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
     * 群组消息， 创建，邀请，踢出，退群等
     */
    public void registerGroupListener(GroupListener listener) {
        // Null is ignored; registering the same listener twice adds it twice.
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
        // Matches by identity, not equals, and removes every registration of that listener.
        if (listener != null) {
            synchronized (this) {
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
