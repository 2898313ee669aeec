package com.google.android.gms.ads.identifier;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.UUID;

/**
 * Stand-in for Play services' ad-id service (a device service, not rebuilt). Its binder answers
 * transaction 1 with this device's ad id, made once per service, and 2 with limit-ad-tracking off.
 */
public class AdvertisingIdService extends Service {
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    private final String adId = UUID.randomUUID().toString();

    private final Binder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1 && code != 2) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            reply.writeNoException();
            if (code == 1) {
                reply.writeString(adId);
            } else {
                reply.writeInt(0);
            }
            return true;
        }
    };

    public String getAdId() {
        return adId;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
