/*
 * Runs the whole library end to end under Robolectric. It first fakes the device: the Play Store
 * is present and an ad-id service answers binds. It then starts a chat server on loopback and
 * points the library at it with a system property. Last it builds the game activity and drives the
 * main looper until the expected Unity callbacks arrive.
 */
package com.dalrolio.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.dalrolio.hit.Advertising.AdvertisingManager;
import com.google.android.gms.ads.identifier.AdvertisingIdService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import chatserver.ChatServer;

/**
 * Starts the stand-in chat server on loopback and the stand-in game under Robolectric, doing the
 * device's part first: the Play Store is installed and the ad-id service stand-in answers binds.
 * Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // A package named com.android.vending makes the Play Store look installed to the code
        // under test.
        shadowOf(app.getPackageManager()).installPackage(store);
        Intent adService = new Intent("com.google.android.gms.ads.identifier.service.START");
        adService.setPackage("com.google.android.gms");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(adService,
                new ComponentName("com.google.android.gms", AdvertisingIdService.class.getName()),
                new AdvertisingIdService().onBind(adService));

        ChatServer server = new ChatServer().start();
        // This must be set before the activity is built, because Define.ChatUrl.getUrl reads it
        // and the Retrofit clients keep the URL from their first build.
        System.setProperty("chat.server.url", server.baseUrl());
        System.out.println("chat server stand-in at " + server.baseUrl());

        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // chat() needs the SDK ready, so this waits for both the advertising id and
        // notifyChatInitFinish.
        runUntil(() -> !AdvertisingManager.getInstance().getAdvertisingId().isEmpty()
                && game.heard.contains("notifyChatInitFinish"));
        game.chat();
        // The queries print only after the two Unity callbacks that follow chat() have arrived.
        runUntil(() -> game.heard.contains("notifyLastMessage") && game.heard.contains("notifyRoomJoin"));
        game.printQueries();
        server.stop();
    }

    /** Runs the main looper until the condition holds, or for ten seconds. */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // idle runs the tasks posted to the main looper, and the short sleep gives background
            // threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // On timeout the loop just stops without failing. This last idle still runs anything
        // posted after the final check.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
