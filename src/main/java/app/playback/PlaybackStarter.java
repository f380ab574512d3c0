/*
 * Starts playback of a URL on whichever thread runs it. It resolves the stream URL through the
 * service, then plays it through the proxy when start is set, or directly otherwise. Any exception
 * is logged with its class name and message, printed, and reported to the service as a playback
 * error.
 */
package app.playback;

import android.content.Context;

import com.renvolia.framework.player.StreamingPlayerService;

import app.lifecycle.Logger;

public final class PlaybackStarter implements Runnable {

 public final StreamingPlayerService player;
 public final boolean start;
 public final String url;


 public PlaybackStarter(StreamingPlayerService player, boolean start, String url) {
  super();
  this.player = player;
  this.start = start;
  this.url = url;
 }

 public final void run() {
  try {
   if(this.start) {
    StreamingPlayerService player = this.player;
    Context context = player.context;
    String url = this.url;
    // The URL is resolved before either play call, so a failure to resolve ends in the same error
    // report as a failure to play.
    player.playThroughProxy(player.resolveStreamUrl(context, url, true));
   } else {
    StreamingPlayerService player = this.player;
    Context context = player.context;
    String url = this.url;
    player.playUrl(player.resolveStreamUrl(context, url, true));
   }
  } catch (Exception e) {
   Logger.logDebug((new StringBuilder()).append(e.getClass().getName()).append(": ").append(e.getMessage()).toString());
   e.printStackTrace();
   this.player.onPlaybackError();
  }
 }
}
