/*
 * Holds the current Language in one lazily created instance. The Language stays null until
 * setLanguage is called, so getLanguage returns null before then.
 */
package com.dalrolio.ecg.chatui.manager;

import com.dalrolio.ecg.chatui.language.Language;

public class UserInfoManger {

    public static UserInfoManger get() {
        return Holder.instance;
    }

    private UserInfoManger() {
    }

    private Language language;

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    static class Holder {
        static UserInfoManger instance = new UserInfoManger();
    }
}
