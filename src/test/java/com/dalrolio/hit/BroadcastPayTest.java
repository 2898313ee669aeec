/*
 * Tests BroadcastHelper.ReceiveBroadcastMessage under Robolectric: which action names it accepts,
 * its 0 or -1 return codes, and what GooglePlayPay sends back to Unity when billing yields
 * nothing. setUp installs a UnityPlayer receiver before either object is initialised. Each message
 * they send is checked for its target object and method, then stored, parsed, in sent. Each test
 * drives actions in sequence, registering SKU types before querying or paying, and asserts on
 * sent.
 */
package com.dalrolio.hit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalrolio.hit.broadcast.BroadcastHelper;
import com.dalrolio.hit.pay.GooglePlayPay;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BroadcastPayTest {
    /**
     * Messages Unity would receive, parsed, in arrival order; JUnit builds a new test instance per
     * test method, so each test starts with an empty list.
     */
    private final List<JSONObject> sent = new ArrayList<>();
    private final BroadcastHelper helper = BroadcastHelper.getInstance();

    @Before
    public void setUp() {
        // An unparseable message's JSONException is wrapped as AssertionError so the test fails; a
        // failing assertEquals is an Error, not an Exception, and passes through the catch
        // unchanged.
        UnityPlayer.setReceiver((object, method, message) -> {
            try {
                assertEquals("BroadcastHelper", object);
                assertEquals("ReceiveBroadcastMessage", method);
                sent.add(new JSONObject(message));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        helper.init();
        // The payment object gets a plain Robolectric activity that setup() has taken through
        // create, start and resume.
        GooglePlayPay.getInstance().init(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        // Clears the receiver so messages from later tests are not appended to this instance's
        // list.
        UnityPlayer.setReceiver(null);
    }

    @Test
    public void dispatchesByClassNameAndRejectsUnknownNamesAndNullData() {
        // Registration is accepted with 0; an unknown action name or null data returns -1, and
        // none of the three calls sends anything to Unity.
        assertEquals(0, helper.ReceiveBroadcastMessage("ActionRegisterSkuType", "inapp,subs"));
        assertEquals(-1, helper.ReceiveBroadcastMessage("ActionUnknown", "inapp"));
        assertEquals(-1, helper.ReceiveBroadcastMessage("ActionRegisterSkuType", null));
        assertTrue(sent.isEmpty());
    }

    @Test
    public void unpaidBillingAnswersFailuresToUnity() throws Exception {
        helper.ReceiveBroadcastMessage("ActionRegisterSkuType", "inapp,subs");

        // The data is a type followed by SKU ids; with nothing from billing, the test expects one
        // QuerySkuDetailsCallBack to PayHandleData carrying "-1".
        assertEquals(0, helper.ReceiveBroadcastMessage("ActionQuerySkuDetails", "INAPP,gem_100,gem_500"));
        assertEquals(1, sent.size());
        assertEquals("PayHandleData", sent.get(0).getString("clazzName"));
        assertEquals("QuerySkuDetailsCallBack", sent.get(0).getString("action"));
        assertEquals("-1", sent.get(0).getString("data"));

        // A SUBS purchase query is expected to answer, as the second message, with ConsumeCallBack
        // and data "-1,0".
        assertEquals(0, helper.ReceiveBroadcastMessage("ActionQueryPurchases", "SUBS"));
        assertEquals(2, sent.size());
        assertEquals("ConsumeCallBack", sent.get(1).getString("action"));
        assertEquals("-1,0", sent.get(1).getString("data"));

        // No SKU details were returned, so paying launches nothing and tells Unity nothing.
        assertEquals(0, helper.ReceiveBroadcastMessage("ActionPay", "gem_100"));
        assertEquals(2, sent.size());
    }

    @Test
    public void payRulesRejectShortSkuListsAndUnregisteredTypes() {
        // Only inapp is registered here, so the SUBS query below names an unregistered type.
        helper.ReceiveBroadcastMessage("ActionRegisterSkuType", "inapp");
        // A type with no SKU after it is refused with -1.
        assertEquals(-1, helper.ReceiveBroadcastMessage("ActionQuerySkuDetails", "INAPP"));
        // The return value is not checked; the test only asserts that nothing reached Unity.
        helper.ReceiveBroadcastMessage("ActionQueryPurchases", "SUBS");
        assertTrue(sent.isEmpty());
    }
}
