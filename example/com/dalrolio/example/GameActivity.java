package com.dalrolio.example;

import android.app.Activity;
import android.os.Bundle;

import com.dalrolio.chat.unity.comm.UnityFunCall;
import com.dalrolio.chat.unity.comm.UnityManager;
import com.dalrolio.hit.Advertising.AdvertisingManager;
import com.dalrolio.hit.broadcast.BroadcastHelper;
import com.dalrolio.hit.pay.GooglePlayPay;
import com.unity3d.player.UnityPlayer;

/**
 * Stand-in for the game's Unity activity: it calls the library's entry points the way the game
 * does (by reflection there, directly here) and prints what the library sends back to Unity.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.setReceiver((object, method, message) ->
                System.out.println("Unity " + object + "." + method + ": " + message));
        UnityManager.getInstance().setFunCall(new UnityFunCall() {
            @Override
            public void callVoidFun(String funcName) {
                System.out.println("Unity fun " + funcName + "()");
            }

            @Override
            public void callVoidFun(String funcName, String param) {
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
        });

        BroadcastHelper broadcast = BroadcastHelper.getInstance();
        broadcast.init();
        GooglePlayPay.getInstance().init(this);
        broadcast.ReceiveBroadcastMessage("ActionRegisterSkuType", "inapp,subs");
        broadcast.ReceiveBroadcastMessage("ActionQuerySkuDetails", "INAPP,gem_100,gem_500");
        broadcast.ReceiveBroadcastMessage("ActionQueryPurchases", "INAPP");
        AdvertisingManager.getInstance().startLancherAdid(this);
    }
}
