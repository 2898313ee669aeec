/*
 * Decides whether a horn message may be sent and reports the outcome through
 * Listener.onResult(canUse, userConfirm), either immediately or later from a dialog's OK button.
 * checkHorn first requires a zero horn ban time, then branches on the level from isHornEnough:
 * zero goes through the first-use confirmation, while a positive value is used as a price checked
 * with isCornEnough. All dialogs are built by showHornMessageDialog.
 */
package com.dalrolio.ecg.chatui.helper;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.dalrolio.ecg.chatui.dialog.HornMessageDialog;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.ui.manager.ConfigManager;

public class HornMessageHelper {
    private static final String TAG = "HornMessageHelper";

    public static void checkHorn(Context context, Listener listener) {
        try {
            // A null listener throws inside the try, so it is caught below, logged, and no
            // callback is made.
            if (listener == null) {
                throw new NullPointerException("Listener is null!");
            }

            if (!checkSupport()) {
                Log.w(TAG, "checkHorn: UnSupport horn message!");
                listener.onResult(false, false);
                return;
            }

            int hornLevel = ChatApiManager.getInstance().getGame().isHornEnough();

            // A negative level matches neither branch and returns without calling the listener.
            if (hornLevel == 0) {
                // On first use, a confirmation dialog reports (true, false) only when OK is
                // tapped; otherwise (true, false) is reported immediately.
                if (isFirstUse()) {
                    showHornMessageConfirm(context, listener);
                } else {
                    listener.onResult(true, false);
                }
            } else if (hornLevel > 0) {
                // The level doubles as the price: on first use a priced dialog is shown, otherwise
                // the balance is checked directly.
                if (isFirstUseCorn()) {
                    showHornMessage(context, hornLevel, listener);
                } else {
                    if (hasCorn(hornLevel)) {
                        listener.onResult(true, true);
                    } else {
                        // Shows the not-enough message dialog.
                        showHornMessage(context, false, listener);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "checkHorn", e);
            // Any failure during the check reports (true, true) to a non-null listener.
            if (listener != null) {
                listener.onResult(true, true);
            }
        }
    }


    private static void showHornMessageConfirm(Context context, Listener listener) {
        // The horn text is inserted into the generic use-item tip; showHornMessage builds the same
        // message.
        String message = LanguageManager.getLangKey(LanguageKey.TIP_USEITEM, LanguageManager.getLangKey(LanguageKey.TIP_HORN));

        showHornMessageDialog(context, message, true, false, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onResult(true, false);
                }
            }
        }, null);
    }


    private static void showHornMessage(Context context, int hornLevel, Listener listener) {
        // The price is captured for the click handler, which re-checks the balance at click time,
        // since it can change while the dialog is open.
        final int price = hornLevel;
        String message = LanguageManager.getLangKey(LanguageKey.TIP_USEITEM, LanguageManager.getLangKey(LanguageKey.TIP_HORN));
        showHornMessageDialog(context, message, true, true, hornLevel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ChatApiManager.getInstance().getGame().isCornEnough(price)) {
                    if (listener != null) {
                        listener.onResult(true, true);
                    }
                } else {
                    showHornMessage(context, false, listener);
                }
            }
        }, null);
    }


    private static void showHornMessage(Context context, boolean showOk, Listener listener) {
        // The not-enough dialog carries no price, no corn marker and no click listeners; only its
        // OK button visibility varies.
        String message = LanguageManager.getLangKey(LanguageKey.TIP_CORN_NOT_ENOUGH);
        showHornMessageDialog(context, message, showOk, false, 0, null, null);
    }

    private static void showHornMessageDialog(Context context, final String message, boolean showOkButton, boolean isCorn, int price,
                                              View.OnClickListener okClickListener, View.OnClickListener cancelClickListener) {
        HornMessageDialog dialog = new HornMessageDialog(context, R.style.EcgFullScreenDialog);
        // Both back-press and outside touches can dismiss the full-screen dialog.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.showHornMessageDialog(message, showOkButton, isCorn, price, okClickListener, cancelClickListener);
    }

    private static boolean checkSupport() {
        // A ban time of zero is the only case treated as supported.
        return ChatApiManager.getInstance().getGame().getHornBanedTime() == 0;
    }

    private static boolean isFirstUse() {
        return ConfigManager.isFirstUserHorn();
    }

    private static boolean isFirstUseCorn() {
        return ConfigManager.isFirstUserCornForHorn();
    }

    private static boolean hasCorn(int hornLevel) {
        return ChatApiManager.getInstance().getGame().isCornEnough(hornLevel);
    }


    public interface Listener {
        /**
         * called after check horn
         */
        void onResult(boolean canUse, boolean userConfirm);
    }
}
