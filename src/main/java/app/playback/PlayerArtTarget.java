/*
 * Glide target for player artwork. Once a bitmap loads, it marks the binder's artwork as loaded,
 * stores the bitmap as the notification artwork and asks the binder to update its state. Clearing
 * the load does nothing.
 */
package app.playback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.renvolia.framework.player.StreamingServiceBinder;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class PlayerArtTarget extends CustomTarget<Bitmap> {

 public final StreamingServiceBinder owner;


 public PlayerArtTarget(StreamingServiceBinder owner) {
  super();
  this.owner = owner;
 }

 public final void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
  Bitmap bitmap = resource;
  StreamingServiceBinder binder = this.owner;
  binder.artworkLoaded = true;
  binder.notificationArtwork = bitmap;
  // The fields are set before updateState, so the update sees the new bitmap.
  binder.updateState();
 }

 public final void onLoadCleared(Drawable placeholder) {}
}
