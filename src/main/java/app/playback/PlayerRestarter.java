package app.playback;

import com.renvolia.framework.player.ExoStreamPlayer;
import com.renvolia.framework.player.StreamingServiceBinder;

import z7.g1_2;

public final class PlayerRestarter implements Runnable {

 public final ExoStreamPlayer player;


 public PlayerRestarter(ExoStreamPlayer player) {
  super();
  this.player = player;
 }

 /**
  * Does nothing when exoPlayer is null. handlePause runs only when keepAliveOnPause is false.
  */
 public final void run() {
  ExoStreamPlayer player = this.player;
  g1_2 exoPlayer = player.exoPlayer;
  if(exoPlayer != null) {
   exoPlayer.B(false);
   player.artworkLoaded = true;
   player.updateState();
   if(!StreamingServiceBinder.keepAliveOnPause) {
    player.handlePause();
   }
  }
 }
}
