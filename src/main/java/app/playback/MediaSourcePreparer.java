/*
 * Builds an ExoPlayer media source for a URL and hands it to the player's main handler to prepare.
 * It first derives an HTTP/1.1-only client from the shared binder client. It picks HLS when
 * NetworkUtils.isHls says so, DASH when the MIME type is exactly application/dash+xml, and a
 * progressive source otherwise. All three read through an HttpSourceFactory that carries the
 * player's user agent and request headers. Any stream the player still holds is cleared before the
 * PlayerPreparer is posted. Any exception reports a playback error and clears stopRequested.
 */
package app.playback;

import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.renvolia.framework.player.ExoStreamPlayer;
import com.renvolia.framework.player.StreamingServiceBinder;

import java.util.ArrayList;
import java.util.Map;

import device.NetworkUtils;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public final class MediaSourcePreparer implements Runnable {

 public final ExoStreamPlayer player;
 public final String url;


 public MediaSourcePreparer(ExoStreamPlayer player, String url) {
  super();
  this.player = player;
  this.url = url;
 }

 public final void run() {
  ExoStreamPlayer player = this.player;
  String url = this.url;

  try {
   ArrayList<Protocol> protocols = new ArrayList<>();
   // Limiting protocols to HTTP/1.1 keeps the derived client from negotiating HTTP/2; OkHttp
   // requires the list to contain HTTP/1.1 in this case.
   protocols.add(Protocol.HTTP_1_1);
   OkHttpClient client = StreamingServiceBinder.httpClient.newBuilder().protocols(protocols).build();
   boolean isHls = NetworkUtils.isHls(player.mimeType, url);
   MediaSource mediaSource;
   // A null url yields a MediaItem with a null URI instead of calling Uri.parse on null.
   MediaItem mediaItem = new MediaItem.Builder().setUri(url != null ? Uri.parse(url) : null).build();
   if(isHls) {
    String userAgent = player.getUserAgent();
    Map<String, String> headers = player.requestHeaders;
    HttpSourceFactory dataSourceFactory = new HttpSourceFactory(client, userAgent, headers);
    HlsMediaSource.Factory factory = new HlsMediaSource.Factory(dataSourceFactory);
    // With chunkless preparation off, the HLS source loads media segments to discover its tracks
    // instead of relying on playlist attributes alone.
    factory.setAllowChunklessPreparation(false);
    mediaSource = factory.createMediaSource(mediaItem);
   } else {
    String mimeType = player.mimeType;
    // The MIME test is exact and case sensitive: a type such as Application/Dash+XML falls through
    // to the progressive branch.
    if(mimeType != null && mimeType.equals("application/dash+xml")) {
     DashMediaSource.Factory factory = new DashMediaSource.Factory(new HttpSourceFactory(client, player.getUserAgent(), player.requestHeaders));
     mediaSource = factory.createMediaSource(mediaItem);
    } else {
     String userAgent = player.getUserAgent();
     Map<String, String> headers = player.requestHeaders;
     HttpSourceFactory dataSourceFactory = new HttpSourceFactory(client, userAgent, headers);
     StreamExtractorsFactory extractorsFactory = new StreamExtractorsFactory();
     // The loading check interval is 1048576 bytes, which is 1024 × 1024.
     mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
             .setContinueLoadingCheckIntervalBytes(1048576)
             .createMediaSource(mediaItem);
    }
   }

   if(player.currentStream != null) {
    player.clearCurrentStream();
   }

   // Preparation is posted to mainHandler, so the ExoPlayer calls in PlayerPreparer run on that
   // handler's thread, not on this one.
   player.mainHandler.post(new PlayerPreparer(player, mediaSource));
  } catch (Exception e) {
   e.getMessage();
   e.printStackTrace();
   player.onPlaybackError();
   player.stopRequested = false;
  }
 }
}
