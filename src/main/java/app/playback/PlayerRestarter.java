/*
 * Stops the ExoPlayer if one exists, marks artwork as loaded and refreshes the player state.
 * Unless keepAliveOnPause is set, it then also runs the pause handling.
 */
package app.playback;

import com.renvolia.framework.player.ExoStreamPlayer;
import com.renvolia.framework.player.StreamingServiceBinder;

import com.google.android.exoplayer2.ExoPlayer;

public final class PlayerRestarter implements Runnable {

 public final ExoStreamPlayer player;


 public PlayerRestarter(ExoStreamPlayer player) {
  super();
  this.player = player;
 }

 public final void run() {
  ExoStreamPlayer player = this.player;
  ExoPlayer exoPlayer = player.exoPlayer;
  if(exoPlayer != null) {
   exoPlayer.stop();
   player.artworkLoaded = true;
   player.updateState();
   if(!StreamingServiceBinder.keepAliveOnPause) {
    player.handlePause();
   }
  }
 }
}
