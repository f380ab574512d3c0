package app.playback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.renvolia.framework.player.StreamingServiceBinder;

import e6.c_2;
import f6.d_2;

public final class PlayerArtTarget extends c_2 {

 public final StreamingServiceBinder owner;


 public PlayerArtTarget(StreamingServiceBinder owner) {
  super();
  this.owner = owner;
 }

 /**
  * The flag and bitmap are set before updateState, so that refresh already sees the new artwork.
  */
 public final void i(Object resource, d_2 transition) {
  Bitmap bitmap = (Bitmap)resource;
  StreamingServiceBinder binder = this.owner;
  binder.artworkLoaded = true;
  binder.playerArt = bitmap;
  binder.updateState();
 }

 public final void f(Drawable placeholder) {}
}
