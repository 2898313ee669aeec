/*
 * Gson model for the userSetting section; its one boolean is package-private with no getter.
 */
package com.cyvalia.config.model;

public class UserSetting {

    boolean isAlliancePush;
}
