package app.playback;

import com.renvolia.framework.player.ExoStreamPlayer;

import z7.g1_2;

public final class PlayerPreparer implements Runnable {

 public final ExoStreamPlayer player;
 public final com.google.android.exoplayer2.source.j_2 mediaSource;


 public PlayerPreparer(ExoStreamPlayer player, com.google.android.exoplayer2.source.a_2 mediaSource) {
  super();
  this.player = player;
  this.mediaSource = mediaSource;
 }

 public final void run() {
  ExoStreamPlayer player = this.player;
  com.google.android.exoplayer2.source.j_2 mediaSource = this.mediaSource;
  g1_2 exoPlayer = player.exoPlayer;
  if(exoPlayer != null) {
   // Load events go to loadListener on mainHandler. The listener is attached before the source is
   // set and prepared, so prepare's events reach it.
   mediaSource.b(player.mainHandler, player.loadListener);
   player.exoPlayer.z(player);
   player.exoPlayer.k(true);
   player.exoPlayer.q0(mediaSource);
   player.exoPlayer.prepare();
   player.stateReportPending = false;
  }
 }
}
