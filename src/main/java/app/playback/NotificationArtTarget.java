/*
 * Glide target that receives artwork for the streaming notification. When a bitmap arrives, it
 * marks the binder's artwork as loaded and stores it. If a notification sink is set, it then
 * redraws the notification with the binder's id, title, text, current play state and ongoing flag.
 * Clearing the load does nothing.
 */
package app.playback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.renvolia.framework.player.StreamingServiceBinder;

import app.notification.NotificationManager2;
import app.notification.NotificationSink;
import androidx.annotation.NonNull;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class NotificationArtTarget extends CustomTarget<Bitmap> {

 public final StreamingServiceBinder owner;


 public NotificationArtTarget(StreamingServiceBinder owner) {
  super();
  this.owner = owner;
 }

 public final void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
  Bitmap bitmap = resource;
  StreamingServiceBinder binder = this.owner;
  binder.artworkLoaded = true;
  binder.notificationArtwork = bitmap;
  NotificationSink sink = binder.notificationSink;
  if(sink != null) {
   int notificationId = binder.notificationId;
   String title = binder.notificationTitle;
   String subtitle = binder.notificationText;
   boolean playing = binder.isPlaying();
   boolean ongoing = this.owner.ongoing;
   ((NotificationManager2)sink).updateNotification(notificationId, bitmap, title, subtitle, playing, ongoing);
  }
 }

 public final void onLoadCleared(Drawable placeholder) {}
}
