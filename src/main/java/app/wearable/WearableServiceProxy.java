/*
 * Implements WearableService over a remote binder. Each method obtains a Parcel, writes the
 * interface token and writes the callback as a strong binder. It then appends its arguments and
 * passes the parcel to transact with a method-specific code. Parcelable requests are preceded by
 * the int 1, the usual AIDL marker for a non-null parcelable, before their own writeToParcel
 * output. Strings, ints and byte arrays are written directly.
 */
package app.wearable;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import binder.BaseProxy;
import binder.ParcelHelper;

import com.google.android.gms.wearable.internal.zzd;
import com.google.android.gms.wearable.internal.zzfw;

public final class WearableServiceProxy extends BaseProxy implements WearableService {


    public WearableServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.wearable.internal.IWearableService");
    }

    @Override
    public final void putDataItem(ConditionalRemovalCallback conditionalRemovalCallback, zzfw request) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        // The interface token must come first, so the receiving side can check the descriptor
        // before reading any arguments.
        parcel.writeInterfaceToken(descriptor);
        int initToken = ParcelHelper.initToken;
        // Written as a strong binder, which requires the callback to be an IBinder and lets the
        // service call back into this process through it.
        parcel.writeStrongBinder(conditionalRemovalCallback);
        parcel.writeInt(1);
        request.writeToParcel(parcel, 0);
        transact(17, parcel);
    }

    @Override
    public final void getAllDataItems(DataItemsCallback dataItemsCallback) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        int initToken = ParcelHelper.initToken;
        parcel.writeStrongBinder(dataItemsCallback);
        transact(15, parcel);
    }

    @Override
    public final void sendMessageToNode(StatusResultCallback statusResultCallback, String nodeId, String path, byte[] data) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        int initToken = ParcelHelper.initToken;
        parcel.writeStrongBinder(statusResultCallback);
        parcel.writeString(nodeId);
        parcel.writeString(path);
        // writeByteArray writes the length before the bytes, and a null array is written as length
        // -1.
        parcel.writeByteArray(data);
        transact(12, parcel);
    }

    @Override
    public final void addListener(StateListener stateListener, zzd request) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        int initToken = ParcelHelper.initToken;
        parcel.writeStrongBinder(stateListener);
        parcel.writeInt(1);
        request.writeToParcel(parcel, 0);
        transact(16, parcel);
    }

    @Override
    public final void getCapability(CapabilityCallback capabilityCallback, String capability, int filter) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        int initToken = ParcelHelper.initToken;
        parcel.writeStrongBinder(capabilityCallback);
        parcel.writeString(capability);
        parcel.writeInt(filter);
        transact(42, parcel);
    }
}
