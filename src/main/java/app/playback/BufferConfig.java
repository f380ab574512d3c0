/*
 * Lazily created shared holder of buffer durations in milliseconds, which the player setup reads
 * when it builds its load control.
 */
package app.playback;

public final class BufferConfig {

 public static BufferConfig instance = null;
 public int minBufferMs = 50000;
 public int maxBufferMs = 50000;
 public int bufferForPlaybackMs = 2500;
 public int bufferForPlaybackAfterRebufferMs = 5000;


 public static BufferConfig getInstance() {
  if (instance == null) {
   instance = new BufferConfig();
  }

  return instance;
 }
}
