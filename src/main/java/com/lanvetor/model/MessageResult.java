/*
 * Result implementation that declares no fields or methods.
 */
package com.lanvetor.model;

public class MessageResult implements Result {
}
