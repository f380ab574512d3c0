/*
 * Runs on the main handler to load a built media source into the ExoPlayer and start it. It does
 * nothing when the player has no ExoPlayer by the time it runs.
 */
package app.playback;

import com.renvolia.framework.player.ExoStreamPlayer;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;

public final class PlayerPreparer implements Runnable {

 public final ExoStreamPlayer player;
 public final MediaSource mediaSource;


 public PlayerPreparer(ExoStreamPlayer player, MediaSource mediaSource) {
  super();
  this.player = player;
  this.mediaSource = mediaSource;
 }

 public final void run() {
  ExoStreamPlayer player = this.player;
  MediaSource mediaSource = this.mediaSource;
  ExoPlayer exoPlayer = player.exoPlayer;
  if(exoPlayer != null) {
   // Load events from the source go to the player's loadListener on mainHandler.
   mediaSource.addEventListener(player.mainHandler, player.loadListener);
   player.exoPlayer.addListener(player);
   // Play-when-ready is set before prepare, so playback begins once enough is buffered, with no
   // further call.
   player.exoPlayer.setPlayWhenReady(true);
   player.exoPlayer.setMediaSource(mediaSource);
   player.exoPlayer.prepare();
   // stateReportPending is cleared only when preparation actually started.
   player.stateReportPending = false;
  }
 }
}
