package net.londatiga.android;

import android.graphics.drawable.Drawable;

/**
 * Replacement for QuickAction's ActionItem (net.londatiga.android): only what this project uses.
 * One entry of a QuickAction popup: its id, title and optional icon.
 */
public class ActionItem {

    private final int mActionId;
    private final String mTitle;
    private final Drawable mIcon;

    public ActionItem(int actionId, String title, Drawable icon) {
        mActionId = actionId;
        mTitle = title;
        mIcon = icon;
    }

    int getActionId() {
        return mActionId;
    }

    String getTitle() {
        return mTitle;
    }

    Drawable getIcon() {
        return mIcon;
    }
}
