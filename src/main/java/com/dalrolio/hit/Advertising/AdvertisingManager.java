/*
 * Collects the device country and advertising ID on a background thread and pushes them to Unity
 * through BroadcastHelper. startLancherAdid stores the Context and hands this singleton, which is
 * itself a Runnable, to a new single-thread executor. run first reports the country, then confirms
 * the Play Store package exists and binds to the Google Play services advertising-ID service. It
 * reads the ID and the tracking-limit flag through AdvertisingInterface, broadcasts the ID, then
 * unbinds. The getters return what a run last stored, so they give "" and false until one has read
 * them.
 */
package com.dalrolio.hit.Advertising;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dalrolio.hit.broadcast.BroadcastHelper;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdvertisingManager implements Runnable
{

    private static final String TAG = AdvertisingManager.class.getName();

    /**
     * These strings travel as clazzName and action so the Unity side can route each value.
     */
    private static final String UNITY_CLAZZ = "ElexCSBI";
    private static final String UNITY_ADID = "ReceiveAdid";
    private static final String  UNITY_COUNTRY = "ReceiveCountry";
    private static final String  UNITY_COUNTRY_ID = "ReceiveCountryId";

    private String adid = "";
    private boolean limitAdTrackingEnabled;
    private Context context;

    private AdvertisingManager()
    {
    }

    /**
     * The holder class Create is loaded on the first getInstance call, which builds the single
     * instance at that point.
     */
    public static AdvertisingManager getInstance()
    {
        return Create.instance;
    }

    /**
     * 广告Id
     */
    public String getAdvertisingId()
    {
        return adid;
    }

    /**
     * 跟踪限制
     */
    public boolean isLimitAdTrackingEnabled()
    {
        return limitAdTrackingEnabled;
    }


    /**
     * The context must be assigned before execute, because run reads it on the worker thread. Each
     * call starts another executor and another run, and all runs write the same adid field.
     */
    public void startLancherAdid(Context context)
    {
        Log.i(TAG, "AdvertisingManager startLancherAdid");
        this.context = context;
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(this);
    }

    @Override
    public void run()
    {
        try
        {
            Log.i(TAG, "AdvertisingManager run");
            getCountryCode();

            // This only trips when run is invoked directly on the main thread. The country has
            // already been broadcast by then, and the exception ends in the outer catch.
            if (Looper.getMainLooper() == Looper.myLooper())
            {
                throw new IllegalStateException(
                        "Cannot call in the main thread, You must call in the other thread");
            }
            
            // getPackageInfo throws NameNotFoundException when the Play Store is absent, which
            // skips binding and goes straight to the logging catch.
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            Log.i(TAG, "AdvertisingManager AdvertisingConnection");
            AdvertisingConnection connection = new AdvertisingConnection();
            Intent intent = new Intent(
                    "com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");

            Log.i(TAG, "AdvertisingManager bindService");
            // If the bind fails, nothing is broadcast, adid keeps its previous value, and no
            // unbind is needed.
            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE))
            {
                try
                {
                    Log.i(TAG, "AdvertisingManager AdvertisingInterface");
                    AdvertisingInterface adInterface = new AdvertisingInterface(connection.getBinder());
                    adid = adInterface.getId();
                    limitAdTrackingEnabled = adInterface.isLimitAdTrackingEnabled(true);

                    Log.i(TAG, "AdvertisingManager UNITY_CLAZZ, UNITY_ADID, adid");
                    BroadcastHelper.getInstance().SendBroadcastMessage(UNITY_CLAZZ, UNITY_ADID, adid);
                }

                catch (Exception exception)
                {
                    // Rethrowing lets the finally block unbind first; the outer catch then logs
                    // the exception.
                    throw exception;
                } finally
                {
                    context.unbindService(connection);
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * For a default locale such as en_US, "US" is sent with action ReceiveCountry. Only when the
     * locale has no country is the SIM ISO code used, for example "de" uppercased to "DE" and sent
     * as ReceiveCountryId.
     */
    private void getCountryCode() {
        String country = Locale.getDefault().getCountry();
        if (country != null && !country.isEmpty()) {
            BroadcastHelper.getInstance().SendBroadcastMessage(UNITY_CLAZZ, UNITY_COUNTRY, country);
            return;
        }

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String CountryID = tm.getSimCountryIso().toUpperCase();
        Log.d(TAG, "CountryID--->>>" + CountryID);
        BroadcastHelper.getInstance().SendBroadcastMessage(UNITY_CLAZZ, UNITY_COUNTRY_ID, CountryID);
    }

    /**
     * Holds the lazily created singleton instance returned by getInstance.
     */
    private static class Create{
        private static AdvertisingManager instance
                = new AdvertisingManager();
    }
}
