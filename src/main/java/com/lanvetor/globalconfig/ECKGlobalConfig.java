/*
 * Keeps the chat SDK's server-sent global configuration in one shared instance. initConfigData
 * unpacks the reply's data section: the socket URL, the normal-message type lists and system
 * message counts per channel kind, the log level, the show-system flag and the server API secret.
 * It also passes the tab tips and chat limits on to ChatUIManager's config. The getters and the
 * two isXxxNormalMessage checks only read what initConfigData stored, so before it runs with
 * non-null data they see defaults or nulls.
 */
package com.lanvetor.globalconfig;

import android.text.TextUtils;

import com.lanvetor.util.ECKSafe;
import com.cyvalia.constant.Define;
import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;

import java.util.List;
import java.util.Map;

public class ECKGlobalConfig {
    private String TAG = "ECKGlobalConfig";
    /**
     * The whole reply map is kept, but nothing in this class reads it again after initConfigData.
     */
    private Map<String, Object> configData;
    /**
     * Stays at this default unless the server sends a non-empty data.url.socket value.
     */
    public String urlForWebSocket = "ws://chat-socket.example";

    private List<Integer> allianceNormalMessageTypes; // 联盟普通消息类型
    private int allianceSystemMessageCount; // 联盟系统消息数量

    private List<Integer> countryNormalMessageTypes; // 普通消息类型
    private int countrySystemMessageCount; // 系统消息数量
    private int sdkLogLevel;// SDK日志级别
    /**
     * Null until a reply carries a non-empty global.serverApiSecret; read it through
     * getServerApiSecret, which supplies a fallback.
     */
    private String serverApiSecret;
    public boolean showSystemMessage;// 是否显示系统消息

    private ECKGlobalConfig() {

    }

    /**
     * Holder class: the JVM creates the instance once, on the first getInstance call.
     */
    public static class InstanceHolder {
        static ECKGlobalConfig instance = new ECKGlobalConfig();
    }

    public static ECKGlobalConfig getInstance() {
        return InstanceHolder.instance;
    }

    public void initConfigData(Map<String, Object> configData) {
        // A null reply only logs; every field keeps its earlier value.
        if (configData == null) {
            SDKLog.d(TAG, "请求全局配置返回null!");
            return;
        }

        this.configData = configData;

        Map<String, Object> data = (Map<String, Object>) configData.get("data");
        Map<String, Object> url = (Map<String, Object>) data.get("url");
        // An empty or missing socket entry keeps the current URL.
        if (!TextUtils.isEmpty(ECKSafe.stringForMapKey(url, "socket"))) {
            urlForWebSocket = ECKSafe.stringForMapKey(url, "socket");
        }

        Map<String, Object> messageShow = ECKSafe.mapForMapKey(data, "messageShow");
        allianceNormalMessageTypes = ECKSafe.arryListForMapKey(messageShow, "allianceNormalMessageTypes");
        allianceSystemMessageCount = ECKSafe.intForMapKey(messageShow, "allianceSystemMessageCount");

        countryNormalMessageTypes = ECKSafe.arryListForMapKey(messageShow, "countryNormalMessageTypes");
        countrySystemMessageCount = ECKSafe.intForMapKey(messageShow, "countrySystemMessageCount");
        Map<String, Object> logMap = ECKSafe.mapForMapKey(data, "log");
        sdkLogLevel = ECKSafe.intForMapKey(logMap, "androidLogLevel");

        // Only a positive level is applied, so 0 leaves SDKLog's current level as it is.
        if (sdkLogLevel > 0) {
            SDKLog.setLevel(sdkLogLevel);
            SDKLog.d(TAG, "SDKLogLevel---------------test");
        }

        int showSystem = ECKSafe.intForMapKey(messageShow, "showSystemMessage");
        // Only the value 1 turns this on; 0 or 2 both give false.
        showSystemMessage = showSystem == 1;
        // 聊天tab tip显示

        if (messageShow.containsKey("alliance_tab_tip")) {
            // The (int) cast needs an Integer in the map, and a Long or Double here throws
            // ClassCastException. An absent key leaves ChatUIManager's earlier tip in place.
            int tip = (int) messageShow.get("alliance_tab_tip");
            ChatUIManager.get().getConfig().setAllianceTabTip(tip);
        }

        if (messageShow.containsKey("country_tab_tip")) {
            int tip = (int) messageShow.get("country_tab_tip");
            ChatUIManager.get().getConfig().setCountryTabTip(tip);
        }

        if (messageShow.containsKey("other_tab_tip")) {
            int tip = (int) messageShow.get("other_tab_tip");
            ChatUIManager.get().getConfig().setOtherTabTip(tip);
        }

        Map<String, Object> global = (Map<String, Object>) data.get("global");
        Map<String, Object> chatLimit = (Map<String, Object>) data.get("chatLimit");

        if (chatLimit != null) {
            // org.json parses whole numbers that fit an int as Integer, as ConfigManager reads them.
            Map<String, Integer> type1 = (Map<String, Integer>) chatLimit.get("1");
            Map<String, Integer> type2 = (Map<String, Integer>) chatLimit.get("2");
            Map<String, Integer> type1000 = (Map<String, Integer>) chatLimit.get("1000");
            Map<String, Integer> type2000 = (Map<String, Integer>) chatLimit.get("2000");

            // A missing limit key ("1", "2", "1000" or "2000") passes null to its setter.
            ChatUIManager.get().getConfig().setType1Map(type1);
            ChatUIManager.get().getConfig().setType2Map(type2);
            ChatUIManager.get().getConfig().setType1000Map(type1000);
            ChatUIManager.get().getConfig().setType2000Map(type2000);
        }

        String apiSecret = ECKSafe.stringForMapKey(global, "serverApiSecret");
        // An empty value does not clear a secret set by an earlier call.
        if (!TextUtils.isEmpty(apiSecret)) {
            serverApiSecret = apiSecret;
        }

        // 配置数据中含有密钥，不写入日志
        SDKLog.d(TAG, "初始化全局配置, urlForWebSocket:" + urlForWebSocket
                + ", serverApiSecret set: " + !TextUtils.isEmpty(apiSecret));
    }

    public List<Integer> getCountryNormalMessageTypes() {
        return countryNormalMessageTypes;
    }

    public List<Integer> getAllianceNormalMessageTypes() {
        return allianceNormalMessageTypes;
    }

    public int getAllianceSystemMessageCount() {
        return allianceSystemMessageCount;
    }

    public int getCountrySystemMessageCount() {
        return countrySystemMessageCount;
    }

    /**
     * A null or empty list counts every type as normal; with [1, 5], type 5 gives true and type 2
     * false.
     */
    public boolean isCountryNormalMessage(int type) {
        if (countryNormalMessageTypes == null || countryNormalMessageTypes.size() == 0)
            return true;

        if (countryNormalMessageTypes.contains(type))
            return true;

        return false;
    }

    public boolean isAllianceNormalMessage(int type) {
        if (allianceNormalMessageTypes == null || allianceNormalMessageTypes.size() == 0)
            return true;

        if (allianceNormalMessageTypes.contains(type))
            return true;

        return false;
    }

    public String getServerApiSecret() {
        // Unset or empty means the key from Define.ChatKey.PRIVATE_KEY is used.
        if (TextUtils.isEmpty(serverApiSecret)) {
            return Define.ChatKey.PRIVATE_KEY.getKey();
        }

        return serverApiSecret;
    }
}
