package com.dalrolio.hit.Advertising;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Connection to the ad-id service. getBinder blocks the calling thread until the service is
 * connected, so it must not run on the main thread, which delivers the connection.
 */
public class AdvertisingConnection implements ServiceConnection {
    private final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<>(1);
    private boolean retrieved = false;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        queue.offer(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    public IBinder getBinder() throws InterruptedException {
        if (retrieved) {
            throw new IllegalStateException("The binder was already taken");
        }
        retrieved = true;
        return queue.take();
    }
}
