package com.dalrolio.ecg.chatui.common;

import android.content.ClipData;
import android.content.Context;

/**
 * 剪贴板
 */
public class ClipboardManager {

    /**
     * Puts the text on the system clipboard as plain text. A null context does nothing.
     */
    public static void copy(Context context, String text) {
        if (context == null) {
            return;
        }
        android.content.ClipboardManager clipboard =
                (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }
}
