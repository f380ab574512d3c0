package com.renvolia.framework.player;

import com.google.android.exoplayer2.analytics.AnalyticsListener;

import app.wearable.w0_2;

import android.app.Service;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bauermedia.radioborders.R;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.metadata.icy.IcyInfo;
import com.google.android.exoplayer2.metadata.id3.CommentFrame;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.android.exoplayer2.metadata.id3.UrlLinkFrame;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Util;
import com.google.common.collect.ImmutableList;

import fa.s_2;

import app.feed.HostTimestamp;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import notification.NotificationSink;
import notification.PlayerNotification;

import app.playback.MediaSourcePreparer;
import app.playback.PlayerRestarter;
import app.playback.PlayerSetup;

import z7.g1_2;

/**
 * This is an ExoPlayer-backed stream binder. Player calls are posted to mainHandler, and state
 * goes out through playerStateListener and broadcastState.
 */
public final class ExoStreamPlayer extends StreamingServiceBinder implements Player.Listener, MetadataOutput, AnalyticsListener {

    public static final int DEFAULT_CODE = 0;

    /**
     * When true, this overrides playing, so isPlaying returns false.
     */
    public boolean stopRequested;
    public Handler mainHandler;
    public boolean playing;

    public long positionMillis;
    public boolean isLive;
    public boolean isSeekable;

    public g1_2 exoPlayer;
    public boolean buffering;
    public boolean stateReportPending;

    public LoadCompletedListener loadListener;

    public ExoStreamPlayer(StreamingService streamingService) {
        this.stopRequested = false;

        mainHandler = new Handler(Looper.getMainLooper());

        playing = false;

        positionMillis = 0L;

        isLive = false;
        isSeekable = false;

        buffering = false;
        stateReportPending = false;

        loadListener = new LoadCompletedListener();

        final DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(streamingService);
        renderersFactory.b = 1;

        final com.google.android.exoplayer2.trackselection.a_2.b_2 parametersBuilder = new com.google.android.exoplayer2.trackselection.a_2.b_2();

        final DefaultTrackSelector trackSelector = new DefaultTrackSelector(streamingService, parametersBuilder);

        final Context localContext = streamingService == null ? null : streamingService.getApplicationContext();

        // Reading a static field of Util makes sure the class is initialised.
        final int sdkInt = Util.a;

        final String country;
        final TelephonyManager telephonyManager = streamingService == null ? null : ((TelephonyManager) streamingService.getSystemService(Context.TELEPHONY_SERVICE));
        // With no service or no TelephonyManager, or an empty network country code, the country
        // comes from the default locale.
        if (streamingService != null && telephonyManager != null) {
            final String countryIso = telephonyManager.getNetworkCountryIso();
            if (TextUtils.isEmpty(countryIso))
                country = w0_2.w(Locale.getDefault().getCountry());
            else
                country = w0_2.w(countryIso);
        } else {
            country = w0_2.w(Locale.getDefault().getCountry());
        }

        // Initial bitrate estimates, looked up by the country's group indices.
        ImmutableList<Integer> groupIndices = DefaultBandwidthMeter.n.get(country);
        // A country with no entry yields an empty list; six copies of index 2 keep each of the six
        // get calls below within range.
        if (groupIndices.isEmpty()) {
            groupIndices = ImmutableList.of(2, 2, 2, 2, 2, 2);
        }
        // Key 0 is fixed at 1000000 whatever the country. Key 7 repeats key 2's lookup, both using
        // group index 0.
        final HashMap<Integer, Long> initialBitrates = new HashMap<>(8);
        initialBitrates.put(0, 1000000L);
        initialBitrates.put(2, DefaultBandwidthMeter.o.get(groupIndices.get(0)));
        initialBitrates.put(3, DefaultBandwidthMeter.p.get(groupIndices.get(1)));
        initialBitrates.put(4, DefaultBandwidthMeter.q.get(groupIndices.get(2)));
        initialBitrates.put(5, DefaultBandwidthMeter.r.get(groupIndices.get(3)));
        initialBitrates.put(10, DefaultBandwidthMeter.s.get(groupIndices.get(4)));
        initialBitrates.put(9, DefaultBandwidthMeter.t.get(groupIndices.get(5)));
        initialBitrates.put(7, DefaultBandwidthMeter.o.get(groupIndices.get(0)));

        final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter(
                localContext,
                initialBitrates,
                2000,
                ea.c_2.a,
                true);

        // The player is built later on the main thread, so exoPlayer stays null until that post
        // runs. Every method that drives the player checks it and posts its work to mainHandler.
        mainHandler.post(new PlayerSetup(this,
                streamingService,
                renderersFactory,
                trackSelector,
                bandwidthMeter));
    }

    @Override
    public void resume() {
        super.resume();
        if (exoPlayer != null)
            mainHandler.post(new b3.j0_2(this, 3));

    }


    /**
     * An entry is dropped when there is no state listener. It is stamped with the current time,
     * and delivery is scheduled only while playing. Otherwise it stays queued until stop clears
     * the queue.
     */
    public void addMetadataEntry(String str) {
        if (playerStateListener != null) {

            metadataQueue.add(new HostTimestamp(str, (new Date()).getTime()));
            if (isPlaying())
                metadataHandler.postDelayed(metadataRunnable, 0);

        }
    }

