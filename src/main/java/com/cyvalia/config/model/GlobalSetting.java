/*
 * Holds the parsed global section; its one field is package-private and has no getter.
 */
package com.cyvalia.config.model;

public class GlobalSetting {

    String serverApiSecret;
}
