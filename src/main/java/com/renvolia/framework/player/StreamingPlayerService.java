/*
 * Owns the MediaPlayer for a live stream. startPlayback builds a fresh player, wires its error,
 * info, prepared and completion listeners, and hands the chosen URL to a PlaybackStarter thread.
 * playUrl or playThroughProxy then set the data source and call prepareAsync, after which
 * PreparedListener starts the audio. playThroughProxy routes the stream through a local
 * IcyStreamServer, and the service observes that server so metadata strings are queued and posted
 * after a delay equal to the measured buffering time. stopPlayback and destroy release the player,
 * the pending metadata and the notifications, and destroy also shuts down the proxy.
 */
package com.renvolia.framework.player;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.net.Uri;

import com.bauermedia.radioborders.R;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

import app.feed.HostTimestamp;
import app.notification.NotificationManager2;
import app.playback.IcyStreamServer;
import app.playback.IdleBufferingListener;
import app.playback.MediaPlayerReleaser;
import app.playback.PlaybackStarter;
import app.playback.StreamCompletionListener;
import app.playback.StreamErrorListener;

/**
 * android.media.MediaPlayer streaming service, to be used in conjunction with the StreamingServiceBinder.
 * Streams can optionally be played while a local proxy server is running.
 */

public final class StreamingPlayerService extends StreamingServiceBinder implements Observer {

    // Local proxy server
    public IcyStreamServer localProxy;

    /**
     * Release the android.media.MediaPlayer resources and stop the service.
     */
    @Override
    public void destroy() {
        if (mediaPlayer != null) {
            stopPlayback();
        }

        // The proxy is stopped by clearing its running flag and interrupting its thread, without
        // waiting for the thread to end as playThroughProxy does.
        if (localProxy != null) {
            localProxy.running = false;
            if (localProxy.thread != null)
                localProxy.thread.interrupt();
            localProxy.deleteObservers();
            localProxy = null;
        }

        // Cancels the player notification before the service stops itself.
        if (notificationSink != null)
            ((NotificationManager2) notificationSink).cancel(NotificationManager2.NOTIFICATION_ID);

        if (service != null)
            service.stopSelf();
    }

