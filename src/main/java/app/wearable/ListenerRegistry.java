/*
 * Holds a map of listener stubs and, given a service binder, registers each stored ListenerStub
 * with that service again. The binder becomes the local WearableService when queryLocalInterface
 * returns one; otherwise it is wrapped in a WearableServiceProxy. All addListener calls share one
 * NoopStatusCallback, so the service's replies are ignored. The whole pass runs while holding the
 * map's own lock.
 */
package app.wearable;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.wearable.internal.zzd;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ListenerRegistry<T> {
    public final HashMap listeners = new HashMap<>();

    public final void reregisterAll(IBinder binder) {
        synchronized (this.listeners) {
            WearableService wearableService;
            if (binder == null) {
                wearableService = null;
            } else {
                IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.wearable.internal.IWearableService");
                wearableService = queryLocalInterface instanceof WearableService ? (WearableService) queryLocalInterface : new WearableServiceProxy(binder);
            }
            StateListener noopStatusCallback = new NoopStatusCallback();
            for (Map.Entry entry : (Set<Map.Entry>) this.listeners.entrySet()) {
                ListenerStub listener = (ListenerStub) entry.getValue();
                try {
                    wearableService.addListener(noopStatusCallback, new zzd(listener));
                    // Level 3 is Log.DEBUG.
                    if (Log.isLoggable("WearableClient", 3)) {
                        String keyText = String.valueOf(entry.getKey());
                        String listenerText = String.valueOf(listener);
                        new StringBuilder((keyText.length() + 27) + listenerText.length());
                    }
                } catch (RemoteException e) {
                    String keyText = String.valueOf(entry.getKey());
                    String listenerText = String.valueOf(listener);
                    new StringBuilder((keyText.length() + 32) + listenerText.length());
                    Log.w("WearableClient", "Could not add listener again for key " + keyText + ": " + listenerText, e);
                }
            }
        }
    }
}
