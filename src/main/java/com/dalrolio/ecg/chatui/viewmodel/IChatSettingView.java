package com.dalrolio.ecg.chatui.viewmodel;

/**
 * One switch row of a chat's setting list.
 */
public interface IChatSettingView {

    String getTitle();

    /**
     * Description under the title; an empty one hides the line.
     */
    String getContent();

    boolean isCheck();

    /**
     * Called when the user toggles the switch.
     * @param check
     */
    void checkSetting(boolean check);
}
