package com.dalrolio.ecg.chatui.skin;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dalrolio.ecg.chatui.skin";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "px6";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  public static final boolean notifyLastMessageEnable = true;
  public static final boolean customEnable = true;
  public static final boolean mateEnable = false;
  public static final boolean countryEnable = true;
  public static final boolean languageEnable = false;
  public static final boolean globalEnable = false;
  public static final boolean allianceEnable = false;
  public static final boolean forceInit = false;
}
