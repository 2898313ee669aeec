/*
 * Generic contract whose getResponse returns a value of type T.
 */
package com.lanvetor.model;

public interface Response<T> {
    public T getResponse();
}
