package com.dalrolio.example;

import android.app.Activity;
import android.os.Bundle;

import com.cyvalia.manager.ChatSDKManager;
import com.dalrolio.chat.unity.comm.UnityFunCall;
import com.dalrolio.hit.Advertising.AdvertisingManager;
import com.dalrolio.hit.broadcast.BroadcastHelper;
import com.dalrolio.hit.pay.GooglePlayPay;
import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game's Unity activity: it calls the library's entry points the way the game
 * does (by reflection there, directly here) and prints what the library sends back to Unity.
 */
public class GameActivity extends Activity {
    /** The Unity functions the library has called, in order. */
    public final List<String> heard = new CopyOnWriteArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.setReceiver((object, method, message) ->
                System.out.println("Unity " + object + "." + method + ": " + message));
        UnityFunCall unity = new UnityFunCall() {
            @Override
            public void callVoidFun(String funcName) {
                heard.add(funcName);
                System.out.println("Unity fun " + funcName + "()");
            }

            @Override
            public void callVoidFun(String funcName, String param) {
                heard.add(funcName);
                System.out.println("Unity fun " + funcName + "(" + param + ")");
            }

            @Override
            public String callStringFun(String funcName) {
                callVoidFun(funcName);
                return null;
            }

            @Override
            public String callStringFun(String funcName, String param) {
                callVoidFun(funcName, param);
                return param;
            }
        };

        BroadcastHelper broadcast = BroadcastHelper.getInstance();
        broadcast.init();
        GooglePlayPay.getInstance().init(this);
        broadcast.ReceiveBroadcastMessage("ActionRegisterSkuType", "inapp,subs");
        broadcast.ReceiveBroadcastMessage("ActionQuerySkuDetails", "INAPP,gem_100,gem_500");
        broadcast.ReceiveBroadcastMessage("ActionQueryPurchases", "INAPP");
        AdvertisingManager.getInstance().startLancherAdid(this);

        // The chat SDK: init, then (once Unity hears notifyChatInitFinish) what a player does.
        ChatSDKManager.initSDK(this, "app1", "12", "player1", "Player One", "token", System.currentTimeMillis(),
                1, 2, "http://img/player1", 3, "a1", "Alliance", 0, "{}", unity);
    }

    /** Runs once the SDK is ready: a country message, then the queries the game makes. */
    public void chat() {
        ChatSDKManager.sendMessage(1, "12", "hello from the example", "{}");
        ChatSDKManager.joinGlobalRoom();
    }

    public void printQueries() {
        System.out.println("queryLastMessage(country): " + ChatSDKManager.queryLastMessage(1, "12"));
        System.out.println("queryHistoryMessage(country): " + ChatSDKManager.queryHistoryMessage(1, "12", 0, 10, true));
    }
}
