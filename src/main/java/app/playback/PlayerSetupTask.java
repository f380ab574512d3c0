/*
 * Builds the ExoPlayer for an on-demand player wrapper and stores it in the wrapper's player
 * field, which the prepare, seek and release tasks check for null. It wires an adaptive track
 * selector, renderers that can also use extension decoders, a bandwidth meter, a fixed-size load
 * control and music audio attributes. It then registers the wrapper as player and analytics
 * listener, along with an event logger. It must run before the prepare task, or that task finds no
 * player and does nothing.
 */
package app.playback;

import android.content.Context;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.EventLogger;
import com.renvolia.framework.player.OnDemandExoPlayer;
import com.renvolia.framework.player.OnDemandService;

public final class PlayerSetupTask implements Runnable {

    public final OnDemandExoPlayer player;
    public final OnDemandService onDemandService;

    public PlayerSetupTask(final OnDemandExoPlayer player, final OnDemandService onDemandService) {
        this.player = player;
        this.onDemandService = onDemandService;
    }

    @Override
    public final void run() {
        final AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        final DefaultTrackSelector trackSelector = new DefaultTrackSelector(onDemandService, trackSelectionFactory);
        final DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(onDemandService);
        // ON adds extension renderers when they are available but ranks them after the built-in
        // decoders.
        renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
        final Context context = onDemandService == null ? null : onDemandService.getApplicationContext();

        // Initial bitrate estimates for the network's country (the locale's when the network has
        // none), 1 Mbit/s for an unknown network type.
        final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();

        final ExoPlayer.Builder builder = new ExoPlayer.Builder(onDemandService, renderersFactory);
        builder.setTrackSelector(trackSelector);

        BufferConfig.getInstance();
        // Buffers at least 50 s and at most 50 s, starts playback once 2.5 s are buffered, and
        // needs 5 s after a rebuffer.
        final DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setAllocator(new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE))
                .setBufferDurationsMs(50000, 50000, 2500, 5000)
                .build();

        builder.setLoadControl(loadControl);
        builder.setBandwidthMeter(bandwidthMeter);

        player.player = builder.build();
        player.player.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC).setUsage(C.USAGE_MEDIA).build(), false);
        player.player.addListener(player);
        player.player.addAnalyticsListener(player);
        // EventLogger writes player and track events to logcat.
        player.player.addAnalyticsListener(new EventLogger(trackSelector));
    }
}
