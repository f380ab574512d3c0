/*
 * Plays a list of on-demand audio items through ExoPlayer and reports state and progress to a
 * callback, broadcasts, the media session and a notification. playCurrent picks
 * items[currentIndex] and starts a load thread. prepareSource turns a URL into an HLS or
 * progressive MediaSource and posts its preparation to the main looper, where every player call in
 * this class runs. playerListener maps player states onto the app's PlayerState and advances to
 * the next item when one ends, while a one-second tick publishes the position during PLAYING. The
 * flags ready, stopped, prepared and paused are shared by these paths and gate what each one does.
 */
package com.renvolia.framework.player;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.audio.AudioAttributes;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.upstream.DataSpec;

import com.bauermedia.radioborders.R;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.upstream.ContentDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.video.VideoSize;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.download.OnDemandLoadTask;
import app.notification.NotificationManager2;
import app.tasks.PlayerRunnable;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import app.playback.FileSourceFactory;
import app.playback.HttpSourceFactory;
import app.playback.PlayerDataSourceFactory;
import app.playback.StreamExtractorsFactory;
import app.playback.PlayerPrepareTask;
import app.playback.PlayerReleaseTask;
import app.playback.PlayerSeekTask;
import app.playback.PlayerSetupTask;

import device.NetworkUtils;

/**
 * Extends OnDemandServiceBinder and reads and writes its items, currentIndex, state, callback,
 * paused, prepared and notification fields directly, so both classes share one set of playback
 * state.
 */
