/*
 * On media completion, marks the on-demand binder as not playing and notifies it stopped, then
 * continues playback if the binder asks for that.
 */
package app.playback;

import android.media.MediaPlayer;

import com.renvolia.framework.player.OnDemandServiceBinder;

public final class CompletionListener implements MediaPlayer.OnCompletionListener {

 public final OnDemandServiceBinder owner;


 public CompletionListener(OnDemandServiceBinder owner) {
  super();
  this.owner = owner;
 }

 public final void onCompletion(MediaPlayer player) {
  OnDemandServiceBinder binder = this.owner;
  binder.playing = false;
  binder.notifyStopped();
  OnDemandServiceBinder current = this.owner;
  // The flag is read after notifyStopped, so a change made during that call decides whether
  // playback continues.
  if(current.continueOnCompletion) {
   current.continuePlayback();
  }
 }
}
