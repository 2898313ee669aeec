package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * The list divider of the friend and group screens; it draws as the support library's
 * DividerItemDecoration does.
 */
public class CustomDividerItemDecoration extends DividerItemDecoration {

    /**
     * @param orientation DividerItemDecoration.VERTICAL (1) or HORIZONTAL (0)
     */
    public CustomDividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
