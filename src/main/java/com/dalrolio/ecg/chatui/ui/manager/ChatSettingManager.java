/*
 * Builds the chat settings list for a group and hands the alliance push choice to ConfigManager's
 * static methods.
 */
package com.dalrolio.ecg.chatui.ui.manager;

import com.dalrolio.ecg.chatui.data.model.GroupType;
import com.dalrolio.ecg.chatui.viewmodel.IChatSettingView;
import com.dalrolio.ecg.chatui.viewmodel.impl.AlliancePushSettingView;

import java.util.ArrayList;
import java.util.List;

public class ChatSettingManager {
    ChatSettingManager() {
    }

    public List<IChatSettingView> getChatSettings(String key, GroupType groupType) {
        List<IChatSettingView> chatSettingViewList = new ArrayList<>();
        // Only alliance groups get an entry, a push toggle seeded with the current flag; any other
        // group type gets an empty list.
        if (groupType == GroupType.ALLIANCE) {
            boolean isAlliancePush = ConfigManager.isAlliancePush();
            chatSettingViewList.add(new AlliancePushSettingView(isAlliancePush));
        }
        return chatSettingViewList;
    }

    public void checkAlliancePushSetting(boolean checked) {
        ConfigManager.setAlliancePush(checked);
    }
}
