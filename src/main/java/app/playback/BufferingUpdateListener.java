/*
 * Buffering-progress callback that ignores every update it receives.
 */
package app.playback;

import android.media.MediaPlayer;

public final class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {

 public final void onBufferingUpdate(MediaPlayer player, int percent) {}
}
