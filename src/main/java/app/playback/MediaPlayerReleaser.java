/*
 * Thread that resets and then releases one media player, away from the thread that started it.
 */
package app.playback;

import android.media.MediaPlayer;

public final class MediaPlayerReleaser extends Thread {

 public final MediaPlayer player;


 public MediaPlayerReleaser(MediaPlayer player) {
  super();
  this.player = player;
 }

 public final void run() {
  // A failing reset is only logged, so release still runs.
  try {
   this.player.reset();
  } catch (Exception e) {
   android.util.Log.d("MediaPlayerReleaser", "Exception: " + e.getMessage());
  }

  this.player.release();
 }
}
