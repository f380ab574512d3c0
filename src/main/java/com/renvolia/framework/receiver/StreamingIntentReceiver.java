/*
 * Receives media-button and audio-becoming-noisy broadcasts and turns them into service start
 * intents. onReceive uses on-demand handling when the application reports on-demand playback or an
 * on-demand session. Otherwise it uses live-streaming handling, but only when an application
 * instance exists. Each handler sends its command to AimChromecastService while AimChromecast
 * reports a connection, and to OnDemandService or StreamingService otherwise. Action strings are
 * the target service's package name, then ".action.", then a command word.
 */
package com.renvolia.framework.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Toast;

import com.renvolia.framework.chromecast.AimChromecast;
import com.renvolia.framework.chromecast.AimChromecastService;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.OnDemandService;
import com.renvolia.framework.player.StreamingService;

public class StreamingIntentReceiver extends BroadcastReceiver {

    /**
     * Returns the Java package of OnDemandService, com.renvolia.framework.player, so a stop
     * intent's action becomes com.renvolia.framework.player.action.STOP.
     */
    public static String getOnDemandPackage() {
        return OnDemandService.class.getPackage().getName();
    }

    /**
     * Same scheme for StreamingService, giving the prefix for live-stream commands.
     */
    public static String getStreamingPackage() {
        return StreamingService.class.getPackage().getName();
    }

    /**
     * Same scheme for the Chromecast service, using the package of AimChromecastService.
     */
    public static String getChromecastPackage() {
        return AimChromecastService.class.getPackage().getName();
    }

