package com.cyvalia.game.api;

import com.dalrolio.chat.unity.comm.UnityFunCall;

/**
 * The game uses this to hand its Unity callback to the chat module.
 */
public interface ChatGameApi {

    /**
     * 初始化 Unity 的 FunCall
     * @param funCall unity的回调
     */
    void initUnityFun(UnityFunCall funCall);
}
