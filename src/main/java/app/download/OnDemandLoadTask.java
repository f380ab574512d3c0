package app.download;

import android.net.Uri;

import checks.IntrinsicsJvm;

import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.renvolia.framework.player.OnDemandItem;
import com.renvolia.framework.player.OnDemandServiceBinder;

import datasource.ExtractorsFactory;
import datasource.HttpDataSourceFactory;

import http.HttpClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import media.MediaItem;

import okhttp3.Protocol;

import streaming.StreamUtils;

import util.Assertions;
import util.Util;

/**
 * Runs one of two actions chosen by kind: 0 uses a DownloadService.a_2 target with a
 * DownloadService argument, and any other value uses a d_2 target with an OnDemandItem argument.
 */
public final class OnDemandLoadTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public OnDemandLoadTask(DownloadService.a_2 helper, int kind, Object argument) {
        this.kind = kind;
        this.target = helper;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                {
                    // Case 0 only reads fields; its only effect is the NullPointerException from
                    // getClass() when the argument is null.
                    DownloadService.a_2 helper = (DownloadService.a_2) target;
                    DownloadService downloadService = (DownloadService) argument;
                    List<Download> downloads = helper.b.m;
                    HashMap downloaders = DownloadService.f;
                    downloadService.getClass();
                    return;
                }
            default:
                {
                    com.renvolia.framework.player.d_2 player = (com.renvolia.framework.player.d_2) target;
                    OnDemandItem item = (OnDemandItem) argument;
                    int state = com.renvolia.framework.player.d_2.D0;
                    player.getClass();
                    try {
                        String url;
                        // lqUrl is used only when it is set and the context does not prefer high
                        // quality. Otherwise hqUrl is used, and a null hqUrl throws at startsWith.
                        if (item.lqUrl != null && !StreamUtils.prefersHighQuality(player.d)) {
                            url = item.lqUrl;
                        } else {
                            url = item.hqUrl;
                        }
                        // These are prefix checks, so "http" also matches "https". A URL matching
                        // none of the three prefixes still goes on to the steps below.
                        if (url.startsWith("http")) {
                            player.g1();
                        } else if (url.startsWith("file")) {
                            com.renvolia.framework.player.d_2.h1(url);
                        } else if (url.startsWith("content")) {
                            Uri.parse(url);
                            Map map = Collections.emptyMap();
                            Assertions.checkArgument(0L + 0L >= 0L);
                            Assertions.checkArgument(0L >= 0L);
                            Assertions.checkArgument(-1L > 0L || -1L == -1L);
                            Collections.unmodifiableMap(new HashMap<>(map));
                            IntrinsicsJvm.checkNotNullParameter("context", player.d);
                        }
                        // The client is limited to HTTP/1.1 only; the rest of its settings come
                        // from the shared builder.
                        ArrayList list = new ArrayList<>();
                        list.add(Protocol.HTTP_1_1);
                        HttpClient.Builder builder = OnDemandServiceBinder.q0.b();
                        builder.protocols(list);
                        HttpClient client = new HttpClient(builder);
                        // The media source type depends on the MIME type and the URL. Only HLS
                        // goes through HttpDataSourceFactory, so only HLS uses the HTTP/1.1
                        // client.
                        if (!StreamUtils.isHls(item.mimeType, url)) {
                            new ExtractorsFactory();
                            Object lock = new Object();
                            Uri uri = Uri.parse(url);
                            MediaItem.MediaItemBuilder mediaItemBuilder = new MediaItem.MediaItemBuilder();
                            mediaItemBuilder.uri = uri;
                            MediaItem mediaItem = mediaItemBuilder.build();
                            mediaItem.playbackProperties.getClass();
                            Object tag = mediaItem.playbackProperties.tag;
                            mediaItem.playbackProperties.getClass();
                            MediaItem.DrmConfiguration drmConfiguration = mediaItem.playbackProperties.drmConfiguration;
                            // The DRM configuration is resolved only on SDK 18 and above, and only
                            // under the lock.
                            if (drmConfiguration != null && Util.SDK_INT >= 18) {
                                synchronized (lock) {
                                    (!Util.areEqual(drmConfiguration, null)
                                            ? com.google.android.exoplayer2.drm.a_2.a(drmConfiguration)
                                            : null).getClass();
                                }
                            }
                            new ArrayList<>(1);
                            new HashSet<>(1);
                            new com.google.android.exoplayer2.source.k_2.a_2();
                            new com.google.android.exoplayer2.drm.b_2.a_2();
                            mediaItem.playbackProperties.getClass();
                        } else {
                            HttpDataSourceFactory dataSourceFactory = new HttpDataSourceFactory(client, player.J0(), null);
                            new HlsMediaSource.Factory(dataSourceFactory).b(Uri.parse(url));
                        }
                        // Always ends in a NullPointerException, which is logged below.
                        throw null;
                    } catch (Exception e) {
                        // Every failure, including the one raised above, is only printed, so run()
                        // always returns normally and never throws to its executor.
                        e.getMessage();
                        e.printStackTrace();
                        return;
                    }
                }
        }
    }
}
