/*
 * Marker interface with no members; CmdRequest bounds its params by it.
 */
package com.lanvetor.model;

public interface Params {
}
