/*
 * Checks SDKLog's default level through Robolectric's ShadowLog: an error call is logged once at
 * ERROR with the same throwable object, and a debug call on that tag writes nothing.
 */
package com.dalrolio.chat.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SDKLogTest {

    @Test
    public void theDefaultErrorLevelKeepsAnErrorWithItsThrowableAndDropsDebug() {
        IllegalStateException failure = new IllegalStateException("db closed");
        SDKLog.e("SDKLogTest", "query failed", failure);
        SDKLog.d("SDKLogTest", "opening");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SDKLogTest");
        // One entry only: the debug call must be dropped.
        assertEquals(1, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertSame(failure, logs.get(0).throwable);
    }
}
