/*
 * Keeps runtime chat settings on the instance ChatUIManager owns: debug mode, the user's lord
 * level, four string-to-integer maps and three tab tip counts, each read and replaced through
 * plain accessors. The static methods return fixed values and need no instance. init is the only
 * method that reaches outside the object, passing the debug flag to the HTTP layer.
 */
package com.dalrolio.ecg.chatui.ui.manager;

import com.dalrolio.ecg.chatui.http.HttpManager;

import java.util.Map;

public class ConfigManager {
    /**
     * Holds -1 until setUserLordLevel is called.
     */
    private int userLordLevel = -1;
    /**
     * The four maps stay null until their setters run; the setters keep the caller's map itself,
     * so later changes the caller makes show through the getters.
     */
    private Map<String, Integer> type1Map;
    private Map<String, Integer> type2Map;
    private Map<String, Integer> type1000Map;
    private Map<String, Integer> type2000Map;
    private int allianceTabTip;
    private int countryTabTip;
    private int otherTabTip;
    private boolean debugMode;

    ConfigManager() {

    }

    public void init(boolean deBug) {
        // Also passes the flag to HttpManager, which setDebugMode does not do, so a later
        // setDebugMode changes isDebugMode but leaves the HTTP layer on the value given here.
        debugMode = deBug;
        HttpManager.getInstance().setDebugMode(debugMode);
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean isDebug) {
        this.debugMode = isDebug;
    }

    public int getUserLordLevel() {
        return userLordLevel;
    }

    public void setUserLordLevel(int userLordLevel) {
        this.userLordLevel = userLordLevel;
    }

    /**
     * Both limits are the constant 100, the same for every instance.
     */
    public static int getAllianceSysMaxMessageCount() {
        return 100;
    }

    public static int getCountrySysMaxMessageCount() {
        return 100;
    }

    public Map<String, Integer> getType1Map() {
        return type1Map;
    }

    public void setType1Map(Map<String, Integer> type1Map) {
        this.type1Map = type1Map;
    }

    public Map<String, Integer> getType2Map() {
        return type2Map;
    }

    public void setType2Map(Map<String, Integer> type2Map) {
        this.type2Map = type2Map;
    }

    public Map<String, Integer> getType1000Map() {
        return type1000Map;
    }

    public void setType1000Map(Map<String, Integer> type1000Map) {
        this.type1000Map = type1000Map;
    }

    public Map<String, Integer> getType2000Map() {
        return type2000Map;
    }

    public void setType2000Map(Map<String, Integer> type2000Map) {
        this.type2000Map = type2000Map;
    }

    public int getAllianceTabTip() {
        return allianceTabTip;
    }

    public void setAllianceTabTip(int allianceTabTip) {
        this.allianceTabTip = allianceTabTip;
    }

    public int getCountryTabTip() {
        return countryTabTip;
    }

    public void setCountryTabTip(int countryTabTip) {
        this.countryTabTip = countryTabTip;
    }

    public int getOtherTabTip() {
        return otherTabTip;
    }

    public void setOtherTabTip(int otherTabTip) {
        this.otherTabTip = otherTabTip;
    }

    public static String getGameLang() {
        return "";
    }

    public static void setAlliancePush(boolean ap) {
    }

    public static boolean isAlliancePush() {
        return false;
    }

    public static boolean isFirstUserHorn() {
        return false;
    }

    public static boolean isFirstUserCornForHorn() {
        return false;
    }

    public boolean needRTL() {
        return false;
    }
}
