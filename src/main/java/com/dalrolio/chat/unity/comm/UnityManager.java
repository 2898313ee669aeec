package com.dalrolio.chat.unity.comm;

import com.dalrolio.chat.unity.comm.impl.UnityFunAPIImpl;

/**
 * Holds the API that the chat module calls Unity through. Until setFunCall runs, the API is backed
 * by no call, which UnityFunCallWrapper logs.
 */
public class UnityManager {
    private static final UnityManager sInstance = new UnityManager();
    private UnityFunAPI mAPI;

    private UnityManager() {
    }

    public static UnityManager getInstance() {
        return sInstance;
    }

    public synchronized void setFunCall(UnityFunCall funCall) {
        this.mAPI = new UnityFunAPIImpl(funCall);
    }

    public synchronized UnityFunAPI getAPI() {
        if (this.mAPI == null) {
            this.mAPI = new UnityFunAPIImpl(null);
        }
        return this.mAPI;
    }
}
