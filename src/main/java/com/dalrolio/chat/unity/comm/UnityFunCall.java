package com.dalrolio.chat.unity.comm;

/**
 * The game's side of the bridge: Unity hands in an implementation that runs the named function.
 */
public interface UnityFunCall {
    void callVoidFun(String funcName);

    void callVoidFun(String funcName, String param);

    String callStringFun(String funcName);

    String callStringFun(String funcName, String param);
}
