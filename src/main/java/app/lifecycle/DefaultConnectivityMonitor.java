/*
 * Watches network connectivity between onStart and onStop by registering a broadcast receiver for
 * connectivity changes, and tells the listener when the device comes back online. register seeds
 * isConnected from the current network state, and the receiver compares each new reading with that
 * stored value, so only real transitions act. isRegistered pairs each successful register with one
 * unregister, and onDestroy leaves both untouched.
 */
package app.lifecycle;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * A connectivity monitor that checks the connectivity state via a {@link BroadcastReceiver}.
 */
public final class DefaultConnectivityMonitor implements ConnectivityMonitor {
    public final Context context;

    public final ConnectivityListener listener;
    public boolean isConnected;
    public boolean isRegistered;

    public final ConnectivityReceiver connectivityReceiver =
            new ConnectivityReceiver();

    final class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only transitions matter: a repeat of the same state does nothing.
            boolean wasConnected = isConnected;
            isConnected = isNetworkConnected(context);
            if (wasConnected != isConnected) {
                if (Log.isLoggable("ConnectivityMonitor", Log.DEBUG)) {
                    boolean connected = isConnected;
                }

                com.bumptech.glide.k_2.b_2 requestListener = (com.bumptech.glide.k_2.b_2) listener;
                // Only a switch to connected calls the listener; losing the network just updates
                // the flag.
                if (isConnected) {
                    synchronized (requestListener.this$0) {
                        requestListener.a.b();
                    }
                }
            }
        }
    }

    public DefaultConnectivityMonitor(Context context, com.bumptech.glide.k_2.b_2 listener) {
        // The application context is kept so the receiver doesn't hold the caller's Activity after
        // that Activity goes away.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    private void register() {
        if (isRegistered) {
            return;
        }

        // Seeding here makes the first broadcast compare against the real state rather than the
        // false default.
        isConnected = isNetworkConnected(context);
        try {
            context.registerReceiver(
                    connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            // Set only after success: a SecurityException leaves it false, so onStop skips
            // unregistering and the next onStart tries again.
            isRegistered = true;
        } catch (SecurityException e) {
        }
    }

    private void unregister() {
        // Android throws if a receiver that isn't registered is removed, so unbalanced onStop
        // calls are ignored.
        if (!isRegistered) {
            return;
        }

        context.unregisterReceiver(connectivityReceiver);
        isRegistered = false;
    }

    @Override
    public final void onDestroy() {
        // Do nothing.
    }

    @Override
    public final void onStart() {
        register();
    }

    @Override
    public final void onStop() {
        unregister();
    }

    @SuppressLint("MissingPermission")
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        androidx.lifecycle.c_2.c(connectivityManager);
        NetworkInfo networkInfo;
        try {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (RuntimeException e) {
            // Assume a connection when the state can't be read.
            return true;
        }
        // No active network yields null and counts as disconnected.
        return networkInfo != null && networkInfo.isConnected();
    }
}
