/*
 * Speaks to the ad-id service through raw binder transactions. Each call obtains a request and a
 * reply Parcel, writes the interface token, makes a blocking transaction and rethrows any remote
 * error. It then reads the answer and recycles both parcels in finally.
 */
package com.dalrolio.hit.Advertising;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the ad-id service's binder: transaction 1 answers the id, 2 the limit-tracking flag.
 */
public class AdvertisingInterface implements IInterface {
    /**
     * Written at the head of every request; it must match the interface name the service expects.
     */
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    private final IBinder binder;

    public AdvertisingInterface(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    public String getId() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            binder.transact(1, data, reply, 0);
            // Must come before reading the result: it throws if the service reported an error and
            // otherwise moves past the reply header.
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public boolean isLimitAdTrackingEnabled(boolean paramBoolean) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // The flag travels as an int, 1 for true; the reply's int is read back as true when
            // nonzero.
            data.writeInt(paramBoolean ? 1 : 0);
            binder.transact(2, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
