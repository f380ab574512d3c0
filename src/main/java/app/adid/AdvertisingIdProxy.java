/*
 * Client side of a binder interface for an advertising identifier service. Each call packs the
 * interface token into a fresh Parcel and sends it through RemoteProxy.transactAndRead under a
 * fixed transaction code. It then reads one value from the reply and recycles the reply.
 */
package app.adid;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdProxy extends RemoteProxy implements AdvertisingIdService {
    public AdvertisingIdProxy(IBinder binder) {
        super(binder);
    }

    @Override
    public final boolean isLimitAdTrackingEnabled() throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        // Code 2 carries one int argument, 1, after the token; the other two calls send only the
        // token.
        data.writeInt(1);
        Parcel reply = transactAndRead(2, data);
        // Any nonzero int in the reply counts as true.
        boolean b = reply.readInt() != 0;
        reply.recycle();
        return b;
    }

    @Override
    public final String getId() throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        Parcel reply = transactAndRead(1, data);
        String uuid = reply.readString();
        reply.recycle();
        return uuid;
    }

    @Override
    public final boolean isAdTrackingDisabled() throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        Parcel reply = transactAndRead(6, data);
        boolean b = reply.readInt() != 0;
        reply.recycle();
        return b;
    }
}
