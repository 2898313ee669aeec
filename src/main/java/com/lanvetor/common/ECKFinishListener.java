/*
 * Callback interface with one method that takes no arguments and signals completion.
 */
package com.lanvetor.common;

public interface ECKFinishListener {
    void onFinish();
}
