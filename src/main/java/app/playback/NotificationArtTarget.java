package app.playback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.renvolia.framework.player.StreamingServiceBinder;

import app.notification.NotificationManager2;
import app.notification.NotificationSink;
import e6.c_2;
import f6.d_2;

public final class NotificationArtTarget extends c_2 {

 public final StreamingServiceBinder owner;


 public NotificationArtTarget(StreamingServiceBinder owner) {
  super();
  this.owner = owner;
 }

 /**
  * Keeps the bitmap on the binder and marks artwork loaded. When a sink exists, it redraws the
  * notification with the current title, subtitle, play state and ongoing flag.
  */
 public final void i(Object resource, d_2 transition) {
  Bitmap bitmap = (Bitmap)resource;
  StreamingServiceBinder binder = this.owner;
  binder.artworkLoaded = true;
  binder.notificationArt = bitmap;
  NotificationSink sink = binder.notificationSink;
  // The sink must be a NotificationManager2, or the cast below throws ClassCastException.
  if(sink != null) {
   int notificationId = binder.notificationId;
   String title = binder.nowPlayingTitle;
   String subtitle = binder.nowPlayingSubtitle;
   boolean playing = binder.isPlaying();
   boolean ongoing = this.owner.ongoing;
   ((NotificationManager2)sink).updateNotification(notificationId, bitmap, title, subtitle, playing, ongoing);
  }
 }

 public final void f(Drawable placeholder) {}
}