    public static void handleOnDemandMediaKey(Context context, Intent intent) {
        if (context != null && intent != null) {
            // Any action other than a media button returns after this block. A noisy-audio
            // broadcast, such as headphones being unplugged, shows a short toast and sends STOP to
            // OnDemandService, unless Chromecast is connected.
            if(!intent.getAction().equals("android.intent.action.MEDIA_BUTTON")) {
                if (intent.getAction().equals("android.media.AUDIO_BECOMING_NOISY")) {
                    Toast.makeText(context, "Headphones disconnected.", Toast.LENGTH_SHORT).show();
                    if (!AimChromecast.getInstance().isConnected()) {
                        context.startService(new Intent(getOnDemandPackage() + ".action.STOP", null, context, OnDemandService.class));
                    }
                }
                return;
            }

            // The key event travels in the EXTRA_KEY_EVENT extra of the media-button intent.
            KeyEvent keyEvent = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            // Only the key-down half of a press is handled, so each button press sends one command
            // instead of two.
            if(keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                return;
            }
            // Key codes without a case send nothing.
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                // The headset hook button acts as play/pause here; the streaming handler has no
                // case for it.
                case KeyEvent.KEYCODE_HEADSETHOOK:
                    // Chromecast receives the same PLAY_PAUSE command word as the local service
                    // would.
                    if (AimChromecast.getInstance().isConnected()) {
                        context.startService(new Intent(getChromecastPackage() + ".action.PLAY_PAUSE", null, context, AimChromecastService.class));
                    } else {
                        context.startService(new Intent(getOnDemandPackage() + ".action.PLAY_PAUSE", null, context, OnDemandService.class));
                    }
                    return;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    if (AimChromecast.getInstance().isConnected()) {
                        context.startService(new Intent(getChromecastPackage() + ".action.STOP", null, context, AimChromecastService.class));
                    } else {
                        context.startService(new Intent(getOnDemandPackage() + ".action.STOP", null, context, OnDemandService.class));
                    }
                    return;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    // Play while on-demand audio is already playing sends PAUSE_ONDEMAND, so the
                    // key acts as a toggle; otherwise PLAY is sent.
                    if (MainApplication.instance.isOnDemandPlaying()) {
                        if (AimChromecast.getInstance().isConnected()) {
                            context.startService(new Intent(getChromecastPackage() + ".action.PAUSE_ONDEMAND", null, context, AimChromecastService.class));
                        } else {
                            context.startService(new Intent(getOnDemandPackage() + ".action.PAUSE_ONDEMAND", null, context, OnDemandService.class));
                        }
                    } else {
                        if (AimChromecast.getInstance().isConnected()) {
                            context.startService(new Intent(getChromecastPackage() + ".action.PLAY", null, context, AimChromecastService.class));
                        } else {
                            context.startService(new Intent(getOnDemandPackage() + ".action.PLAY", null, context, OnDemandService.class));
                        }
                    }
                    return;
                // Pause sends PAUSE_ONDEMAND, while the stop case above sends STOP to the same
                // target.
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    if (AimChromecast.getInstance().isConnected()) {
                        context.startService(new Intent(getChromecastPackage() + ".action.PAUSE_ONDEMAND", null, context, AimChromecastService.class));
                    } else {
                        context.startService(new Intent(getOnDemandPackage() + ".action.PAUSE_ONDEMAND", null, context, OnDemandService.class));
                    }
                    return;
            }
        }
    }

    public static void handleStreamingMediaKey(Context context, Intent intent) {
        if (context != null && intent != null) {
            // Mirrors the on-demand handler, but sends the noisy-audio STOP to StreamingService.
            if(!intent.getAction().equals("android.intent.action.MEDIA_BUTTON")) {
                if (intent.getAction().equals("android.media.AUDIO_BECOMING_NOISY")) {
                    Toast.makeText(context, "Headphones disconnected.", Toast.LENGTH_SHORT).show();
                    if (!AimChromecast.getInstance().isConnected()) {
                        context.startService(new Intent(getStreamingPackage() + ".action.STOP", null, context, StreamingService.class));
                    }
                }
                return;
            }

            KeyEvent keyEvent = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            if(keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                return;
            }
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    if (AimChromecast.getInstance().isConnected()) {
                        context.startService(new Intent(getChromecastPackage() + ".action.PLAY_PAUSE", null, context, AimChromecastService.class));
                    } else {
                        context.startService(new Intent(getStreamingPackage() + ".action.PLAY_PAUSE", null, context, StreamingService.class));
                    }
                    return;
                // Next and previous are handled only here; the on-demand handler has no case for
                // them.
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    if (AimChromecast.getInstance().isConnected()) {
                        context.startService(new Intent(getChromecastPackage() + ".action.NEXT", null, context, AimChromecastService.class));
                    } else {
                        context.startService(new Intent(getStreamingPackage() + ".action.NEXT", null, context, StreamingService.class));
                    }
                    return;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    if (AimChromecast.getInstance().isConnected()) {
                        context.startService(new Intent(getChromecastPackage() + ".action.PREVIOUS", null, context, AimChromecastService.class));
                    } else {
                        context.startService(new Intent(getStreamingPackage() + ".action.PREVIOUS", null, context, StreamingService.class));
                    }
                    return;
                // Both stop and pause keys send STOP for the live stream.
                case KeyEvent.KEYCODE_MEDIA_STOP:
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    if (AimChromecast.getInstance().isConnected()) {
                        context.startService(new Intent(getChromecastPackage() + ".action.STOP", null, context, AimChromecastService.class));
                    } else {
                        context.startService(new Intent(getStreamingPackage() + ".action.STOP", null, context, StreamingService.class));
                    }
                    return;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    // Play acts as a toggle: if live audio is already playing, STOP is sent
                    // instead of PLAY.
                    if (MainApplication.instance.isLivePlaying()) {
                        if (AimChromecast.getInstance().isConnected()) {
                            context.startService(new Intent(getChromecastPackage() + ".action.STOP", null, context, AimChromecastService.class));
                        } else {
                            context.startService(new Intent(getStreamingPackage() + ".action.STOP", null, context, StreamingService.class));
                        }
                    } else {
                        if (AimChromecast.getInstance().isConnected()) {
                            context.startService(new Intent(getChromecastPackage() + ".action.PLAY", null, context, AimChromecastService.class));
                        } else {
                            context.startService(new Intent(getStreamingPackage() + ".action.PLAY", null, context, StreamingService.class));
                        }
                    }
                    return;
            }
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            // On-demand handling wins whenever on-demand audio is playing or an on-demand session
            // exists.
            boolean m = MainApplication.instance != null && (MainApplication.instance.isOnDemandPlaying() || MainApplication.instance.hasOnDemandSession());
            if (m) {
                handleOnDemandMediaKey(context, intent);
                return;
            }
            // After the first test has failed, this mainly catches a missing application instance;
            // the streaming handler runs only when MainApplication.instance exists.
            m = MainApplication.instance == null || MainApplication.instance.isOnDemandPlaying() || MainApplication.instance.hasOnDemandSession();
            if(m) {
                return;
            }
            handleStreamingMediaKey(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
