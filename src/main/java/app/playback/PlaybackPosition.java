/*
 * Mutable pair of a URL and a playback position.
 */
package app.playback;

public final class PlaybackPosition {

 public String url;
 public int position;


 public PlaybackPosition(int position, String url) {
  this.url = url;
  this.position = position;
 }
}
