/*
 * Process-wide singleton that shows short toasts through the application context from ContextUtil,
 * either at the default position or centred on screen.
 */
package com.dalrolio.ecg.chatui.utils;

import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast 单例管理类
 */

public class ToastUtil {
    private ToastUtil() {
    }

    public static ToastUtil get() {
        return Holder.instance;
    }

    public void showShortToast(String msg) {
        Toast.makeText(ContextUtil.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showShortToastCenter(String msg) {
        Toast toast = Toast.makeText(ContextUtil.getAppContext(), msg, Toast.LENGTH_SHORT);
        // Centred, then moved up by 280 pixels through the negative y offset.
        toast.setGravity(Gravity.CENTER, 0, -280);
        toast.show();
    }

    /**
     * The instance is created when Holder is first loaded on the first get(), and class
     * initialization runs only once.
     */
    static class Holder {
        static ToastUtil instance = new ToastUtil();
    }
}
