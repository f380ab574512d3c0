/*
 * Builds and configures the ExoPlayer for a stream player. It uses the given service as context,
 * with the given renderers factory, track selector and bandwidth meter. Buffer durations from the
 * shared BufferConfig feed a DefaultLoadControl whose allocator trims on reset and uses the
 * default segment size. The built player gets music/media audio attributes and registers the
 * stream player as event and analytics listener, plus an EventLogger tied to the track selector.
 */
package app.playback;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.EventLogger;
import com.renvolia.framework.player.ExoStreamPlayer;
import com.renvolia.framework.player.StreamingService;


public final class PlayerSetup implements Runnable {

 public final ExoStreamPlayer player;
 public final StreamingService service;
 public final DefaultRenderersFactory renderersFactory;
 public final DefaultTrackSelector trackSelector;
 public final DefaultBandwidthMeter bandwidthMeter;


 public PlayerSetup(ExoStreamPlayer player, StreamingService service, DefaultRenderersFactory renderersFactory, DefaultTrackSelector trackSelector, DefaultBandwidthMeter bandwidthMeter) {
  super();
  this.player = player;
  this.service = service;
  this.renderersFactory = renderersFactory;
  this.trackSelector = trackSelector;
  this.bandwidthMeter = bandwidthMeter;
 }

 public final void run() {
  ExoStreamPlayer player = this.player;
  StreamingService service = this.service;
  DefaultRenderersFactory renderersFactory = this.renderersFactory;
  DefaultTrackSelector trackSelector = this.trackSelector;
  DefaultBandwidthMeter bandwidthMeter = this.bandwidthMeter;
  ExoPlayer.Builder builder = new ExoPlayer.Builder(service, renderersFactory);
  builder.setTrackSelector(trackSelector);
  // The values are read when this runs, so changes made to the shared BufferConfig beforehand
  // apply to this player.
  BufferConfig config = BufferConfig.getInstance();
  int minBufferMs = config.minBufferMs;
  int maxBufferMs = config.maxBufferMs;
  int bufferForPlaybackMs = config.bufferForPlaybackMs;
  int bufferForPlaybackAfterRebufferMs = config.bufferForPlaybackAfterRebufferMs;
  // The builder checks each value against its bound. The defaults fit: 2500 and 5000 are at least
  // 0 and at most minBufferMs 50000, which is no greater than maxBufferMs 50000.
  DefaultLoadControl defaultLoadControl = new DefaultLoadControl.Builder()
          .setAllocator(new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE))
          .setBufferDurationsMs(minBufferMs, maxBufferMs, bufferForPlaybackMs, bufferForPlaybackAfterRebufferMs)
          .build();
  // The load control and bandwidth meter must be set before build, since the builder fixes them in
  // the player it creates.
  builder.setLoadControl(defaultLoadControl);
  builder.setBandwidthMeter(bandwidthMeter);
  (player.exoPlayer = builder.build()).setAudioAttributes(new AudioAttributes.Builder()
          .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC).setUsage(C.USAGE_MEDIA).build(), false);
  // The same stream player object is registered both as a player event listener and as an
  // analytics listener.
  player.exoPlayer.addListener(player);
  player.exoPlayer.addAnalyticsListener(player);
  player.exoPlayer.addAnalyticsListener(new EventLogger(trackSelector));
 }
}
