/*
 * Handles media player errors. Only an error from the binder's current player is logged with its
 * codes; it then clears the current stream, stops the player and restarts it. The method always
 * returns false, so the platform treats the error as unhandled and also calls the completion
 * listener.
 */
package app.playback;

import android.media.MediaPlayer;

import com.renvolia.framework.player.StreamingServiceBinder;

import app.lifecycle.Logger;

public final class ErrorListener implements MediaPlayer.OnErrorListener {

 public final StreamingServiceBinder owner;


 public ErrorListener(StreamingServiceBinder owner) {
  super();
  this.owner = owner;
 }

 public final boolean onError(MediaPlayer player, int what, int extra) {
  // An error from a player that is no longer the binder's current one is ignored.
  if(player == this.owner.mediaPlayer) {
   StringBuilder message = new StringBuilder();
   message.append("onError [");
   message.append(what);
   message.append("] with extra [");
   message.append(extra);
   message.append("]");
   Logger.logDebug(message.toString());
   StreamingServiceBinder binder = this.owner;
   binder.currentStream = null;
   binder.stopPlayer();
   this.owner.restartPlayer();
  }

  return false;
 }
}
