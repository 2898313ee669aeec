package com.dalrolio.ecg.chatui.quickaction;

import android.graphics.drawable.Drawable;

/**
 * One entry in a message's quick action menu.
 */
public interface IQuickAction {
    /**
     * get quick action type
     */
    QuickActionType getAction();

    /**
     * get the icon of action
     */
    Drawable getIcon();

    /**
     * get quick action's name
     */
    String getTitle();

    /**
     * do action
     */
    void doAction();
}
