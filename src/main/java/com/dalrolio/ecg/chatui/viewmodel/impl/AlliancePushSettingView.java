/*
 * Backs the alliance push toggle in chat settings. Title and description come from localized
 * language keys, and the checked state is kept locally and passed on to the chat UI manager's
 * settings whenever it changes.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl;

import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;
import com.dalrolio.ecg.chatui.viewmodel.IChatSettingView;

/**
 * 联盟推送设置项
 */

public class AlliancePushSettingView implements IChatSettingView {
    /**
     * Starts from the constructor value and changes only through checkSetting.
     */
    private boolean isCheck;

    public AlliancePushSettingView(boolean isCheck) {
        this.isCheck = isCheck;
    }

    @Override
    public String getTitle() {
        return LanguageManager.getLangKey(LanguageKey.KEY_MESSAGE_PUSH);
    }

    @Override
    public String getContent() {
        return LanguageManager.getLangKey(LanguageKey.KEY_NOTIFY_R4);
    }

    @Override
    public boolean isCheck() {
        return isCheck;
    }

    @Override
    public void checkSetting(boolean check) {
        // The local flag is set before the settings call, so isCheck returns the new value
        // straight away.
        isCheck = check;
        ChatUIManager.get().getSetting().checkAlliancePushSetting(check);
    }
}
