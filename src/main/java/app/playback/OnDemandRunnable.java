/*
 * Wraps an on-demand binder as a Runnable, so scheduled work runs through the binder's static
 * runScheduled hook.
 */
package app.playback;

import com.renvolia.framework.player.OnDemandServiceBinder;

public final class OnDemandRunnable implements Runnable {

 public final OnDemandServiceBinder owner;


 public OnDemandRunnable(OnDemandServiceBinder owner) {
  super();
  this.owner = owner;
 }

 public final void run() {
  OnDemandServiceBinder.runScheduled(this.owner);
 }
}
