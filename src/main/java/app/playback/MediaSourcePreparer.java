package app.playback;

import android.net.Uri;

import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.renvolia.framework.player.ExoStreamPlayer;
import com.renvolia.framework.player.StreamingServiceBinder;

import java.util.ArrayList;
import java.util.Map;

import app.media.NetworkUtils;
import jn.t_2;
import okhttp3.Protocol;

/**
 * Builds a media source for the URL on the calling thread, then posts preparation to the player's
 * main handler.
 */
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
   // Only HTTP/1.1 is listed for the client built below.
   ArrayList protocols = new ArrayList<>();
   protocols.add(Protocol.HTTP_1_1);
   t_2.a_2 clientBuilder = StreamingServiceBinder.httpClient.b();
   clientBuilder.b(protocols);
   t_2 client = new t_2(clientBuilder);
   // There are three branches. HLS is chosen by mime type or URL, and DASH only by the exact mime
   // type. Everything else gets a progressive source with custom extractors.
   boolean isHls = NetworkUtils.isHls(player.mimeType, url);
   DefaultDrmSessionManager drmSessionManager = null;
   Uri uri = null;
   com.google.android.exoplayer2.source.a_2 mediaSource;
   if(isHls) {
    String userAgent = player.getUserAgent();
    Map<String, String> headers = player.requestHeaders;
    CloudTokenCallback dataSourceFactory = new CloudTokenCallback(client, userAgent, headers);
    HlsMediaSource.Factory factory = new HlsMediaSource.Factory(dataSourceFactory);
    factory.h = false;
    int mediaItemFlag = z7.m0_2.f;
    z7.m0_2.b_2 itemBuilder = new z7.m0_2.b_2();
    // A null URL leaves the media item without a URI.
    itemBuilder.b = url != null ? Uri.parse(url) : uri;
    mediaSource = factory.a(itemBuilder.a());
   } else {
    String mimeType = player.mimeType;
    if(mimeType != null && mimeType.equals("application/dash+xml")) {
     DashMediaSource.Factory factory = new DashMediaSource.Factory(null);
     int mediaItemFlag = z7.m0_2.f;
     z7.m0_2.b_2 itemBuilder = new z7.m0_2.b_2();
     itemBuilder.b = url != null ? Uri.parse(url) : uri;
     mediaSource = factory.a(itemBuilder.a());
    } else {
     String userAgent = player.getUserAgent();
     Map<String, String> headers = player.requestHeaders;
     CloudTokenCallback dataSourceFactory = new CloudTokenCallback(client, userAgent, headers);
     StreamExtractorsFactory extractorsFactory = new StreamExtractorsFactory();
     ng.y_2 extractorFactory = new ng.y_2(extractorsFactory, 2);
     Object lock = new Object();
     com.google.android.exoplayer2.upstream.f_2 loadErrorPolicy = new com.google.android.exoplayer2.upstream.f_2();
     int mediaItemFlag = z7.m0_2.f;
     z7.m0_2.b_2 itemBuilder = new z7.m0_2.b_2();
     itemBuilder.b = url == null ? null : Uri.parse(url);
     z7.m0_2 mediaItem = itemBuilder.a();
     Object tag = mediaItem.b.h;
     z7.m0_2.d_2 drmConfiguration = mediaItem.b.c;
     com.google.android.exoplayer2.drm.c_2 drm;
     // A DRM manager is built only when the item has a DRM configuration and the level check
     // passes. Otherwise c_2.a is used.
     if(drmConfiguration != null && ea.l0_2.a >= 18) {
      synchronized (lock) {
       if(!ea.l0_2.a(drmConfiguration, null)) {
        drmSessionManager = com.google.android.exoplayer2.drm.a_2.a(drmConfiguration);
       }
       drmSessionManager.getClass();
       drm = drmSessionManager;
      }
     } else {
      drm = com.google.android.exoplayer2.drm.c_2.a;
     }
     // The last argument is 1048576, which is 1024 × 1024.
     mediaSource = new com.google.android.exoplayer2.source.o_2(mediaItem, dataSourceFactory, extractorFactory, drm, loadErrorPolicy, 1048576);
    }
   }

   // Any existing stream is cleared before the new source is posted.
   if(player.currentStream != null) {
    player.clearCurrentStream();
   }

   player.mainHandler.post(new PlayerPreparer(player, mediaSource));
  } catch (Exception e) {
   e.getMessage();
   e.printStackTrace();
   player.onPlaybackError();
   player.stopRequested = false;
  }
 }
}
