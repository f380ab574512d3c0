package com.renvolia.framework.player;

import a8.v0_2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.widget.o1;

import ca.i_2;

import com.bauermedia.radioborders.R;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.FileDataSource;

import ea.l0_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.welredor.sync.y_2;

import okhttp3.Protocol;

import playback.ContentUriDataSource;
import app.playback.FileSourceFactory;
import playback.HttpSourceFactory;
import app.playback.PlayerDataSourceFactory;
import playback.PlayerExtractorsFactory;
import app.playback.PlayerPrepareTask;
import app.playback.PlayerReleaseTask;
import app.playback.PlayerSeekTask;
import app.playback.PlayerSetupTask;

import device.NetworkUtils;

import z7.g1_2;
import z7.j1_2;
import z7.m0_2;
import z7.o0_2;
import z7.w0_2;
import z7.y0_2;

/**
 * On-demand player service binder. Every operation that touches player is posted to mainHandler
 * rather than run on the caller's thread.
 */
public final class OnDemandExoPlayer
    extends OnDemandServiceBinder
    implements v8.d_2, y0_2.d_2, v0_2
{
    public g1_2 player;
    /**
     * Bound to the main looper. Posted tasks run there one at a time, in the order they were
     * posted.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Returned by getDuration and getPosition until the current item is prepared.
     */
    public static final int NO_POSITION = 0;
    public boolean ready = false;
    public boolean stopped = false;
    /**
     * volatile so that the interrupt-and-clear in stopPlayback sees a value written on another
     * thread.
     */
    public volatile Thread sourceThread;
    /**
     * Kept as long but narrowed to int by getDuration and getPosition.
     */
    public long position = 0, duration = 0;

    static
    {
        new ArrayList<>();
    }

    public OnDemandExoPlayer(final OnDemandService onDemandService)
    {
        super();
        new y0_2.b_2() {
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
        // Posted rather than run inline, so setup happens on the main thread after the constructor
        // returns. Until player is assigned, the methods that use it do nothing.
        mainHandler.post(new PlayerSetupTask(this, onDemandService));
    }

    public static void runPositionUpdate(OnDemandExoPlayer exo)
    {
        exo.schedulePositionUpdate();
    }

    /**
     * Returns null for a null URL. Otherwise the file is opened at once. An open failure is only
     * printed, and a factory wrapping the unopened source is still returned.
     */
    public static FileSourceFactory createFileDataSourceFactory(String url)
    {
        if (url == null)
        {
            return null;
        }
        else
        {
            i_2 dataSpec = new i_2(Uri.parse(url));
            FileDataSource fileDataSource = new FileDataSource();
            try
            {
                fileDataSource.a(dataSpec);
            }
            catch (FileDataSource.FileDataSourceException e)
            {
                e.printStackTrace();
            }
            return new FileSourceFactory(fileDataSource);
        }
    }

    /**
     * Posts an update only while a player exists, the state is PLAYING, not stopped, and the queue
     * is non-empty. Any exception is dropped.
     */
    private void schedulePositionUpdate()
    {
        try
        {
            if (player != null && state == StreamingApplication.PlayerState.PLAYING && !stopped)
            {
                if (items != null && items.size() > 0)
                {
                    mainHandler.post(new o1(this, 2));
                }
            }
        }
        catch (Exception e)
        {
            e.getMessage();
        }
    }

    @Override
    public void release()
    {
        // The stop is requested before the release task is posted. The handler runs posts in
        // order, so any stop task queued by stopPlayback runs before the release. stopSelf comes
        // last, after the notification is gone.
        stopPlayback();
        mainHandler.post(new PlayerReleaseTask(this));
        releaseWakeLocks(false);
        if (notificationHelper != null)
        {
            notificationHelper.cancelNotification(12345678);
        }
        if (service != null)
        {
            service.stopSelf();
        }
    }

    @Override
    public int getDuration()
    {
        // Until the item reaches the ready state, callers get NO_POSITION instead of a stale
        // value.
        return prepared ? (int) duration : NO_POSITION;
    }

    @Override
    public int getPosition()
    {
        return prepared ? (int) position : NO_POSITION;
    }

    @Override
    public String getUserAgent()
    {
        // Falls back to the JVM's http.agent system property when no user agent was set.
        return userAgent == null ? System.getProperty("http.agent") : userAgent;
    }

    @Override
    public boolean isReady()
    {
        // stopped overrides ready, so a stopped player never reports ready.
        return stopped ? false : ready;
    }

    public Runnable positionUpdater = new Runnable() {
        @Override
        public void run()
        {
            OnDemandExoPlayer.runPositionUpdate(OnDemandExoPlayer.this);
        }
    };

    @Override
    public void refreshPlayer()
    {
        if (player != null)
        {
            mainHandler.post(new l1.b_2(this, 2));
        }
    }

    @Override
    public void togglePlayPause()
    {
        // The superclass handles the toggle first. The branch below reads paused, which this
        // method then flips itself.
        super.togglePlayPause();
        if (player != null)
        {
            if (paused)
            {
                resumePlayback();
                mainHandler.post(new o9.a_2(this, 1));
                // state must be PLAYING before schedulePositionUpdate, because that method posts
                // nothing in any other state.
                state = StreamingApplication.PlayerState.PLAYING;
                schedulePositionUpdate();
                if (callback != null)
                {
                    callback.onStateChanged(StreamingApplication.PlayerState.PLAYING);
                }
                broadcastState(StreamingApplication.PlayerState.PLAYING, null);
                // paused flips only after the broadcasts, but before the media session and
                // notification updates, so those two see the new value.
                paused = false;
                if (OnDemandServiceBinder.useMediaSession)
                {
                    updateMediaSession();
                }
                // Guarded so an index past the end of the queue skips the notification instead of
                // throwing.
                if (notificationHelper != null && items != null && currentIndex < items.size())
                {
                    final OnDemandItem item = items.get(currentIndex);
                    notificationHelper.updateNotification(notificationIcon, notificationLargeIcon, context.getString(R.string.notification_buffering), item.title, item.description, isReady(), paused);
                }
            }
            else
            {
                pausePlayback();
                mainHandler.post(new a3.p_2(this, 2));
                if (callback != null)
                {
                    callback.onStateChanged(StreamingApplication.PlayerState.PAUSED);
                }
                // The assignment and the broadcast happen in one expression. state becomes PAUSED
                // before listeners receive it.
                broadcastState(state = StreamingApplication.PlayerState.PAUSED, null);
                paused = true;
                if (OnDemandServiceBinder.useMediaSession)
                {
                    updateMediaSession();
                }
                if (notificationHelper != null && items != null && currentIndex < items.size())
                {
                    final OnDemandItem item = items.get(currentIndex);
                    notificationHelper.updateNotification(notificationIcon, notificationLargeIcon, context.getString(R.string.notification_buffering), item.title, item.description, isReady(), paused);
                }
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void seekTo(int s)
    {
        // The superclass records the seek first. The seek is posted only when a player exists.
        super.seekTo(s);
        if (player != null)
        {
            mainHandler.post(new PlayerSeekTask(this, s));
        }
    }

    public y0_2.b_2 playerListener = new y0_2.b_2() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState)
        {

            // Every state callback clears stopped, so isReady() reflects ready again once the
            // player reports anything.
            stopped = false;
            // The cases are ExoPlayer's playback states: 1 idle, 2 buffering, 3 ready, 4 ended.
            // Any other value only clears stopped and reaches onPlayerStateUpdated.
            switch (playbackState)
            {

                case 2:
                    if (callback != null)
                    {
                        callback.onStateChanged(StreamingApplication.PlayerState.BUFFERING);
                    }
                    state = StreamingApplication.PlayerState.BUFFERING;
                    broadcastState(state, null);
                    // ready becomes true while still buffering, so isReady() is already true
                    // before playback starts.
                    ready = true;
                    break;
                case 4:
                    int next = -1;
                    prepared = false;
                    ready = false;
                    if (items != null)
                    {
                        if (currentIndex < items.size() - 1)
                        {
                            // Worked example with three items: at index 0 or 1 the next index is
                            // current + 1. At index 2 the next index is 0 when loop is set,
                            // otherwise -1 and playback completes.
                            next = currentIndex + 1;
                        }
                        else if (loop && currentIndex == items.size() - 1)
                        {
                            next = 0;
                        }
                        // A one-item queue with loop set would pick 0, which equals currentIndex,
                        // so it becomes -1. A single item therefore never repeats and ends with
                        // COMPLETE.
                        next = next == currentIndex ? -1 : next;
                    }

                    if (next > -1)
                    {
                        // currentIndex must change before stopPlayback and playCurrent, so that
                        // playCurrent starts the new item. NEXT is broadcast before STOPPED so
                        // listeners can tell a track change from a real stop.
                        currentIndex = next;
                        broadcastState(StreamingApplication.PlayerState.NEXT, null);
                        broadcastState(StreamingApplication.PlayerState.STOPPED, null);
                        stopPlayback();
                        playCurrent();
                    }
                    else
                    {
                        if (notificationHelper != null)
                        {
                            notificationHelper.cancelNotification(12345678);
                        }
                        if (callback != null)
                        {
                            // Listeners get COMPLETE and then STOPPED, and state ends as STOPPED.
                            callback.onStateChanged(StreamingApplication.PlayerState.COMPLETE);
                            callback.onStateChanged(StreamingApplication.PlayerState.STOPPED);
                        }
                        state = StreamingApplication.PlayerState.COMPLETE;
                        broadcastState(state, null);
                        state = StreamingApplication.PlayerState.STOPPED;
                        broadcastState(state, null);
                    }
                    break;
                case 3:
                    prepared = true;
                    ready = true;
                    // Only a positive pending seek is applied, and resetting it to -1 means it
                    // runs once per prepare. A pending seek of 0 is skipped because playback
                    // starts there anyway. seekTo here is the override, so the seek is posted to
                    // the main handler.
                    if (pendingSeek > 0)
                    {
                        seekTo(pendingSeek);
                        pendingSeek = -1;
                    }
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
                        // Position updates start only in this branch. A ready player that is
                        // paused schedules none.
                        schedulePositionUpdate();
                    }
                    if (notificationHelper != null)
                    {
                        if (items != null && currentIndex < items.size())
                        {
                            if (isReady() || paused)
                            {
                                OnDemandItem item = items.get(currentIndex);
                                // The #STREAM# placeholder in the playing text is replaced with
                                // the item title.
                                notificationHelper.showNotification(notificationIcon, notificationLargeIcon, context.getString(R.string.notification_playing).replace("#STREAM#", item.title), item.title, item.description, isReady(), paused);
                            }
                            else
                            {
                                removeNotification();
                            }
                        }
                    }
                    break;
                case 1:
                    state = StreamingApplication.PlayerState.STOPPED;
                    ready = false;
                    break;
            }
            // Runs after every state callback, including states the switch does not handle.
            onPlayerStateUpdated();
        }

        @Override
        public void onPlayerError(PlaybackException error)
        {
            error.getMessage();
            error.printStackTrace();
            // An error clears all readiness flags, so getPosition and getDuration return
            // NO_POSITION. The next item must be started explicitly, because nothing advances the
            // queue here.
            stopped = false;
            prepared = false;
            ready = false;
            if (notificationHelper != null)
            {
                notificationHelper.cancelNotification(12345678);
            }
            releaseWakeLocks(false);
            if (callback != null)
            {
                callback.setMessage("");
                callback.onStateChanged(StreamingApplication.PlayerState.STOPPED);
                state = StreamingApplication.PlayerState.STOPPED;
            }
            // STOPPED is broadcast even when no callback is set.
            broadcastState(StreamingApplication.PlayerState.STOPPED, null);
        }
    };

    @Override
    public void playCurrent()
    {
        // An index past the end, or a null item, starts nothing.
        if (items != null && currentIndex < items.size())
        {
            OnDemandItem item = items.get(currentIndex);
            if (item != null)
            {
                super.playCurrent();
                updateMetadata(item.title, item.description, artwork);
                // Registered on each start. stopPlayback undoes this.
                context.registerReceiver(receiver, intentFilter);
                paused = false;

                // Any earlier start thread is interrupted before a new one is created. This keeps
                // a single item-start thread per player.
                if (playerThread != null)
                {
                    playerThread.interrupt();
                    playerThread = null;
                }
                new Thread(new e9.d_2(this, 2, item)).start();
            }
        }
    }

    @Override
    public void stopPlayback()
    {
        // Returns at once when neither ready nor paused. The flags are cleared below, so a second
        // call after a stop does nothing and broadcasts no second STOPPED.
        if (!isReady() && !paused)
        {
            return;
        }
        try
        {
            // unregisterReceiver throws if the receiver is not registered. The exception is
            // swallowed because playCurrent registers it but a stop can come before that.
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
        // Worker threads are interrupted before the player stop is posted, so they are asked to
        // stop before the player is torn down.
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
            mainHandler.post(new p1.l_2(this, 1));
        }
        // Set after the posted stop task is queued. From here isReady() returns false until the
        // next state callback clears the flag.
        stopped = true;
        if (callback != null)
        {
            callback.onStateChanged(StreamingApplication.PlayerState.STOPPED);
        }
        broadcastState(StreamingApplication.PlayerState.STOPPED, null);
        releaseWakeLocks(false);
        removeNotification();
    }

    @Override
    public void resetPlayer()
    {
        if (player != null)
        {
            mainHandler.post(new p1.p_2(this, 3));
        }
    }

    /**
     * Builds a client from the shared httpClient whose builder is given a protocol list holding
     * only HTTP_1_1.
     */
    public HttpSourceFactory createHttpDataSourceFactory()
    {
        ArrayList<Protocol> protocols = new ArrayList<>();
        protocols.add(Protocol.HTTP_1_1);
        jn.t_2.a_2 clientBuilder = OnDemandServiceBinder.httpClient.b();
        clientBuilder.b(protocols);
        jn.t_2 client = new jn.t_2(clientBuilder);
        return new HttpSourceFactory(client, getUserAgent(), null);
    }

    @Override
    public synchronized void prepareSource(final String url)
    {
        final OnDemandItem item = items.get(currentIndex);
        ArrayList<Protocol> protocols = new ArrayList<>();
        protocols.add(Protocol.HTTP_1_1);
        jn.t_2.a_2 clientBuilder = OnDemandServiceBinder.httpClient.b();
        clientBuilder.b(protocols);
        jn.t_2 client = new jn.t_2(clientBuilder);
        DefaultDrmSessionManager drmSessionManager = null;
        com.google.android.exoplayer2.source.a_2 audioSource = null;
        // Precondition: currentIndex indexes an existing item, because items.get above is not
        // range-checked. HLS is chosen from the item's mime type and the URL. Everything else
        // becomes a progressive source picked by URL scheme.
        if (url != null && NetworkUtils.isHls(item.mimeType, url))
        {
            String userAgent = getUserAgent();
            final HttpSourceFactory httpSourceFactory = new HttpSourceFactory(client, userAgent, null);
            audioSource = new HlsMediaSource.Factory(httpSourceFactory).b(Uri.parse(url));
        }
        else if (url != null)
        {
            com.google.android.exoplayer2.upstream.a_2.a_3 dataSourceFactory = null;
            // The "http" prefix also matches "https". A URL with any other scheme leaves
            // dataSourceFactory null.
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
                Uri uri = Uri.parse(url);
                i_2 dataSpec = new i_2
                    (uri);
                ContentUriDataSource contentDataSource =
                    new ContentUriDataSource(context, dataSpec);
                dataSourceFactory = new PlayerDataSourceFactory(contentDataSource);
            }

            PlayerExtractorsFactory extractorsFactory = new PlayerExtractorsFactory();
            y_2 extractorAdapter = new y_2(extractorsFactory, 2);
            Object lock = new Object();
            com.google.android.exoplayer2.upstream.f_2 errorHandler =
                new com.google.android.exoplayer2.upstream.f_2();
            Uri uri = Uri.parse(url);
            m0_2.b_2 mediaItemBuilder = new m0_2.b_2();
            mediaItemBuilder.b = uri;
            m0_2 mediaItem = mediaItemBuilder.a();
            Object tag = mediaItem.b.h;
            m0_2.d_2 drmConfiguration = mediaItem.b.c;
            com.google.android.exoplayer2.drm.c_2 sessionManager;
            // DRM session manager only for API 18+
            if (drmConfiguration != null && l0_2.a >= 18)
            {
                synchronized (lock)
                {
                    if (!l0_2.a(drmConfiguration, null))
                    {
                        drmSessionManager = com.google.android.exoplayer2.drm.a_2.a(drmConfiguration);
                    }
                    sessionManager = drmSessionManager;
                }
            }
            else
            {
                sessionManager = com.google.android.exoplayer2.drm.c_2.a;
            }
            audioSource = new com.google.android.exoplayer2.source.o_2
                (mediaItem, dataSourceFactory, extractorAdapter, sessionManager, errorHandler, 1048576);
        }

        // When a preroll starts playing, the main source is not prepared here. A null url still
        // reaches the prepare task, with a null source.
        if (preroll != null)
        {
            playPreroll();
            if (prerollPlaying)
            {
                return;
            }
        }

        mainHandler.post(new PlayerPrepareTask(this, audioSource));
    }

    public void releaseWakeLocks(boolean force)
    {
        // Each lock is released only while held, because releasing an unheld reference-counted
        // lock throws. This makes the method safe to call several times in a row. force is not
        // read.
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
     * This and the following empty overrides only satisfy the implemented interfaces. The class
     * takes no action on these events.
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
    public void onPlaybackParametersChanged(w0_2 playbackParameters)
    {
    }

    @Override
    public void onSeekProcessed()
    {
    }

    @Override
    public void a(boolean isPlaying)
    {
    }

    @Override
    public void b(fa.s_2 videoSize)
    {
    }

    @Override
    public void B(v0_2.a_2 eventTime, final String decoderName)
    {

    }

    @Override
    public void x0(v0_2.a_2 eventTime, final String audioCodec)
    {

    }

    @Override
    public void B0(v0_2.a_2 eventTime, final int bufferSize, final int bufferCount)
    {

    }

    @Override
    public void Z(v0_2.a_2 eventTime, d9.h_2 mediaLoadData)
    {

    }

    @Override
    public void onPlayerErrorChanged(PlaybackException error)
    {

    }

    @Override
    public void onPositionDiscontinuity(y0_2.e_2 oldPosition, y0_2.e_2 newPosition, int reason)
    {
    }

    @Override
    public void v0(v0_2.a_2 eventTime, Object output)
    {

    }

    @Override
    public void i0(v0_2.a_2 eventTime, d9.g_2 loadEventInfo, d9.h_2 mediaLoadData)
    {

    }

    @Override
    public void N()
    {

    }

    @Override
    public void n(v0_2.a_2 eventTime, d9.g_2 loadEventInfo, d9.h_2 mediaLoadData)
    {

    }

    @Override
    public void D()
    {

    }

    @Override
    public void z()
    {

    }

    @Override
    public void A()
    {

    }

    @Override
    public void p0()
    {
    }

    @Override
    public void q0()
    {

    }

    @Override
    public void a0(v0_2.a_2 eventTime, boolean isLoading)
    {

    }

    @Override
    public void d(v0_2.a_2 eventTime, d9.g_2 loadEventInfo, d9.h_2 mediaLoadData, IOException error)
    {

    }

    @Override
    public void y(v0_2.a_2 eventTime, int state)
    {

    }

    @Override
    public void h()
    {

    }

    @Override
    public void M(v0_2.a_2 eventTime, String output)
    {

    }

    @Override
    public void u(v0_2.a_2 eventTime)
    {

    }

    @Override
    public void r(v0_2.a_2 eventTime, PlaybackException error)
    {

    }

    @Override
    public void P(v0_2.a_2 eventTime, boolean isPlaying)
    {

    }

    @Override
    public void C(v0_2.a_2 eventTime, float audioVolume)
    {

    }

    @Override
    public void E(List metadata)
    {

    }

    @Override
    public void l0()
    {

    }

    @Override
    public void onStaticMetadataChanged(List list)
    {
    }

    @Override
    public void Q(v0_2.a_2 eventTime, aa.g_2 trackSelections)
    {

    }

    @Override
    public void L(v0_2.a_2 eventTime, int reason)
    {

    }

    @Override
    public void c0(v0_2.a_2 eventTime, boolean playWhenReady, int reason)
    {

    }

    @Override
    public void s0()
    {

    }

    @Override
    public void T()
    {

    }

    @Override
    public void X()
    {

    }

    @Override
    public void j0(v0_2.a_2 eventTime, boolean shuffleModeEnabled)
    {

    }

    @Override
    public void V()
    {

    }

    @Override
    public void o0()
    {

    }

    @Override
    public void R()
    {
    }

    @Override
    public void d0(v0_2.a_2 eventTime)
    {

    }

    @Override
    public void A0()
    {
    }

    @Override
    public void o(v0_2.a_2 eventTime, int reason)
    {

    }

    @Override
    public void p(Metadata metadata)
    {
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason)
    {
    }

    @Override
    public void m(v0_2.a_2 eventTime, Format format)
    {

    }

    @Override
    public void D0()
    {
    }

    @Override
    public void I()
    {

    }

    @Override
    public void x(v0_2.a_2 eventTime, final String decoderName)
    {

    }

    @Override
    public void u0()
    {
    }

    @Override
    public void f(v0_2.a_2 eventTime, int streamVolume)
    {

    }

    @Override
    public void w()
    {
    }

    @Override
    public void k(v0_2.a_2 eventTime, Format format)
    {

    }

    @Override
    public void O(int width, int height)
    {

    }

    @Override
    public void g()
    {

    }

    @Override
    public void onVolumeChanged(float volume)
    {
    }

    @Override
    public void onAvailableCommandsChanged(y0_2.a_2 availableCommands)
    {
    }

    @Override
    public void onEvents(y0_2 player, y0_2.c_2 events)
    {
    }

    @Override
    public void e(v0_2.a_2 eventTime)
    {

    }

    @Override
    public void n0(v0_2.a_2 eventTime)
    {

    }

    @Override
    public void onTimelineChanged(j1_2 timeline, int reason)
    {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, aa.g_2 trackSelections)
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
    public void z0(int count, v0_2.a_2 eventTime)
    {

    }

    @Override
    public void w0()
    {

    }

    @Override
    public void i(v0_2.a_2 eventTime, fa.s_2 videoSize)
    {

    }

    @Override
    public void t(v0_2.a_2 eventTime, int droppedFrames)
    {

    }

    @Override
    public void t0()
    {
    }

    @Override
    public void r0()
    {
    }

    @Override
    public void G(v0_2.a_2 eventTime, final w0_2 playbackParameters)
    {

    }

    @Override
    public void U(v0_2.a_2 eventTime, final b8.e_2 counters)
    {

    }

    @Override
    public void k0(b8.e_2 counters)
    {

    }

    @Override
    public void onMediaItemTransition(m0_2 mediaItem, int reason)
    {
    }

    @Override
    public void m0()
    {
    }

    @Override
    public void W(v0_2.a_2 eventTime, d9.g_2 loadEventInfo, d9.h_2 mediaLoadData)
    {

    }

    @Override
    public void onIsLoadingChanged(boolean isLoading)
    {
    }

    @Override
    public void j()
    {

    }

    @Override
    public void onMediaMetadataChanged(o0_2 mediaMetadata)
    {
    }

    @Override
    public void J(v0_2.a_2 eventTime, Metadata metadata)
    {

    }

    @Override
    public void K(v0_2.a_2 eventTime, Exception error)
    {

    }

    @Override
    public void g0()
    {

    }

    @Override
    public void C0(v0_2.a_2 eventTime, int droppedFrames, long elapsedMs, long bytes)
    {

    }

    @Override
    public void l(v0_2.a_2 eventTime, boolean loading)
    {

    }

    @Override
    public void E0(v0_2.a_2 eventTime)
    {

    }

    @Override
    public void F(v0_2.a_2 eventTime)
    {

    }

    @Override
    public void H()
    {

    }

    @Override
    public void S(v0_2.a_2 eventTime)
    {

    }

    @Override
    public void Y()
    {

    }

    @Override
    public void e0(int width, int height)
    {

    }

    @Override
    public void h0(int reason, y0_2.e_2 oldPosition, y0_2.e_2 newPosition, v0_2.a_2 eventTime)
    {

    }

    @Override
    public void q()
    {

    }

    @Override
    public void s(v0_2.a_2 eventTime, int state)
    {

    }

    @Override
    public void v(v0_2.a_2 eventTime, d9.h_2 mediaLoadData)
    {

    }

    @Override
    public void y0(v0_2.a_2 eventTime)
    {

    }
}
