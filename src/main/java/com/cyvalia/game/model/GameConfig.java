/*
 * Feature switches for the chat layer. A config is built with one of the constructors or parsed
 * from JSON through fromJson, and then read through the is-getters. forceInit is final and can be
 * set only through the six-argument constructor. The shorter constructors leave forceInit,
 * language and global set to false.
 */
package com.cyvalia.game.model;

import android.text.TextUtils;

import com.dalrolio.ecg.chatui.utils.JsonUtils;

/**
 * 游戏的配置项
 */
public class GameConfig {

    /** 设置最后一条消息通知是否可用 */
    private boolean notifyLastMessageEnable;

    /** 设置dragonMate是否可用*/
    private boolean mateEnable;

    /** 获取玩家语言信息 */
    private boolean languageEnable;

    /** 初始化或者反初始化的时候使用，表示必须立马生效 */
    private final boolean forceInit;

    /** 联盟是否可用 */
    private boolean allianceEnable;

    /**
     * Can be set only through the six-argument constructor or setGlobalEnable. It defaults to
     * false in the shorter constructors.
     */
    private boolean globalEnable;


    /**
     * Turns on last-message notification, dragonMate and alliance. Language, global and forceInit
     * are off.
     */
    public GameConfig(){
        this(true,true,true);
    }

    /**
     * Passes false for forceInit, languageEnable and globalEnable.
     */
    public GameConfig(boolean notifyLastMsgEnable,boolean mateEnable,boolean allianceEnable){
        this(notifyLastMsgEnable,mateEnable,false,allianceEnable,false,false);
    }

    public GameConfig(boolean notifyLastMessageEnable, boolean mateEnable, boolean forceInit,boolean allianceEnable, boolean languageEnable, boolean globalEnable) {
        this.notifyLastMessageEnable = notifyLastMessageEnable;
        this.mateEnable = mateEnable;
        this.forceInit = forceInit;
        this.allianceEnable = allianceEnable;
        this.languageEnable = languageEnable;
        this.globalEnable = globalEnable;
    }


    public void setNotifyLastMessageEnable(boolean notifyLastMessageEnable) {
        this.notifyLastMessageEnable = notifyLastMessageEnable;
    }

    public void setMateEnable(boolean mateEnable) {
        this.mateEnable = mateEnable;
    }

    public void setLanguageEnable(boolean languageEnable) {
        this.languageEnable = languageEnable;
    }

    public void setAllianceEnable(boolean allianceEnable) {
        this.allianceEnable = allianceEnable;
    }

    public boolean isLanguageEnable() {
        return languageEnable;
    }

    public boolean isGlobalEnable() {
        return globalEnable;
    }

    public void setGlobalEnable(boolean globalEnable) {
        this.globalEnable = globalEnable;
    }

    public boolean isNotifyLastMessageEnable() {
        return notifyLastMessageEnable;
    }

    public boolean isMateEnable() {
        return mateEnable;
    }

    public boolean isAllianceEnable() {
        return allianceEnable;
    }

    public boolean isForceInit() {
        return forceInit;
    }


    /**
     * An empty string or any parsing exception gives null instead of throwing.
     * GameContext.getConfig swaps that null for a default config.
     */
    public static GameConfig fromJson(String json){
        try {
            if(TextUtils.isEmpty(json)){
                return null;
            }
            return JsonUtils.fromJson(json,GameConfig.class);
        }catch (Exception e){
            return null;
        }
    }

}
