package com.dalrolio.ecg.chatui.data.model.impl;

import com.dalrolio.ecg.chatui.data.model.IInputContent;

/**
 * One @ entry typed in the input box: the user's id, the text shown for it, where it starts in the
 * text (stored as offset + 1) and, for an NPC, the game language.
 */
public class InputContent implements IInputContent {

    private String uid;
    private String atNameText;
    private String lang;
    private int startPos;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAtNameText() {
        return atNameText;
    }

    public void setAtNameText(String atNameText) {
        this.atNameText = atNameText;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public int getStartPos() {
        return startPos;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }
}