    @Override
    public void a(boolean shuffleModeEnabled) {
    }

    /**
     * Each ID3 text, comment or URL frame and each ICY entry becomes one text entry, for example
     * "id:TIT2,value:Song". Other entry types are ignored.
     */
    @Override
    public void p(Metadata metadata) {
        for (int i = 0; i < metadata.a.length; i++) {
            final Metadata.Entry entry = metadata.a[i];
            if (entry instanceof TextInformationFrame) {
                final TextInformationFrame id3Frame = (TextInformationFrame) metadata.a[i];
                if (id3Frame != null) {
                    final String tagData = new StringBuilder("id:").append(id3Frame.a).append(",value:").append(id3Frame.c).toString();
                    id3Frame.toString();
                    addMetadataEntry(tagData);
                }
            } else if (entry instanceof CommentFrame) {
                final CommentFrame id3Frame = (CommentFrame) metadata.a[i];
                if (id3Frame != null) {
                    final String tagData = new StringBuilder("id:").append(id3Frame.a).append(",value:").append(id3Frame.d).toString();
                    id3Frame.toString();
                    addMetadataEntry(tagData);
                }
            } else if (entry instanceof UrlLinkFrame) {
                final UrlLinkFrame id3Frame = (UrlLinkFrame) metadata.a[i];
                if (id3Frame != null) {
                    final String tagData = new StringBuilder("id:").append(id3Frame.a).append(",value:").append(id3Frame.b).append(",url:").append(id3Frame.c).toString();
                    id3Frame.toString();
                    addMetadataEntry(tagData);
                }
            } else if (entry instanceof IcyInfo) {
                final IcyInfo id3Frame = (IcyInfo) metadata.a[i];
                // The bytes are decoded as US-ASCII. If decoding throws, the Arrays.toString form
                // of the bytes is kept.
                String tagData = Arrays.toString(id3Frame.a);
                try {
                    tagData = new String(id3Frame.a, StandardCharsets.US_ASCII);
                } catch (Exception e) {
                    e.getMessage();
                }
                addMetadataEntry(tagData);
            }

        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        playbackParameters.toString();
    }

    /**
     * A reconnect is scheduled only when no pause was requested, and stopRequested is cleared so
     * isPlaying can report true again.
     */
    @Override
    public void onPlayerError(PlaybackException error) {

        error.getMessage();
        final boolean behindLiveWindow = error.getCause() instanceof BehindLiveWindowException;
        error.printStackTrace();

        if (!pauseRequested) {
            scheduleReconnect();
            stopRequested = false;
        }
    }

    /**
     * Any state change clears stopRequested, so isPlaying follows playing again. BUFFERING counts
     * as playing. ENDED schedules a reconnect, so an ended stream is treated like a dropped one.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        stopRequested = false;
        switch (playbackState) {
            case Player.STATE_ENDED: // The player has finished playing the media.
                if (playerStateListener != null)
                    playerStateListener.onStateChanged(StreamingApplication.PlayerState.STOPPED);
                broadcastState(StreamingApplication.PlayerState.STOPPED, null);
                forceNotificationUpdate = true;
                updateNotification();
                playing = false;
                scheduleReconnect();
                break;
            case Player.STATE_BUFFERING: // The player is not able to immediately play from its current position.
                bufferingStartTime = System.currentTimeMillis();
                if (playerStateListener != null)
                    playerStateListener.onStateChanged(StreamingApplication.PlayerState.BUFFERING);
                broadcastState(StreamingApplication.PlayerState.BUFFERING, null);
                forceNotificationUpdate = true;
                updateNotification();
                playing = true;
                break;
            case Player.STATE_READY: // The player is able to immediately play from its current position.
                // While a pause is requested, READY leaves the reconnect state, retry count and
                // listeners untouched.
                if (!pauseRequested) {
                    reconnecting = false;
                    cancelReconnect();
                    // The retry count is reset only once playback actually reaches READY.
                    retryCount = 0;
                    if (playerStateListener != null)
                        playerStateListener.onStateChanged(StreamingApplication.PlayerState.PLAYING);
                    broadcastState(StreamingApplication.PlayerState.PLAYING, null);
                    try {
                        forceNotificationUpdate = true;
                        updateNotification();
                    } catch (Exception e) {
                    }
                    playing = true;
                }
                break;
            case Player.STATE_IDLE: // The player is stopped and has no media source.
                playing = false;
                break;
        }

        // The buffering timer runs only while the state is BUFFERING; any other state stops it.
        if (playbackState == Player.STATE_BUFFERING) {
            startBufferingTimer();
        } else {
            stopBufferingTimer();
        }
        updateNotification();
    }

    /**
     * The notification is cancelled before its sink is nulled. The player work is posted, so it
     * runs on the main thread after this method returns and after the buffering timer has stopped.
     */
    @Override
    public void release() {

        final NotificationSink mNotificationManager = notificationSink;
        if (mNotificationManager != null)
            ((PlayerNotification) mNotificationManager).cancel(12345678);

        notificationSink = null;
        final Service streamingService = service;
        if (streamingService != null)
            streamingService.stopSelf();

        artwork = null;
        currentStream = null;
        // With context null, both play and reconnect do nothing from now on.
        context = null;
        if (exoPlayer != null)
            mainHandler.post(new l1.i_2(this, 3));
        stopBufferingTimer();
        setActive(false);
    }

    /**
     * Clearing the queue and removing the pending runnable keeps queued metadata from being
     * delivered after the stop. Clearing connectThread lets a later play or reconnect start a new
     * thread, since both need it null.
     */
    @Override
    public void stop() {
        super.stop();
        metadataQueue.clear();
        metadataHandler.removeCallbacks(metadataRunnable);

        pauseRequested = false;
        playing = false;
        if (connectThread != null) {
            connectThread.interrupt();
            connectThread = null;
        }

        try {
            if (exoPlayer != null)
                mainHandler.post(new PlayerRestarter(this));
        } catch (Exception e) {
        }
        // This is set after the player work is posted. It holds until the next state change or
        // error, and until then isPlaying returns false.
        stopRequested = true;

        if (playerStateListener != null)
            playerStateListener.onStateChanged(StreamingApplication.PlayerState.STOPPED);

        broadcastState(StreamingApplication.PlayerState.STOPPED, null);
        setActive(false);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        // Empty timelines are ignored, and so are changes that arrive before the player exists.
        if (exoPlayer != null && !timeline.p())
            mainHandler.post(new b8.k_2(this, 4, timeline));
    }

    @Override
    public void b(s_2 size) {

    }

    @Override
    public void pause() {
        super.pause();
        if (exoPlayer != null)
            mainHandler.post(new c9.c_2(this, 1));
    }

    @Override
    public void stopPlayer() {
        if (exoPlayer != null)
            mainHandler.post(new f8.a_2(this, 2));
    }

    @Override
    public boolean isPlaying() {
        if (stopRequested) {
            return false;
        }
        return playing;
    }

    /**
     * This does nothing while a connect thread exists or after release has nulled the context.
     * playing is set before the thread starts, so isPlaying reports true during the reconnect.
     */
    @Override
    public void reconnect() {
        synchronized (this) {

            if (connectThread == null && context != null) {
                playing = true;
                pauseRequested = false;
                new Thread(new b3.p_2(this, 2)).start();
            }
        }
    }

    @Override
    public long getPosition() {
        return 0;
    }

    @Override
    public AudioEvent.AudioType getAudioType() {
        // LIVE_SEEKABLE is returned only when both flags are set. Otherwise the type is LIVE.
        return isLive && isSeekable ? AudioEvent.AudioType.LIVE_SEEKABLE : AudioEvent.AudioType.LIVE;
    }

    /**
     * This has the same guard as reconnect. BUFFERING and the connecting notification are sent at
     * once, before the player has loaded anything.
     */
    @Override
    public synchronized void play(String url) {
        if (connectThread == null && context != null) {

            new Thread(new MediaSourcePreparer(this, url)).start();

            final NotificationSink mNotificationManager = notificationSink;
            if (mNotificationManager != null)
                ((PlayerNotification) mNotificationManager).update(notificationIcon, artwork, context.getString(R.string.notification_connecting), notificationTitle, notificationText, isPlaying(), false);

            if (playerStateListener != null)
                playerStateListener.onStateChanged(StreamingApplication.PlayerState.BUFFERING);
            broadcastState(StreamingApplication.PlayerState.BUFFERING, null);

            setActive(true);
        }
    }

    @Override
    public void setNowPlaying(String longTitle, String mainTitle, String subTitle, String imageUrl, boolean isLive) {
        super.setNowPlaying(longTitle, mainTitle, subTitle, imageUrl, isLive);
    }

    /**
     * This forwards each load event's URI and response headers as a LOAD_COMPLETED broadcast. All
     * other callbacks are empty.
     */
    public final class LoadCompletedListener implements MediaSourceEventListener {

        @Override
        public void h(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            try {
                final Map<String, List<String>> loadedMap = new HashMap<>();
                loadedMap.putAll(loadEventInfo.b);
                // The headers are copied into a HashMap so the cast for putSerializable holds
                // whatever Map type the event carries. Any exception is swallowed, so a failed
                // broadcast never reaches the caller.
                final Bundle bundle = new Bundle();
                bundle.putSerializable("uri", loadEventInfo.a.toString());
                bundle.putSerializable("headers", (HashMap<String, List<String>>) loadedMap);
                broadcastState(StreamingApplication.PlayerState.LOAD_COMPLETED, bundle);
            } catch (Exception e) {
            }
        }

        @Override
        public void x(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {

        }

        @Override
        public void G(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

        }

        @Override
        public void z(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {

        }

        @Override
        public void e(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {

        }

        @Override
        public void j(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

        }
    }


    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
    }

    @Override
    public void L(AnalyticsListener.EventTime eventTime, int state) {
    }

    @Override
    public void O(int width, int height) {
    }

}
