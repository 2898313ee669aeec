/*
 * Generic list helper for messages: getLastMessage returns the final element of a list or null.
 */
package com.dalrolio.ecg.chatui.helper;

import android.util.Log;

import com.dalrolio.ecg.chatui.data.model.IFriend;

import java.util.ArrayList;
import java.util.List;

public class MessageHelper {
    private static final String TAG = "MessageHelper";
    
    public static <E> E getLastMessage(List<E> list) {
        try {
            // Returns null for a null or empty list; any exception from the list is logged and
            // also yields null, so a null result does not tell these cases apart.
            if (list != null && !list.isEmpty()) {
                return list.get(list.size() - 1);
            }
        }
        catch (Exception e) {
            Log.e(TAG, "getLastMessage err:", e);
        }
        return null;
    }
    
    public static List<IFriend> getAtList(int max) {
        return new ArrayList<>();
    }
}
