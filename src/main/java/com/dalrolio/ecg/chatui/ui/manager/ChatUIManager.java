/*
 * Holds the single set of chat UI managers for the process. get() returns the one instance, whose
 * constructor builds the config, UI, avatar and setting managers. init creates the tab manager,
 * sets debug mode and installs both apis; before it runs, getChatTab returns null and the UI and
 * avatar managers throw.
 */
package com.dalrolio.ecg.chatui.ui.manager;

import com.dalrolio.ecg.chatui.ui.api.AvatarApi;
import com.dalrolio.ecg.chatui.ui.api.UIApi;

public class ChatUIManager {
    private final ConfigManager configManager;
    private final UIManager uiManager;
    private final AvatarManager avatarManager;
    /**
     * Volatile because init assigns it after construction, so other threads calling getChatTab see
     * the new manager.
     */
    private volatile ChatTabManager chatTabManager;
    private final ChatSettingManager settingManager;

    public static ChatUIManager get() {
        return Instance.instance;
    }

    private ChatUIManager() {
        configManager = new ConfigManager();
        uiManager = new UIManager();
        avatarManager = new AvatarManager();
        settingManager = new ChatSettingManager();
    }

    public void init(boolean isDebug, UIApi uiApi, AvatarApi avatarApi) {
        chatTabManager = new ChatTabManager();
        configManager.init(isDebug);
        uiManager.setApi(uiApi);
        avatarManager.setApi(avatarApi);
    }

    public ConfigManager getConfig() {
        return configManager;
    }

    public ChatTabManager getChatTab() {
        return chatTabManager;
    }

    public AvatarManager getAvatar() {
        return avatarManager;
    }

    public ChatSettingManager getSetting() {
        return settingManager;
    }

    public UIManager getUI() {
        return uiManager;
    }

    /**
     * The JVM initializes this nested class, and so builds the instance, on the first get() call,
     * and class initialization is thread-safe.
     */
    private static class Instance {
        public static final ChatUIManager instance = new ChatUIManager();
    }
}
