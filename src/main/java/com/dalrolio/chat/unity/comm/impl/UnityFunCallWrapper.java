/*
 * Wraps a UnityFunCall so that each delegated call runs on Android's main thread. Void calls are
 * posted to a main-looper Handler and return at once. String calls run inline when already on the
 * main thread; otherwise they post the work and block the caller on a latch. In both paths a null
 * or empty param selects the one-argument delegate method. checkFunCall only logs a null delegate,
 * so calls then do nothing and string calls return null.
 */
package com.dalrolio.chat.unity.comm.impl;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.chat.unity.comm.UnityFunCall;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class UnityFunCallWrapper implements UnityFunCall {
    private static final String TAG = "UnityFunCallWrapper";
    private UnityFunCall mFunCall;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread builds
     * the wrapper.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public UnityFunCallWrapper(UnityFunCall funCall) {
        this.mFunCall = funCall;
    }

    @Override
    public void callVoidFun(String funcName) {
        callVoidFun(funcName, null);
    }

    @Override
    public void callVoidFun(final String funcName, final String param) {
        checkFunCall();
        // Even from the main thread the call is posted, which defers it until the current message
        // finishes.
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // mFunCall is checked again here because checkFunCall only logs.
                if (UnityFunCallWrapper.this.mFunCall != null) {
                    if (TextUtils.isEmpty(param)) {
                        UnityFunCallWrapper.this.mFunCall.callVoidFun(funcName);
                    } else {
                        UnityFunCallWrapper.this.mFunCall.callVoidFun(funcName, param);
                    }
                }
            }
        });
    }

    @Override
    public String callStringFun(String funcName) {
        return callStringFun(funcName, null);
    }

    @Override
    public String callStringFun(final String funcName, final String param) {
        checkFunCall();
        // On the main thread the call runs directly. Posting and waiting there would block the
        // very looper that has to run the post, so each such call would time out.
        if (isUIThread()) {
            if (this.mFunCall != null) {
                String result = null;
                if (!TextUtils.isEmpty(param)) {
                    result = this.mFunCall.callStringFun(funcName, param);
                } else {
                    result = this.mFunCall.callStringFun(funcName);
                }
                SDKLog.d(TAG, "callStringFun result:" + result);
                return result;
            }
            return null;
        }
        // Off the UI thread: run the call on the main looper and wait up to one second for its result.
        final CountDownLatch latch = new CountDownLatch(1);
        // A one-slot array lets the runnable hand back its result, because captured locals must be
        // final.
        final String[] results = new String[1];
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (UnityFunCallWrapper.this.mFunCall != null) {
                    String result = null;
                    if (!TextUtils.isEmpty(param)) {
                        result = UnityFunCallWrapper.this.mFunCall.callStringFun(funcName, param);
                    } else {
                        result = UnityFunCallWrapper.this.mFunCall.callStringFun(funcName);
                    }
                    SDKLog.d(UnityFunCallWrapper.TAG, "callStringFun result:" + result);
                    results[0] = result;
                }
                // Counted down even when the delegate is null, so the waiting thread is released
                // at once with null.
                latch.countDown();
            }
        });
        try {
            // The boolean from await is ignored. After the one-second timeout results[0] is still
            // null and null is returned; an interrupt also returns null through the catch.
            latch.await(1, TimeUnit.SECONDS);
            return results[0];
        } catch (Exception e) {
            return null;
        }
    }

    private boolean isUIThread() {
        try {
            // A thread without a looper gets null from myLooper, so it counts as off the UI
            // thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    private void runOnUIThread(Runnable runnable) {
        this.mHandler.post(runnable);
    }

    private void checkFunCall() {
        if (this.mFunCall == null) {
            SDKLog.e(TAG, "Unity fun call not set, please call setFunCall first!");
        }
    }
}
