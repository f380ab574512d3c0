/*
 * Declares the three remote calls AdvertisingIdProxy implements; each may throw RemoteException
 * from the binder layer.
 */
package app.adid;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdService extends IInterface {
    public boolean isLimitAdTrackingEnabled() throws RemoteException;
    public String getId() throws RemoteException;
    public boolean isAdTrackingDisabled() throws RemoteException;
}
