/*
 * The handler contract that BroadcastHelper invokes for incoming Unity messages, called with or
 * without data.
 */
package com.dalrolio.hit.broadcast;

public interface IAction
{
    /**
     * 无参方法
     */
    int action();

    /**
     * 带参方法
     */
    int action(String data);

}
