package com.renvolia.framework.player;

import android.content.Context;

import com.renvolia.framework.controller.MainApplication;

import device.NetworkUtils;

import java.util.Observable;

/**
 * Polls connectivity, stream and player state on a separate thread
 * and notifies observers of changes
 */

public final class StateMonitor extends Observable implements Runnable {

    /**
     * Volatile so the run loop sees the null set by stopMonitoring and exits.
     */
    public volatile Thread thread;
    public String lastUrl = null;
    public StreamingApplication.PlayerState playerState = StreamingApplication.PlayerState.IDLE;
    public boolean lastConnected = true;
    public Context context;
    public StreamingApplication application;

    /**
     * The same object serves as both context source and StreamingApplication.
     */
    public StateMonitor(MainApplication mainApplication) {
        context = mainApplication.getApplicationContext();
        application = mainApplication;
    }

    /**
     * Call this to initialize a monitoring cycle, which is conducted on a separate thread
     */
    public synchronized void startMonitoring() {
        // Repeated calls while monitoring start no second thread.
        if (thread == null) {
            thread = new Thread(this);
            thread.setDaemon(true);
            thread.start();
        }
    }

    /**
     * Call this to end a monitoring cycle
     */
    public synchronized void stopMonitoring() {
        if (thread != null) {
            // The field is cleared before interrupt so the loop condition fails, and interrupt
            // cuts the sleep short.
            Thread tmpThread = thread;
            thread = null;
            tmpThread.interrupt();
        }
    }

    @Override
    public void run() {
        // Read once up front so the first poll reports only a real change.
        lastConnected = NetworkUtils.isConnected(context);
        // An older thread exits once the field points to another thread or null.
        while (Thread.currentThread() == thread) {
            // check for connectivity changes
            if (NetworkUtils.canCheckConnectivity(context)) {
                boolean bConnected = NetworkUtils.isConnected(context);
                if (lastConnected != bConnected) {
                    setChanged();
                    notifyObservers(bConnected);
                }
                lastConnected = bConnected;
            }

            // check for stream changes
            String string = application.streamUrl;
            if (string != null) {
                // Case-insensitive. A URL differing only in case is not reported, and a null URL
                // never is.
                if (lastUrl == null || !string.equalsIgnoreCase(lastUrl)) {
                    lastUrl = string;
                    setChanged();
                    notifyObservers(string);
                }
            }

            // check for state changes
            StreamingApplication.PlayerState tmpState = application.playerState;
            if (tmpState != playerState) {
                playerState = tmpState;
                setChanged();
                notifyObservers(playerState);
            }

            // check for error changes - only the first one is notified
            String sErr = application.errorMessage;
            // The error is consumed on every poll. The first one stops monitoring, so this loop
            // ends after this pass and STOPPED follows the Exception.
            application.errorMessage = null;
            if (sErr != null) {
                stopMonitoring();
                setChanged();
                notifyObservers(new Exception(sErr));
            }

            try {
                // 175 ms gives about 5.7 polls per second.
                Thread.sleep(175); // poll roughly 5 times a second
            } catch (InterruptedException ignored) {}
        }
        // STOPPED is always sent on exit, even if the last state was already STOPPED.
        setChanged();
        notifyObservers(StreamingApplication.PlayerState.STOPPED);
    }
}
