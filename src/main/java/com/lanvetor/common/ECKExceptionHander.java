/*
 * Callback interface whose single method receives an Exception on completion.
 */
package com.lanvetor.common;

public interface ECKExceptionHander {
    void finish(Exception e);
}
