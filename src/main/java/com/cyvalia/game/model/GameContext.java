/*
 * Bundles what the game supplies at startup: its activity, app id, device id, a config JSON string
 * and a Unity callback. The constructor does all the setup. It keeps the application context,
 * parses the config and registers the callback with the Unity manager at once. getConfig then
 * supplies a default config whenever parsing produced none.
 */
package com.cyvalia.game.model;

import android.app.Activity;
import android.content.Context;

import com.cyvalia.game.api.ChatGameApi;
import com.cyvalia.game.api.impl.ChatGameApiImpl;
import com.dalrolio.chat.unity.comm.UnityFunCall;

/**
 * 初始化的信息
 */
public class GameContext {

    /** 游戏的Activity */
    private Activity gameActivity;

    /**
     * Uses the application context, so holders of it do not keep the activity alive.
     */
    private Context gameContext;

    /** game 的AppId */
    private String appId;

    /** 设备ID */
    private String deviceId;

    private GameConfig gameConfig;

    /** unity的回调 */
    private ChatGameApi gameApi;

    public GameContext(Activity activity,String appId, String deviceId, String gameConfig, UnityFunCall funCall){
        this.gameActivity = activity;
        this.appId = appId;
        this.deviceId = deviceId;
        // activity must be non-null, or this line throws.
        this.gameContext = activity.getApplicationContext();
        // Null when the JSON is empty or invalid. getConfig covers that case.
        this.gameConfig = GameConfig.fromJson(gameConfig);
        gameApi = new ChatGameApiImpl();
        gameApi.initUnityFun(funCall);
    }

    public Context getContext() {
        return gameContext;
    }

    public Activity getActivity() {
        return gameActivity;
    }

    public String getAppId() {
        return appId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public GameConfig getConfig() {
        // The default is created once and cached, so later calls return the same instance and its
        // setters take effect.
        if(gameConfig==null){
            gameConfig = new GameConfig();
        }
        return gameConfig;
    }


}