public final class OnDemandExoPlayer
    extends OnDemandServiceBinder
    implements Player.Listener, AnalyticsListener
{
    /**
     * Set outside this class. Every call on it here runs in a runnable posted to mainHandler, and
     * those runnables check it for null again because it can change before they run.
     */
    public ExoPlayer player;
    /**
     * Bound to the main looper at construction, so every posted task and each tick run on the main
     * thread in the order they were posted.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Returned by getPosition and getDuration until the ready branch has set prepared.
     */
    public static final int NO_POSITION = 0;
    /**
     * Set when the player buffers or becomes ready. Cleared on end, idle, error and stopPlayback.
     * isReady masks it with stopped.
     */
    public boolean ready = false;
    /**
     * Only stopPlayback sets this to true. Any player state event or error resets it to false.
     * While it is true the tick returns early and isReady reports false.
     */
    public boolean stopped = false;
    /**
     * Volatile, so a reference written on one thread is seen by the thread that runs stopPlayback,
     * which interrupts it and clears it.
     */
    public volatile Thread sourceThread;
    /**
     * Milliseconds last read by the tick. duration is clamped at zero because ExoPlayer reports an
     * unknown duration as a negative constant.
     */
    public long position = 0, duration = 0;

    static
    {
        new ArrayList<>();
    }

    public OnDemandExoPlayer(final OnDemandService onDemandService)
    {
        super();
        new Player.Listener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState)
            {
                switch (playbackState)
                {
                    case 3:
                        break;
                }
            }

            @Override
            public void onPlayerError(PlaybackException error)
            {
                error.getMessage();
            }
        };
        // The setup task runs later on the main thread, so player may still be null right after
        // construction, which is why the methods below check it before use.
        mainHandler.post(new PlayerSetupTask(this, onDemandService));
    }

    /**
     * Static entry called by positionUpdater. Each tick comes back through here into
     * schedulePositionUpdate, which checks the play conditions again before posting another tick.
     */
    public static void runPositionUpdate(OnDemandExoPlayer exo)
    {
        exo.schedulePositionUpdate();
    }

    /**
     * Returns null for a null url. Otherwise it opens a FileDataSource on the parsed URI and wraps
     * it. A failed open is printed and swallowed, so the factory is still returned.
     */
    public static FileSourceFactory createFileDataSourceFactory(String url)
    {
        if (url == null)
        {
            return null;
        }
        else
        {
            DataSpec dataSpec = new DataSpec(Uri.parse(url));
            FileDataSource fileDataSource = new FileDataSource();
            try
            {
                fileDataSource.open(dataSpec);
            }
            catch (FileDataSource.FileDataSourceException e)
            {
                e.printStackTrace();
            }
            return new FileSourceFactory(fileDataSource);
        }
    }

    /**
     * Posts a tick only when a player exists, state is PLAYING, playback is not stopped and the
     * list is non-empty. When any check fails nothing is posted and positionUpdater is not
     * reposted, so the one-second chain ends there.
     */
    private void schedulePositionUpdate()
    {
        try
        {
            if (player != null && state == StreamingApplication.PlayerState.PLAYING && !stopped)
            {
                if (items != null && items.size() > 0)
                {
                    mainHandler.post(new Runnable() {
                        public void run()
                        {
                            // The tick: position and duration go to the app and are kept for
                            // resuming, then the next tick follows a second later.
                            if (player == null || stopped) return;
                            position = player.getCurrentPosition();
                            duration = Math.max(0, player.getDuration());
                            Bundle data = new Bundle();
                            // Both values go through getPosition and getDuration, which give
                            // NO_POSITION before prepared and otherwise truncate to int. An int
                            // holds about 24.8 days of milliseconds.
                            data.putInt("progressMs", getPosition());
                            data.putInt("durationMs", getDuration());
                            broadcastState(StreamingApplication.PlayerState.PROGRESS, data);
                            if (progressCallback != null) progressCallback.onPositionChanged(getPosition());
                            saveResumePosition();
                            // Removing the pending updater first keeps a single chain alive.
                            // Example: togglePlayPause and the ready branch each post a tick. The
                            // first tick removes nothing and posts the updater, and the second
                            // removes it and posts it again, so one updater is left pending rather
                            // than two loops.
                            mainHandler.removeCallbacks(positionUpdater);
                            mainHandler.postDelayed(positionUpdater, 1000);
                        }
                    });
                }
            }
        }
        catch (Exception e)
        {
            e.getMessage();
        }
    }

    /**
     * stopPlayback runs first, and the release task is posted after any stop task it queued, so
     * the main looper stops the player before releasing it. Wake locks and the notification are
     * then cleared, and the service is asked to stop itself.
     */
    public void release()
    {
        stopPlayback();
        mainHandler.post(new PlayerReleaseTask(this));
        releaseWakeLocks(false);
        if (notificationHelper != null)
        {
            notificationHelper.cancel(NotificationManager2.NOTIFICATION_ID);
        }
        if (service != null)
        {
            service.stopSelf();
        }
    }

    /**
     * Zero until the ready branch sets prepared. After that it is the last ticked duration
     * truncated to int.
     */
    @Override
    public int getDuration()
    {
        return prepared ? (int) duration : NO_POSITION;
    }

    @Override
    public int getPosition()
    {
        return prepared ? (int) position : NO_POSITION;
    }

    /**
     * When no userAgent is set, falls back to the http.agent system property, which on Android
     * holds the platform's default user agent.
     */
    @Override
    public String getUserAgent()
    {
        return userAgent == null ? System.getProperty("http.agent") : userAgent;
    }

    /**
     * A stop overrides ready, so from stopPlayback until the next player event resets stopped,
     * callers see the player as not ready.
     */
    @Override
    public boolean isReady()
    {
        return stopped ? false : ready;
    }

    /** Lowers the volume while something else speaks (Android Auto's voice, a ducking focus loss). */
    @Override
    public void duck()
    {
        setVolume(0.2f);
    }

    /**
     * Restores full volume after duck's 0.2.
     */
    @Override
    public void unduck()
    {
        setVolume(1f);
    }

    /**
     * Posted rather than applied here so the player is touched only on the main looper. If player
     * is null when the runnable runs, the change is dropped.
     */
    private void setVolume(final float volume)
    {
        mainHandler.post(new Runnable() {
            public void run()
            {
                if (player != null) player.setVolume(volume);
            }
        });
    }

    /**
     * Kept as a single instance so that the tick's removeCallbacks can find and cancel the pending
     * copy before posting it again 1000 ms later.
     */
    public Runnable positionUpdater = new Runnable() {
        public void run()
        {
            OnDemandExoPlayer.runPositionUpdate(OnDemandExoPlayer.this);
        }
    };

    /**
     * Reapplies the combined intent. The player plays only if play was requested and not paused,
     * e.g. playRequested true with paused true gives playWhenReady false.
     */
    public void refreshPlayer()
    {
        if (player != null)
        {
            mainHandler.post(new Runnable() {
                public void run()
                {
                    if (player != null) player.setPlayWhenReady(playRequested && !paused);
                }
            });
        }
    }

    /**
     * Branches on paused as it stands after the superclass toggle. One branch resumes and the
     * other pauses, and each updates the player, callback, broadcast, media session and
     * notification.
     */
    public void togglePlayPause()
    {
        super.togglePlayPause();
        if (player != null)
        {
            if (paused)
            {
                resumePlayback();
                mainHandler.post(new Runnable() {
                    public void run()
                    {
                        if (player != null) player.setPlayWhenReady(true);
                    }
                });
                // state must be PLAYING before schedulePositionUpdate, which posts nothing
                // otherwise.
                state = StreamingApplication.PlayerState.PLAYING;
                schedulePositionUpdate();
                if (callback != null)
                {
                    callback.onStateChanged(StreamingApplication.PlayerState.PLAYING);
                }
                broadcastState(StreamingApplication.PlayerState.PLAYING, null);
                // paused is cleared after the broadcasts but before the notification update, which
                // therefore passes !paused as true.
                paused = false;
                if (OnDemandServiceBinder.useMediaSession)
                {
                    updateMediaSession();
                }
                // The index check keeps items.get from reading past the end of the list.
                if (notificationHelper != null && items != null && currentIndex < items.size())
                {
                    final OnDemandItem item = items.get(currentIndex);
                    notificationHelper.update(notificationIcon, notificationLargeIcon, context.getString(R.string.notification_buffering), item.title, item.description, isReady(), !paused);
                }
            }
            else
            {
                pausePlayback();
                mainHandler.post(new Runnable() {
                    public void run()
                    {
                        if (player != null) player.setPlayWhenReady(false);
                    }
                });
                if (callback != null)
                {
                    callback.onStateChanged(StreamingApplication.PlayerState.PAUSED);
                }
                // The assignment inside the call sets state to PAUSED before it is broadcast. The
                // next scheduled tick then fails the PLAYING check and the loop ends.
                broadcastState(state = StreamingApplication.PlayerState.PAUSED, null);
                paused = true;
                if (OnDemandServiceBinder.useMediaSession)
                {
                    updateMediaSession();
                }
                if (notificationHelper != null && items != null && currentIndex < items.size())
                {
                    final OnDemandItem item = items.get(currentIndex);
                    notificationHelper.update(notificationIcon, notificationLargeIcon, context.getString(R.string.notification_buffering), item.title, item.description, isReady(), !paused);
                }
            }
        }
    }

    public void onResume()
    {
        super.onResume();
    }

    /**
     * The superclass runs first. The seek itself is posted only when a player already exists.
     */
    @Override
    public void seekTo(int s)
    {
        super.seekTo(s);
        if (player != null)
        {
            mainHandler.post(new PlayerSeekTask(this, s));
        }
    }

    /**
     * Handles player state changes and errors. The numeric cases follow ExoPlayer's Player.STATE_
     * values: 1 idle, 2 buffering, 3 ready, 4 ended.
     */
    public Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState)
        {

            // Any state event clears stopped, so isReady again reflects ready.
            stopped = false;
            switch (playbackState)
            {

                case 2:
                    if (callback != null)
                    {
                        callback.onStateChanged(StreamingApplication.PlayerState.BUFFERING);
                    }
                    state = StreamingApplication.PlayerState.BUFFERING;
                    broadcastState(state, null);
                    // ready is set while still buffering, so isReady is already true in this
                    // state.
                    ready = true;
                    break;
                case 4:
                    int next = -1;
                    prepared = false;
                    ready = false;
                    if (items != null)
                    {
                        // Choosing the next index: with 3 items, index 1 gives 2. Index 2 gives 0
                        // with loop and stays -1 without it, which completes the list.
                        if (currentIndex < items.size() - 1)
                        {
                            next = currentIndex + 1;
                        }
                        else if (loop && currentIndex == items.size() - 1)
                        {
                            next = 0;
                        }
                        // A one-item looping list yields next 0, equal to currentIndex, so it
                        // becomes -1 and the item completes rather than replaying.
                        next = next == currentIndex ? -1 : next;
                    }

                    if (next > -1)
                    {
                        currentIndex = next;
                        broadcastState(StreamingApplication.PlayerState.NEXT, null);
                        broadcastState(StreamingApplication.PlayerState.STOPPED, null);
                        // With ready cleared just above, this call does its work only when paused
                        // is set. playCurrent then starts loading the new item.
                        stopPlayback();
                        playCurrent();
                    }
                    else
                    {
                        if (notificationHelper != null)
                        {
                            notificationHelper.cancel(NotificationManager2.NOTIFICATION_ID);
                        }
                        if (callback != null)
                        {
                            callback.onStateChanged(StreamingApplication.PlayerState.COMPLETE);
                            callback.onStateChanged(StreamingApplication.PlayerState.STOPPED);
                        }
                        // COMPLETE and STOPPED are broadcast in that order, leaving state STOPPED.
                        state = StreamingApplication.PlayerState.COMPLETE;
                        broadcastState(state, null);
                        state = StreamingApplication.PlayerState.STOPPED;
                        broadcastState(state, null);
                    }
                    break;
                case 3:
                    // From here on, getPosition and getDuration return the ticked values instead
                    // of NO_POSITION.
                    prepared = true;
                    ready = true;
                    // Only a positive pending seek is applied. It is reset to -1 so later ready
                    // events do not repeat it.
                    if (pendingSeek > 0)
                    {
                        seekTo(pendingSeek);
                        pendingSeek = -1;
                    }
                    // While paused, no tick starts. Otherwise state becomes PLAYING before
                    // schedulePositionUpdate so its check passes.
                    if (paused)
                    {
                        if (callback != null)
                        {
                            callback.onStateChanged(StreamingApplication.PlayerState.PAUSED);
                        }
                        broadcastState(StreamingApplication.PlayerState.PAUSED, null);
                    }
                    else
                    {
                        if (callback != null)
                        {
                            callback.onStateChanged(StreamingApplication.PlayerState.PLAYING);
                        }
                        state = StreamingApplication.PlayerState.PLAYING;
                        broadcastState(state, null);
                        schedulePositionUpdate();
                    }
                    if (notificationHelper != null)
                    {
                        if (items != null && currentIndex < items.size())
                        {
                            if (isReady() || paused)
                            {
                                OnDemandItem item = items.get(currentIndex);
                                // The playing text has its #STREAM# placeholder replaced by the
                                // current item's title.
                                notificationHelper.update(notificationIcon, notificationLargeIcon, context.getString(R.string.notification_playing).replace("#STREAM#", item.title), item.title, item.description, isReady(), !paused);
                            }
                            else
                            {
                                removeNotification();
                            }
                        }
                    }
                    break;
                // Idle sets state to STOPPED and clears ready without broadcasting anything.
                case 1:
                    state = StreamingApplication.PlayerState.STOPPED;
                    ready = false;
                    break;
            }
            // Every state event ends here, including values none of the cases match.
            onPlayerStateUpdated();
        }

        @Override
        public void onPlayerError(PlaybackException error)
        {
            error.getMessage();
            error.printStackTrace();
            // Clearing stopped, prepared and ready makes isReady false and getPosition and
            // getDuration return NO_POSITION until the player reports ready again.
            stopped = false;
            prepared = false;
            ready = false;
            if (notificationHelper != null)
            {
                notificationHelper.cancel(NotificationManager2.NOTIFICATION_ID);
            }
            releaseWakeLocks(false);
            // playCurrent registered the receiver; stopPlayback returns early once ready is cleared.
            try
            {
                context.unregisterReceiver(receiver);
            }
            catch (Exception e)
            {
            }
            if (callback != null)
            {
                callback.setMessage("");
                callback.onStateChanged(StreamingApplication.PlayerState.STOPPED);
                // state is set to STOPPED only when a callback exists. The broadcast below goes
                // out either way.
                state = StreamingApplication.PlayerState.STOPPED;
            }
            broadcastState(StreamingApplication.PlayerState.STOPPED, null);
        }
    };

    /**
     * Does nothing for an out-of-range index or a null item. Otherwise it runs the superclass,
     * publishes metadata, registers the receiver, clears paused and starts a fresh load thread.
     */
    public void playCurrent()
    {
        if (items != null && currentIndex < items.size())
        {
            OnDemandItem item = items.get(currentIndex);
            if (item != null)
            {
                super.playCurrent();
                updateMetadata(item.title, item.description, artwork);
                // Unregistered in stopPlayback and in onPlayerError. Both wrap the call in a catch
                // because unregistering a receiver that is not registered throws.
                context.registerReceiver(receiver, intentFilter);
                paused = false;

                // Any earlier load thread is interrupted and dropped first, so only the newest
                // load thread is kept in playerThread.
                if (playerThread != null)
                {
                    playerThread.interrupt();
                    playerThread = null;
                }
                (playerThread = new Thread(new OnDemandLoadTask(this, 2, item))).start();
            }
        }
    }

    /**
     * Returns at once when neither ready nor paused is set. Otherwise it tears down in this order:
     * receiver, flags, media session, wake locks, load and source threads, and a posted player
     * task. Then it notifies the callback, broadcasts STOPPED and removes the notification.
     */
    public void stopPlayback()
    {
        if (!isReady() && !paused)
        {
            return;
        }
        try
        {
            context.unregisterReceiver(receiver);
        }
        catch (Exception e)
        {
        }
        ready = false;
        if (OnDemandServiceBinder.useMediaSession)
        {
            StreamingApplication.PlayerState idleState = StreamingApplication.PlayerState.IDLE;
            updateMediaSession();
        }
        releaseWakeLocks(false);
        paused = false;
        prepared = false;
        if (playerThread != null)
        {
            playerThread.interrupt();
            playerThread = null;
        }
        if (sourceThread != null)
        {
            sourceThread.interrupt();
            sourceThread = null;
        }
        if (player != null)
        {
            mainHandler.post(new PlayerRunnable(this, 1));
        }
        // stopped is set after the player task is posted. isReady reports false from here until a
        // player event clears it.
        stopped = true;
        if (callback != null)
        {
            callback.onStateChanged(StreamingApplication.PlayerState.STOPPED);
        }
        broadcastState(StreamingApplication.PlayerState.STOPPED, null);
        releaseWakeLocks(false);
        removeNotification();
    }

    /**
     * Runs stop and then clearMediaItems in one posted runnable. player is checked again inside
     * because it can change before the runnable runs.
     */
    public void resetPlayer()
    {
        if (player != null)
        {
            mainHandler.post(new Runnable() {
                public void run()
                {
                    if (player != null)
                    {
                        player.stop();
                        player.clearMediaItems();
                    }
                }
            });
        }
    }

    /**
     * Derives a client from the shared httpClient with newBuilder, which keeps its settings and
     * shares its connection pool. It then limits protocols to HTTP/1.1 alone, so HTTP/2 is not
     * negotiated.
     */
    public HttpSourceFactory createHttpDataSourceFactory()
    {
        ArrayList<Protocol> protocols = new ArrayList<>();
        protocols.add(Protocol.HTTP_1_1);
        OkHttpClient.Builder clientBuilder = OnDemandServiceBinder.httpClient.newBuilder();
        clientBuilder.protocols(protocols);
        OkHttpClient client = clientBuilder.build();
        return new HttpSourceFactory(client, getUserAgent(), null);
    }

    /**
     * Synchronized, so concurrent callers build and post one source at a time. It reads
     * items[currentIndex], so the index must be in range when it is called.
     */
    @Override
    public synchronized void prepareSource(final String url)
    {
        final OnDemandItem item = items.get(currentIndex);
        ArrayList<Protocol> protocols = new ArrayList<>();
        protocols.add(Protocol.HTTP_1_1);
        OkHttpClient.Builder clientBuilder = OnDemandServiceBinder.httpClient.newBuilder();
        clientBuilder.protocols(protocols);
        OkHttpClient client = clientBuilder.build();
        MediaSource audioSource = null;
        // HLS goes through HlsMediaSource with the same HTTP/1.1 client and user agent. Any other
        // non-null url is played as a progressive source, with its data source chosen by URL
        // prefix.
        if (url != null && NetworkUtils.isHls(item.mimeType, url))
        {
            String userAgent = getUserAgent();
            final HttpSourceFactory httpSourceFactory = new HttpSourceFactory(client, userAgent, null);
            audioSource = new HlsMediaSource.Factory(httpSourceFactory).createMediaSource(MediaItem.fromUri(url));
        }
        else if (url != null)
        {
            DataSource.Factory dataSourceFactory = null;
            // The prefix "http" also matches https URLs.
            if (url.startsWith("http"))
            {
                dataSourceFactory = createHttpDataSourceFactory();
            }
            else if (url.startsWith("file"))
            {
                dataSourceFactory = createFileDataSourceFactory(url);
            }
            else if (url.startsWith("content"))
            {
                dataSourceFactory = new PlayerDataSourceFactory(new ContentDataSource(context));
            }

            StreamExtractorsFactory extractorsFactory = new StreamExtractorsFactory();
            audioSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                .createMediaSource(MediaItem.fromUri(url));
        }

        // When a preroll is set it is started first. If it is then playing, this method returns
        // without posting the prepare task.
        if (preroll != null)
        {
            playPreroll();
            if (prerollPlaying)
            {
                return;
            }
        }

        // Preparation runs on the main looper after any task already queued there, such as the
        // player task posted by stopPlayback.
        mainHandler.post(new PlayerPrepareTask(this, audioSource));
    }

    /**
     * Releases each lock only when held, because releasing an unheld reference-counted wake lock
     * throws.
     */
    public void releaseWakeLocks(boolean force)
    {
        if (OnDemandServiceBinder.wakeLock.isHeld())
        {
            OnDemandServiceBinder.wakeLock.release();
        }
        if (OnDemandServiceBinder.wifiLock.isHeld())
        {
            OnDemandServiceBinder.wifiLock.release();
        }
    }

    /**
     * From here to the end of the class every method body is empty, so events delivered to this
     * object itself through Player.Listener or AnalyticsListener have no effect. The handling
     * shown above lives in playerListener.
     */
    @Override
    public void onPlaybackStateChanged(int playbackState)
    {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode)
    {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled)
    {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters)
    {
    }

    public void onSeekProcessed()
    {
    }

    @Override
    public void onSkipSilenceEnabledChanged(boolean isPlaying)
    {
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize)
    {
    }

    @Override
    public void onVideoDecoderReleased(EventTime eventTime, final String decoderName)
    {

    }

    @Override
    public void onAudioDecoderReleased(EventTime eventTime, final String audioCodec)
    {

    }

    @Override
    public void onSurfaceSizeChanged(EventTime eventTime, final int width, final int height)
    {

    }

    @Override
    public void onDownstreamFormatChanged(EventTime eventTime, MediaLoadData mediaLoadData)
    {

    }

    @Override
    public void onPlayerErrorChanged(PlaybackException error)
    {

    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason)
    {
    }

    @Override
    public void onRenderedFirstFrame(EventTime eventTime, Object output, long renderTimeMs)
    {

    }

    @Override
    public void onLoadStarted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData)
    {

    }

    public void N()
    {

    }

    @Override
    public void onLoadCompleted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData)
    {

    }

    public void D()
    {

    }

    public void z()
    {

    }

    public void A()
    {

    }

    public void p0()
    {
    }

    public void q0()
    {

    }

    @Override
    public void onIsLoadingChanged(EventTime eventTime, boolean isLoading)
    {

    }

    /**
     * Empty. Playback failures reach the app through playerListener.onPlayerError.
     */
    @Override
    public void onLoadError(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled)
    {

    }

    @Override
    public void onPlaybackStateChanged(EventTime eventTime, int state)
    {

    }

    public void h()
    {

    }

    @Override
    public void onAudioDecoderInitialized(EventTime eventTime, String output, long initializationDurationMs)
    {

    }

    @Override
    public void onSeekStarted(EventTime eventTime)
    {

    }

    @Override
    public void onPlayerError(EventTime eventTime, PlaybackException error)
    {

    }

    @Override
    public void onIsPlayingChanged(EventTime eventTime, boolean isPlaying)
    {

    }

    @Override
    public void onVolumeChanged(EventTime eventTime, float audioVolume)
    {

    }

    @Override
    public void onCues(List metadata)
    {

    }

    public void l0()
    {

    }

    public void onStaticMetadataChanged(List list)
    {
    }

    @Override
    public void onTracksChanged(EventTime eventTime, Tracks trackSelections)
    {

    }

    @Override
    public void onPositionDiscontinuity(EventTime eventTime, int reason)
    {

    }

    @Override
    public void onPlayWhenReadyChanged(EventTime eventTime, boolean playWhenReady, int reason)
    {

    }

    public void s0()
    {

    }

    public void T()
    {

    }

    public void X()
    {

    }

    @Override
    public void onShuffleModeChanged(EventTime eventTime, boolean shuffleModeEnabled)
    {

    }

    public void V()
    {

    }

    public void o0()
    {

    }

    public void R()
    {
    }

    @Override
    public void onDrmKeysLoaded(EventTime eventTime)
    {

    }

    public void A0()
    {
    }

    @Override
    public void onTimelineChanged(EventTime eventTime, int reason)
    {

    }

    /**
     * Empty. Notification and session metadata come from updateMetadata in playCurrent.
     */
    @Override
    public void onMetadata(Metadata metadata)
    {
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason)
    {
    }

    @Override
    public void onAudioInputFormatChanged(EventTime eventTime, Format format)
    {

    }

    public void D0()
    {
    }

    public void I()
    {

    }

    @Override
    public void onVideoDecoderInitialized(EventTime eventTime, final String decoderName, long initializationDurationMs)
    {

    }

    public void u0()
    {
    }

    @Override
    public void onRepeatModeChanged(EventTime eventTime, int streamVolume)
    {

    }

    public void w()
    {
    }

    @Override
    public void onVideoInputFormatChanged(EventTime eventTime, Format format)
    {

    }

    @Override
    public void onSurfaceSizeChanged(int width, int height)
    {

    }

    public void g()
    {

    }

    /**
     * Empty. Volume changes are made through duck, unduck and setVolume.
     */
    @Override
    public void onVolumeChanged(float volume)
    {
    }

    @Override
    public void onAvailableCommandsChanged(Player.Commands availableCommands)
    {
    }

    @Override
    public void onEvents(Player player, Player.Events events)
    {
    }

    @Override
    public void onDrmKeysRestored(EventTime eventTime)
    {

    }

    @Override
    public void onDrmKeysRemoved(EventTime eventTime)
    {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason)
    {
    }

    @Override
    public void onTracksChanged(Tracks tracks)
    {
    }

    @Override
    public void onLoadingChanged(boolean isLoading)
    {
    }

    @Override
    public void onPositionDiscontinuity(int reason)
    {
    }

    @Override
    public void onPlayerError(PlaybackException error)
    {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState)
    {
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying)
    {
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int reason)
    {
    }

    @Override
    public void onDrmSessionAcquired(EventTime eventTime, int count)
    {

    }

    public void w0()
    {

    }

    @Override
    public void onVideoSizeChanged(EventTime eventTime, VideoSize videoSize)
    {

    }

    @Override
    public void onDroppedVideoFrames(EventTime eventTime, int droppedFrames, long elapsedMs)
    {

    }

    public void t0()
    {
    }

    public void r0()
    {
    }

    @Override
    public void onPlaybackParametersChanged(EventTime eventTime, final PlaybackParameters playbackParameters)
    {

    }

    @Override
    public void onAudioAttributesChanged(EventTime eventTime, final AudioAttributes counters)
    {

    }

    @Override
    public void onAudioAttributesChanged(AudioAttributes counters)
    {

    }

    /**
     * Empty. Moving between items happens in playerListener's ended branch through playCurrent.
     */
    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason)
    {
    }

    public void m0()
    {
    }

    @Override
    public void onLoadCanceled(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData)
    {

    }

    @Override
    public void onIsLoadingChanged(boolean isLoading)
    {
    }

    public void j()
    {

    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaMetadata)
    {
    }

    @Override
    public void onMetadata(EventTime eventTime, Metadata metadata)
    {

    }

    @Override
    public void onAudioSinkError(EventTime eventTime, Exception error)
    {

    }

    public void g0()
    {

    }

    @Override
    public void onBandwidthEstimate(EventTime eventTime, int droppedFrames, long elapsedMs, long bytes)
    {

    }

    @Override
    public void onLoadingChanged(EventTime eventTime, boolean loading)
    {

    }

    @Override
    public void onDrmSessionReleased(EventTime eventTime)
    {

    }

    /**
     * Empty. release() does its cleanup before posting the release task.
     */
    @Override
    public void onPlayerReleased(EventTime eventTime)
    {

    }

    public void H()
    {

    }

    @Override
    public void onDrmSessionAcquired(EventTime eventTime)
    {

    }

    public void Y()
    {

    }

    public void e0(int width, int height)
    {

    }

    @Override
    public void onPositionDiscontinuity(EventTime eventTime, Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason)
    {

    }

    public void q()
    {

    }

    @Override
    public void onPlaybackSuppressionReasonChanged(EventTime eventTime, int state)
    {

    }

    @Override
    public void onUpstreamDiscarded(EventTime eventTime, MediaLoadData mediaLoadData)
    {

    }

    @Override
    public void onVideoDisabled(EventTime eventTime, DecoderCounters counters)
    {

    }
}
