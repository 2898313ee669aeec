/*
 * Passes the Unity callback given at setup to the shared UnityManager instance through setFunCall.
 */
package com.cyvalia.game.api.impl;

import com.cyvalia.game.api.ChatGameApi;
import com.dalrolio.chat.unity.comm.UnityFunCall;
import com.dalrolio.chat.unity.comm.UnityManager;

public class ChatGameApiImpl implements ChatGameApi {



    @Override
    public void initUnityFun(UnityFunCall funCall) {
        UnityManager.getInstance().setFunCall(funCall);
    }
}
