/*
 * Contract for a request that exposes its body as a String.
 */
package com.lanvetor.model;

public interface Request {
    public String getBody();
}
