package app.playback;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.renvolia.framework.player.ExoStreamPlayer;
import com.renvolia.framework.player.StreamingService;

import z7.g1_2;

/**
 * Builds the player's ExoPlayer, taking load-control durations from BufferConfig.
 */
public final class PlayerSetup implements Runnable {

 public final ExoStreamPlayer player;
 public final StreamingService service;
 public final z7.n_2 renderersFactory;
 public final DefaultTrackSelector trackSelector;
 public final ca.c_2 loadControl;


 public PlayerSetup(ExoStreamPlayer player, StreamingService service, z7.n_2 renderersFactory, DefaultTrackSelector trackSelector, ca.l_2 loadControl) {
  super();
  this.player = player;
  this.service = service;
  this.renderersFactory = renderersFactory;
  this.trackSelector = trackSelector;
  this.loadControl = loadControl;
 }

 public final void run() {
  ExoStreamPlayer player = this.player;
  StreamingService service = this.service;
  z7.n_2 renderersFactory = this.renderersFactory;
  DefaultTrackSelector trackSelector = this.trackSelector;
  ca.c_2 loadControl = this.loadControl;
  g1_2.a_2 builder = new g1_2.a_2(service, renderersFactory);
  ea.a_2.d(!builder.s);
  builder.d = trackSelector;
  // The values are copied when this runs, so later BufferConfig changes affect only players built
  // afterwards.
  BufferConfig config = BufferConfig.getInstance();
  ca.j_2 allocator = new ca.j_2();
  ea.a_2.d(!false);
  int minBufferMs = config.minBufferMs;
  int maxBufferMs = config.maxBufferMs;
  int bufferForPlaybackMs = config.bufferForPlaybackMs;
  int bufferForPlaybackAfterRebufferMs = config.bufferForPlaybackAfterRebufferMs;
  ea.a_2.d(!false);
  // Each check names a value and its bound. The defaults fit: 2500 and 5000 are at least 0 and at
  // most minBufferMs 50000, which is no greater than maxBufferMs 50000.
  z7.l_2.a("bufferForPlaybackMs", bufferForPlaybackMs, 0, "0");
  z7.l_2.a("bufferForPlaybackAfterRebufferMs", bufferForPlaybackAfterRebufferMs, 0, "0");
  z7.l_2.a("minBufferMs", minBufferMs, bufferForPlaybackMs, "bufferForPlaybackMs");
  z7.l_2.a("minBufferMs", minBufferMs, bufferForPlaybackAfterRebufferMs, "bufferForPlaybackAfterRebufferMs");
  z7.l_2.a("maxBufferMs", maxBufferMs, minBufferMs, "minBufferMs");
  ea.a_2.d(!false);
  ea.a_2.d(!false);
  ea.a_2.d(!false);
  z7.l_2 defaultLoadControl = new z7.l_2(allocator, minBufferMs, maxBufferMs, bufferForPlaybackMs, bufferForPlaybackAfterRebufferMs, -1, false);
  ea.a_2.d(!builder.s);
  builder.f = defaultLoadControl;
  ea.a_2.d(!builder.s);
  builder.g = loadControl;
  (player.exoPlayer = builder.a()).p0(new b8.e_2(2, 1));
  // exoPlayer is assigned in the line above, before any of these calls read it back.
  g1_2 exoPlayer = player.exoPlayer;
  exoPlayer.j.add(player);
  player.exoPlayer.z(player);
  player.exoPlayer.i0(player);
  player.exoPlayer.i0(new ea.i_2(trackSelector));
 }
}
