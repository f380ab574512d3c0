/*
 * Wraps a streaming binder as a Runnable, so scheduled work runs through the binder's static
 * runScheduled hook.
 */
package app.playback;

import com.renvolia.framework.player.StreamingServiceBinder;

public final class BinderRunnable implements Runnable {

 public final StreamingServiceBinder owner;


 public BinderRunnable(StreamingServiceBinder owner) {
  super();
  this.owner = owner;
 }

 public final void run() {
  StreamingServiceBinder.runScheduled(this.owner);
 }
}