    @Override
    public boolean isPlaying() {
        // Returns false when no player exists, for example after stopPlayback has set mediaPlayer
        // to null.
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @SuppressLint("NewApi")
    public void playUrl(String string) throws IOException, URISyntaxException, UnknownHostException {
        // set url and connect to it asynchronously
        try {
            // MediaPlayer accepts a data source only in its idle state and throws
            // IllegalStateException otherwise. reset returns it to idle so the second attempt can
            // succeed. When request headers are present, the Context and Uri overload is needed to
            // pass them.
            if (requestHeaders == null)
                mediaPlayer.setDataSource(string);
            else
                mediaPlayer.setDataSource(context, Uri.parse(string), requestHeaders);
        } catch (IllegalStateException ex) {
            mediaPlayer.reset();

            if (requestHeaders == null)
                mediaPlayer.setDataSource(string);
            else
                mediaPlayer.setDataSource(context, Uri.parse(string), requestHeaders);
        }
        // Preparation finishes in a callback to PreparedListener, which starts playback and
        // computes bufferingTime from the bufferingStartTime stamped below.
        mediaPlayer.prepareAsync();

        ((NotificationManager2) notificationSink).update(notificationIcon, notificationArtwork, context.getString(R.string.notification_buffering), notificationTitle, notificationText, isPlaying(), false);
        bufferingTime = 0;
        bufferingStartTime = new Date().getTime();
    }

    @SuppressLint("NewApi")
    public void playThroughProxy(String string) throws IOException, URISyntaxException, UnknownHostException, NumberFormatException {
        // Any previous proxy is shut down first and given up to 5 seconds to finish, so only one
        // local server is bound and observed at a time.
        if (localProxy != null) {
            localProxy.running = false;
            Thread proxyThread = localProxy.thread;
            if (proxyThread == null) {
                throw new IllegalStateException("Cannot stop proxy; it has not been started.");
            }
            proxyThread.interrupt();
            try {
                localProxy.thread.join(5000L);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            localProxy.deleteObservers();
            localProxy = null;
        }
        IcyStreamServer proxy = new IcyStreamServer();
        localProxy = proxy;

        try {
            (proxy.serverSocket = new ServerSocket(proxy.port, 0, InetAddress.getByAddress(new byte[]{127, 0, 0, 1}))).setSoTimeout(5000);
            // The bound port replaces the requested one, which matters when the request was 0 and
            // the system picked a free port.
            proxy.port = proxy.serverSocket.getLocalPort();
        } catch (Exception ex) {
            ex.getMessage();
        }

        localProxy.userAgent = userAgent;
        if (localProxy.serverSocket == null) {
            localProxy = null;
            throw new IllegalStateException("Cannot start proxy; it has not been initialized.");
        }
        (localProxy.thread = new Thread(localProxy)).start();
        localProxy.addObserver(this);
        // proxy address (used as the data source)
        string = String.format("http://127.0.0.1:%d/%s", Integer.valueOf(localProxy.port), string);

        // set url and connect to it asynchronously
        ((NotificationManager2) notificationSink).update(notificationIcon, notificationArtwork, context.getString(R.string.notification_buffering), notificationTitle, notificationText, isPlaying(), false);
        try {
            if (requestHeaders == null)
                mediaPlayer.setDataSource(string);
            else
                mediaPlayer.setDataSource(context, Uri.parse(string), requestHeaders);
        } catch (IllegalStateException ex) {
            mediaPlayer.reset();

            if (requestHeaders == null)
                mediaPlayer.setDataSource(string);
            else
                mediaPlayer.setDataSource(context, Uri.parse(string), requestHeaders);
        }
        mediaPlayer.prepareAsync();

        ((NotificationManager2) notificationSink).update(notificationIcon, notificationArtwork, context.getString(R.string.notification_buffering), notificationTitle, notificationText, isPlaying(), false);
        bufferingTime = 0;
        bufferingStartTime = new Date().getTime();
    }

    /**
     * Resume a stream
     */
    @Override
    public void startPlayback() {
        boolean b = reconnecting;

        // A non-null playbackThread means a start is already under way, so repeated calls do
        // nothing until stopPlayback clears it.
        if (playbackThread == null) {
            String string = alternateUrl;

            // The alternate URL is used only when it is set and useStreamUrl is false; otherwise
            // streamUrl is used.
            if (string == null || useStreamUrl)
                string = streamUrl;

            reconnecting = b;
            cancelled = false;
            if (mediaPlayer != null) {
                // Each start gets a new MediaPlayer; the old one goes to MediaPlayerReleaser.
                // PreparedListener ignores callbacks from the old player because it no longer
                // matches mediaPlayer.
                new MediaPlayerReleaser(mediaPlayer).start();
            }
            ((NotificationManager2) notificationSink).update(notificationIcon, notificationArtwork, context.getString(R.string.notification_connecting), notificationTitle, notificationText, isPlaying(), false);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnErrorListener(new StreamErrorListener(StreamingPlayerService.this));
            mediaPlayer.setOnInfoListener(new PlaybackInfoListener(StreamingPlayerService.this));
            mediaPlayer.setOnBufferingUpdateListener(new IdleBufferingListener());
            mediaPlayer.setOnPreparedListener(new PreparedListener(this));
            mediaPlayer.setOnCompletionListener(new StreamCompletionListener(this));

            // The reconnecting flag captured on entry and the chosen URL go to PlaybackStarter,
            // which runs on this new thread.
            playbackThread = new Thread(new PlaybackStarter(this, b, string));
            playbackThread.start();

            if (playerStateListener != null)
                playerStateListener.onStateChanged(StreamingApplication.PlayerState.BUFFERING);
            broadcastState(StreamingApplication.PlayerState.BUFFERING, null);

            if (bufferingTimeout != null)
                startBufferingTimer();

            onBufferingStarted();

            setServiceActive(true);
        }
    }

    /**
     * Stops the playback of the stream and releases all of the resources of the android.media.MediaPlayer
     */
    @Override
    public void stopPlayback() {
        // Pending metadata is dropped so that titles queued for the stopped stream are not posted
        // later.
        metadataQueue.clear();
        metadataHandler.removeCallbacks(metadataRunnable);

        if (playbackThread != null) {
            playbackThread.interrupt();
            // Clearing this reference is what lets the next startPlayback call proceed.
            playbackThread = null;
        }

        if (mediaPlayer != null) {
            new MediaPlayerReleaser(mediaPlayer).start();
            mediaPlayer = null;
        }

        // With keepForeground set, the notification stays and only the connection state is reset;
        // otherwise notifications are cleared.
        if (keepForeground)
            resetConnectionState();
        else
            clearNotifications();

        if (playerStateListener != null)
            playerStateListener.onStateChanged(StreamingApplication.PlayerState.STOPPED);
        broadcastState(StreamingApplication.PlayerState.STOPPED, null);

        setServiceActive(false);
    }

    /**
     * @param observable       Observable
     * @param stringToResolved <i>(Object)</i> String
     */
    @Override
    public void update(Observable observable, Object stringToResolved) {
        // Handles only String payloads from the current proxy, and only while a state listener is
        // attached. Other observables or payload types are ignored.
        if (observable == localProxy && stringToResolved.getClass() == String.class && playerStateListener != null) {
            metadataQueue.add(new HostTimestamp((String) stringToResolved, new Date().getTime()));
            // Display is delayed by the buffering time: a bufferingTime of 1200 posts
            // metadataRunnable 1200 ms later. When nothing is playing, the entry is still queued
            // with its arrival time but nothing is posted.
            if (isPlaying()) metadataHandler.postDelayed(metadataRunnable, bufferingTime);
        }
    }
}
