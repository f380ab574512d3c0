/*
 * Drives an ExoPlayer for a streaming service and turns its callbacks into player states,
 * broadcasts, notification updates and timed metadata entries. The player is built on the main
 * thread from a posted setup task, and later calls reach it through runnables posted to that same
 * handler, each rechecking for a null player. Playback starts on a separate thread with the stream
 * URL. State flags set by the player callbacks and by the control calls decide what isPlaying,
 * getAudioType and the live-seek methods report. Player errors and the end of the stream schedule
 * a reconnect unless a pause was requested.
 */
package com.renvolia.framework.player;

import com.google.android.exoplayer2.analytics.AnalyticsListener;

import android.app.Service;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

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
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.android.exoplayer2.ExoPlayer;

import app.feed.HostTimestamp;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.notification.NotificationManager2;
import app.notification.NotificationSink;

import app.playback.MediaSourcePreparer;
import app.playback.PlayerRestarter;
import app.playback.PlayerSetup;

public final class ExoStreamPlayer extends StreamingServiceBinder implements Player.Listener, MetadataOutput, AnalyticsListener {

    public static final int DEFAULT_CODE = 0;

    /**
     * Set by stop and cleared by every player state change or error; while set, isPlaying reports
     * false whatever playing holds.
     */
    public boolean stopRequested;
    /**
     * Main-looper handler through which all player creation, control and release are posted, so
     * the player is only touched on that thread.
     */
    public Handler mainHandler;
    /**
     * Raw playing flag, set on buffering and ready and cleared on ended, idle, stop and pause-free
     * failures; read through isPlaying.
     */
    public boolean playing;

    /**
     * Last position read when the timeline changed.
     */
    public long positionMillis;
    /**
     * Cached from the current timeline window on the main thread; with isSeekable it selects
     * LIVE_SEEKABLE in getAudioType.
     */
    public boolean isLive;
    public boolean isSeekable;

    /**
     * Null until the posted setup runs and again after release, so every use checks it first.
     */
    public ExoPlayer exoPlayer;
    public boolean buffering;
    public boolean stateReportPending;

    /**
     * Load-event listener that broadcasts response headers of completed loads.
     */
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

