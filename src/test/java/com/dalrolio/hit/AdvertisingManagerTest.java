/*
 * Checks that AdvertisingManager.startLancherAdid sends Unity two messages: the country first,
 * then the advertising id from the bound id service. The manager must also keep that id for
 * getAdvertisingId. The test registers a store package and answers the id service's start intent
 * with a local AdvertisingIdService. It captures each UnityPlayer message as JSON and removes the
 * receiver afterwards.
 */
package com.dalrolio.hit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.dalrolio.hit.Advertising.AdvertisingManager;
import com.google.android.gms.ads.identifier.AdvertisingIdService;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingManagerTest {

    @After
    public void tearDown() {
        // The receiver is static, so resetting it stops later tests from adding to this test's
        // list.
        UnityPlayer.setReceiver(null);
    }

    @Test
    public void sendsCountryAndTheServiceAdIdToUnity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        AdvertisingIdService service = new AdvertisingIdService();
        // bindService for this intent is answered with the local service's binder, so the expected
        // id is service.getAdId().
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.google.android.gms", AdvertisingIdService.class.getName()),
                service.onBind(intent));
        // A thread-safe list, since the loop below reads its size while the receiver adds to it.
        List<JSONObject> sent = new CopyOnWriteArrayList<>();
        UnityPlayer.setReceiver((object, method, message) -> {
            try {
                sent.add(new JSONObject(message));
            } catch (Exception e) {
                // A message that is not valid JSON fails the test at once.
                throw new AssertionError(e);
            }
        });

        AdvertisingManager.getInstance().startLancherAdid(app);
        // Polls for up to five seconds, idling the main looper so posted work runs; it stops early
        // once two messages are in.
        long end = System.currentTimeMillis() + 5000;
        while (sent.size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // Exactly two messages, with the country before the advertising id.
        assertEquals(2, sent.size());
        assertEquals("ElexCSBI", sent.get(0).getString("clazzName"));
        assertEquals("ReceiveCountry", sent.get(0).getString("action"));
        assertEquals("US", sent.get(0).getString("data"));
        assertEquals("ReceiveAdid", sent.get(1).getString("action"));
        assertEquals(service.getAdId(), sent.get(1).getString("data"));
        assertEquals(service.getAdId(), AdvertisingManager.getInstance().getAdvertisingId());
    }
}
