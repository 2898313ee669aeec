/*
 * Marker interface with no members; CmdResponse bounds its result by it.
 */
package com.lanvetor.model;

public interface Result {
}