        // Extension renderers are switched on, so extension decoders can be used where they are
        // present.
        final DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(streamingService);
        renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);

        // Adaptive selection lets the track selector switch between variants as measured bandwidth
        // changes.
        final DefaultTrackSelector trackSelector = new DefaultTrackSelector(streamingService, new AdaptiveTrackSelection.Factory());

        // Initial bitrate estimates for the network's country (the locale's when the network has
        // none), 1 Mbit/s for an unknown network type.
        final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(streamingService).build();

        // The player is not built here; construction is posted to the main looper, so exoPlayer
        // can still be null when the constructor returns.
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
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Rechecked inside the runnable because release can null the player between
                    // posting and running.
                    if (exoPlayer != null) exoPlayer.setPlayWhenReady(true);
                }
            });

    }


    /**
     * Queues a tag string stamped with the current wall-clock time in milliseconds; nothing is
     * queued when no state listener is set.
     */
    public void addMetadataEntry(String str) {
        if (playerStateListener != null) {

            metadataQueue.add(new HostTimestamp(str, (new Date()).getTime()));
            // The delivery runnable is posted at once only while playing; otherwise the entry
            // stays queued.
            if (isPlaying())
                metadataHandler.postDelayed(metadataRunnable, 0);

        }
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onMetadata(Metadata metadata) {
        // Each entry of a known type becomes one metadata string; entries of other types are
        // skipped.
        for (int i = 0; i < metadata.length(); i++) {
            final Metadata.Entry entry = metadata.get(i);
            if (entry instanceof TextInformationFrame) {
                final TextInformationFrame id3Frame = (TextInformationFrame) entry;
                if (id3Frame != null) {
                    // A text frame with id TIT2 and value Song gives "id:TIT2,value:Song".
                    final String tagData = new StringBuilder("id:").append(id3Frame.id).append(",value:").append(id3Frame.value).toString();
                    id3Frame.toString();
                    addMetadataEntry(tagData);
                }
            } else if (entry instanceof CommentFrame) {
                final CommentFrame id3Frame = (CommentFrame) entry;
                if (id3Frame != null) {
                    // Comment frames use the same layout with the comment text as the value.
                    final String tagData = new StringBuilder("id:").append(id3Frame.id).append(",value:").append(id3Frame.text).toString();
                    id3Frame.toString();
                    addMetadataEntry(tagData);
                }
            } else if (entry instanceof UrlLinkFrame) {
                final UrlLinkFrame id3Frame = (UrlLinkFrame) entry;
                if (id3Frame != null) {
                    // Link frames add the URL after the description, as "id:…,value:…,url:…".
                    final String tagData = new StringBuilder("id:").append(id3Frame.id).append(",value:").append(id3Frame.description).append(",url:").append(id3Frame.url).toString();
                    id3Frame.toString();
                    addMetadataEntry(tagData);
                }
            } else if (entry instanceof IcyInfo) {
                final IcyInfo id3Frame = (IcyInfo) entry;
                // The byte-array listing is kept as the value when decoding throws; otherwise the
                // raw ICY bytes are read as US-ASCII.
                String tagData = Arrays.toString(id3Frame.rawMetadata);
                try {
                    tagData = new String(id3Frame.rawMetadata, StandardCharsets.US_ASCII);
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

    @Override
    public void onPlayerError(PlaybackException error) {

        error.getMessage();
        final boolean behindLiveWindow = error.getCause() instanceof BehindLiveWindowException;
        error.printStackTrace();

        // A failure during a requested pause is left alone; otherwise a reconnect is scheduled and
        // the stop flag cleared so isPlaying follows playing again.
        if (!pauseRequested) {
            scheduleReconnect();
            stopRequested = false;
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Any state change ends the effect of an earlier stop request on isPlaying.
        stopRequested = false;
        switch (playbackState) {
            case Player.STATE_ENDED: // The player has finished playing the media.
                if (playerStateListener != null)
                    playerStateListener.onStateChanged(StreamingApplication.PlayerState.STOPPED);
                broadcastState(StreamingApplication.PlayerState.STOPPED, null);
                forceNotificationUpdate = true;
                updateNotification();
                playing = false;
                // A stream that ends is treated like a dropped connection and reconnected.
                scheduleReconnect();
                break;
            case Player.STATE_BUFFERING: // The player is not able to immediately play from its current position.
                // Buffering start time recorded for the buffering timer started below.
                bufferingStartTime = System.currentTimeMillis();
                if (playerStateListener != null)
                    playerStateListener.onStateChanged(StreamingApplication.PlayerState.BUFFERING);
                broadcastState(StreamingApplication.PlayerState.BUFFERING, null);
                forceNotificationUpdate = true;
                updateNotification();
                // Buffering counts as playing, so isPlaying stays true while data loads.
                playing = true;
                break;
            case Player.STATE_READY: // The player is able to immediately play from its current position.
                // Readiness reached while paused changes nothing; otherwise reconnect state and
                // the retry count are reset before PLAYING is reported.
                if (!pauseRequested) {
                    reconnecting = false;
                    cancelReconnect();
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

        // The buffering timer runs only in the buffering state and is stopped on every other
        // state.
        if (playbackState == Player.STATE_BUFFERING) {
            startBufferingTimer();
        } else {
            stopBufferingTimer();
        }
        updateNotification();
    }

    @Override
    public void release() {

        // Read into a local so the null check and the cancel use the same reference.
        final NotificationSink mNotificationManager = notificationSink;
        if (mNotificationManager != null)
            ((NotificationManager2) mNotificationManager).cancel(NotificationManager2.NOTIFICATION_ID);

        notificationSink = null;
        final Service streamingService = service;
        if (streamingService != null)
            streamingService.stopSelf();

        notificationArtwork = null;
        currentStream = null;
        // With context cleared, later play and reconnect calls do nothing.
        context = null;
        if (exoPlayer != null)
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (exoPlayer != null) {
                        exoPlayer.release();
                        exoPlayer = null;
                    }
                }
            });
        stopBufferingTimer();
        setServiceActive(false);
    }

    @Override
    public void stop() {
        super.stop();
        // Pending metadata is dropped so no entry from the stopped stream is delivered later.
        metadataQueue.clear();
        metadataHandler.removeCallbacks(metadataRunnable);

        pauseRequested = false;
        playing = false;
        // The playback thread is interrupted and cleared, which lets a later play or reconnect
        // start a new one.
        if (playbackThread != null) {
            playbackThread.interrupt();
            playbackThread = null;
        }

        try {
            if (exoPlayer != null)
                mainHandler.post(new PlayerRestarter(this));
        } catch (Exception e) {
        }
        // Set after the player task is posted, so isPlaying reports false until the next state
        // change or error.
        stopRequested = true;

        if (playerStateListener != null)
            playerStateListener.onStateChanged(StreamingApplication.PlayerState.STOPPED);

        broadcastState(StreamingApplication.PlayerState.STOPPED, null);
        setServiceActive(false);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        // The window is read on the main thread; the null and empty checks repeat there because
        // the player can be released first.
        if (exoPlayer != null && !timeline.isEmpty())
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (exoPlayer == null || timeline.isEmpty()) return;
                    // Takes the window of the current media item; its live and seekable flags
                    // decide the audio type.
                    final Timeline.Window window = timeline.getWindow(exoPlayer.getCurrentMediaItemIndex(), new Timeline.Window());
                    isLive = window.isLive();
                    isSeekable = window.isSeekable;
                    positionMillis = exoPlayer.getCurrentPosition();
                }
            });
    }

    @Override
    public void onVideoSizeChanged(VideoSize size) {

    }

    @Override
    public void pause() {
        // Pausing is posted so the player is changed and PAUSED reported on the main thread.
        super.pause();
        if (exoPlayer != null)
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (exoPlayer == null) return;
                    exoPlayer.setPlayWhenReady(false);
                    if (playerStateListener != null)
                        playerStateListener.onStateChanged(StreamingApplication.PlayerState.PAUSED);
                    broadcastState(StreamingApplication.PlayerState.PAUSED, null);
                    updateNotification();
                }
            });
    }

    @Override
    public void stopPlayer() {
        if (exoPlayer != null)
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Stops the player without releasing it; the instance stays usable.
                    if (exoPlayer != null) exoPlayer.stop();
                }
            });
    }

    @Override
    public boolean isPlaying() {
        if (stopRequested) {
            return false;
        }
        return playing;
    }

    @Override
    public void reconnect() {
        // Synchronized with play so at most one preparing thread is started while playbackThread
        // is null.
        synchronized (this) {

            if (playbackThread == null && context != null) {
                // Marked playing before preparation starts, so isPlaying is true during
                // connection.
                playing = true;
                pauseRequested = false;
                new Thread(new MediaSourcePreparer(this, streamUrl)).start();
            }
        }
    }

    @Override
    public long getPosition() {
        // Returns 0 in every case.
        return 0;
    }

    /** The seekable live stream's window; null for another stream, or off the player's (main) thread. */
    private Timeline.Window seekableWindow() {
        if (exoPlayer == null || Looper.myLooper() != mainHandler.getLooper() || getAudioType() != AudioEvent.AudioType.LIVE_SEEKABLE
                || exoPlayer.getCurrentTimeline().isEmpty()) return null;
        // A fresh Window object is filled on each call, for the current media item.
        return exoPlayer.getCurrentTimeline().getWindow(exoPlayer.getCurrentMediaItemIndex(), new Timeline.Window());
    }

    /** The window's live point (its default position) less the position; read on the player's (main) thread only. */
    @Override
    public long getLiveOffset() {
        final Timeline.Window window = seekableWindow();
        // With the live point at 120000 ms and the position at 90000 ms the offset is 30000; a
        // position past the live point gives 0.
        return window == null ? 0 : Math.max(0, window.getDefaultPositionMs() - exoPlayer.getCurrentPosition());
    }

    /** Not before the window's first tenth, which the window leaves first. */
    @Override
    public boolean seekBack(long ms) {
        final Timeline.Window window = seekableWindow();
        if (window == null) return false;
        // For a 600000 ms window the floor is 60000; seeking back 60000 from 100000 gives
        // max(60000, 40000) = 60000.
        final long position = Math.max(window.getDurationMs() / 10, exoPlayer.getCurrentPosition() - ms);
        // No seek when the target is not earlier than now, as for a zero or negative step or a
        // position already at or before the floor, such as 50000 against a floor of 60000.
        if (position >= exoPlayer.getCurrentPosition()) return false;
        exoPlayer.seekTo(position);
        return true;
    }

    @Override
    public void seekToLive() {
        // Posted unconditionally; the null check happens on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The default position of a live window is its live point, so this returns
                // playback to live.
                if (exoPlayer != null) exoPlayer.seekToDefaultPosition();
            }
        });
    }

    @Override
    public AudioEvent.AudioType getAudioType() {
        // Both flags from the timeline window must hold; any other stream is reported as plain
        // live.
        return isLive && isSeekable ? AudioEvent.AudioType.LIVE_SEEKABLE : AudioEvent.AudioType.LIVE;
    }

    @Override
    public synchronized void play(String url) {
        // Ignored while a playback thread exists or after release has cleared the context.
        if (playbackThread == null && context != null) {

            new Thread(new MediaSourcePreparer(this, url)).start();

            final NotificationSink mNotificationManager = notificationSink;
            if (mNotificationManager != null)
                ((NotificationManager2) mNotificationManager).update(notificationIcon, notificationArtwork, context.getString(R.string.notification_connecting), notificationTitle, notificationText, isPlaying(), false);

            if (playerStateListener != null)
                playerStateListener.onStateChanged(StreamingApplication.PlayerState.BUFFERING);
            broadcastState(StreamingApplication.PlayerState.BUFFERING, null);

            // Only a call that starts preparation marks the service active.
            setServiceActive(true);
        }
    }

    @Override
    public void setNowPlaying(String longTitle, String mainTitle, String subTitle, String imageUrl, boolean isLive) {
        super.setNowPlaying(longTitle, mainTitle, subTitle, imageUrl, isLive);
    }

    public final class LoadCompletedListener implements MediaSourceEventListener {

        @Override
        public void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            try {
                // Headers are copied into a HashMap so they can be stored in the Bundle as a
                // Serializable.
                final Map<String, List<String>> loadedMap = new HashMap<>();
                loadedMap.putAll(loadEventInfo.responseHeaders);
                final Bundle bundle = new Bundle();
                bundle.putSerializable("uri", loadEventInfo.uri.toString());
                bundle.putSerializable("headers", (HashMap<String, List<String>>) loadedMap);
                // Any exception while building the bundle, such as from a missing URI or header
                // map, drops this broadcast without affecting playback.
                broadcastState(StreamingApplication.PlayerState.LOAD_COMPLETED, bundle);
            } catch (Exception e) {
            }
        }

        @Override
        public void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {

        }

        @Override
        public void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

        }

        @Override
        public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {

        }

        @Override
        public void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {

        }

        @Override
        public void onLoadCanceled(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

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
    public void onPlaybackStateChanged(AnalyticsListener.EventTime eventTime, int state) {
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
    }

}
