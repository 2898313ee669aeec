package com.dalrolio.ecg.chatui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class DialogUtils {

    /**
     * True when the context leads to an activity that can still show a dialog. A dialog's context
     * wraps its activity, so wrappers are unwrapped until an Activity is found. Contexts with no
     * activity behind them (e.g. the application) give false.
     */
    public static boolean checkActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return !((Activity) context).isFinishing();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return false;
    }
}
