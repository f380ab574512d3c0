/*
 * Declares the binder interface for the wearable service with five calls. Each takes a callback
 * object that receives the reply, plus the request's own arguments. Every method may throw
 * RemoteException. WearableServiceProxy implements it over a remote binder.
 */
package app.wearable;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.wearable.internal.zzd;
import com.google.android.gms.wearable.internal.zzfw;

public interface WearableService extends IInterface {
    void getAllDataItems(DataItemsCallback dataItemsCallback) throws RemoteException;
    void putDataItem(ConditionalRemovalCallback conditionalRemovalCallback, zzfw request) throws RemoteException;
    void getCapability(CapabilityCallback capabilityCallback, String capability, int filter) throws RemoteException;
    void addListener(StateListener stateListener, zzd request) throws RemoteException;
    void sendMessageToNode(StatusResultCallback statusResultCallback, String nodeId, String path, byte[] data) throws RemoteException;

}
