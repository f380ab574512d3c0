/*
 * Pushes the playback state and track metadata into the shared media session. It does nothing when
 * the owner binder has no service. Otherwise it deactivates the session, lets the manager refresh
 * it, and sets a playing or stopped state. It then sets the title and artist, plus the artwork
 * when the owner allows it. A title or artist that NetworkUtils.isEmpty reports as empty is shown
 * as "-". A ClassCastException during the update is printed and swallowed.
 */
package app.playback;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.StreamingServiceBinder;

import java.util.ArrayList;

import app.mediasession.MediaSessionManager;
import device.NetworkUtils;

public final class MediaSessionUpdater implements Runnable {

 public final StreamingServiceBinder owner;
 public final String title;
 public final String artist;
 public final Bitmap artwork;


 public MediaSessionUpdater(StreamingServiceBinder owner, String title, String artist, Bitmap artwork) {
  super();
  this.owner = owner;
  this.title = title;
  this.artist = artist;
  this.artwork = artwork;
 }

 public final void run() {
  if(this.owner.service == null) {
   return;
  }

  try {
   MediaSessionManager manager = MediaSessionManager.getInstance(MainApplication.appContext);
   MediaSessionCompat session = manager.mediaSession;
   if(session != null) {
    session.setActive(false);
   }

   manager.refreshSession();
   MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
   ArrayList customActions = new ArrayList();
   // 3 = playing, 1 = stopped
   byte state;
   if(this.owner.isPlaying()) {
    state = 3;
   } else {
    state = 1;
   }

   long elapsedRealtime = SystemClock.elapsedRealtime();
   // Position -1 marks the position as unknown, at speed 1.0, stamped with the current elapsed
   // realtime; the actions value is a fixed mask.
   PlaybackStateCompat playbackState = new PlaybackStateCompat.Builder().setState(state, -1L, 1.0F, elapsedRealtime).setActions(567L).build();
   manager.setPlaybackState(playbackState);
   String value;
   if(NetworkUtils.isEmpty(this.title)) {
    value = "-";
   } else {
    value = this.title;
   }

   // The display fields and the standard title and artist fields get the same values, so readers
   // of either set see the same text.
   builder.putString("android.media.metadata.DISPLAY_TITLE", value);
   if(NetworkUtils.isEmpty(this.artist)) {
    value = "-";
   } else {
    value = this.artist;
   }

   builder.putString("android.media.metadata.DISPLAY_SUBTITLE", value);
   if(NetworkUtils.isEmpty(this.title)) {
    value = "-";
   } else {
    value = this.title;
   }

   builder.putString("android.media.metadata.TITLE", value);
   if(NetworkUtils.isEmpty(this.artist)) {
    value = "-";
   } else {
    value = this.artist;
   }

   builder.putString("android.media.metadata.ARTIST", value);
   // Artwork is added only when enabled and the bitmap is present and not recycled, because a
   // recycled bitmap cannot be drawn.
   if(this.owner.showArtwork) {
    Bitmap bitmap = this.artwork;
    if(bitmap != null && !bitmap.isRecycled()) {
     builder.putBitmap("android.media.metadata.ART", this.artwork);
    }
   }

   MediaMetadataCompat metadata = builder.build();
   // The session is read again after refreshSession, so the metadata goes to whatever session the
   // manager holds now.
   MediaSessionCompat currentSession = manager.mediaSession;
   if(currentSession != null) {
    currentSession.setMetadata(metadata);
   }
  } catch (ClassCastException e) {
   e.printStackTrace();
  }
 }
}
