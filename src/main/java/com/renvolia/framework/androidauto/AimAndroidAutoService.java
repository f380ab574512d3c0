/*
 * Serves a car media browser: it answers root and child browse requests, routes media-session
 * transport commands to the shared application player, and republishes playback state and metadata
 * on the shared media session. Subclasses supply catalogue content, queue item playback and live
 * or on-demand metadata through the abstract methods. The fields carry shared state: commands,
 * player callbacks and audio focus changes set playbackState, and updatePlaybackState publishes
 * it, while queue and queueIndex pick the item whose metadata and skip actions are exposed. Browse
 * requests that arrive before the framework is initialised are detached and held in parentId and
 * pendingResult, then replayed from onAppInitialised. onBind installs MediaSessionCallback on the
 * shared session, and onUnbind puts the manager's own callback back.
 */
package com.renvolia.framework.androidauto;

import android.annotation.TargetApi;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.media.MediaBrowserServiceCompat;

import app.debug.DebugLog;
import app.lifecycle.CallerValidator;
import app.lifecycle.Logger;
import app.mediasession.MediaSessionManager;
import app.metadata.MetadataFactory;
import app.playback.PlaybackProgressCallback;
import app.playback.UrlCallbackSource;
import app.tts.SpeakTask;
import app.tts.TextToSpeechHelper;
import app.util.ValuePair;

import com.renvolia.framework.chromecast.AimChromecastService;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.OnDemandItem;
import com.renvolia.framework.player.OnDemandServiceBinder;
import com.renvolia.framework.player.StreamingApplication;
import com.renvolia.framework.player.StreamingServiceBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements the player, URL and framework listener interfaces so the service can be registered on
 * the player binders and on MainApplication; in the shown body, the progress, URL, playlist, error
 * and Observer callbacks only log.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public abstract class AimAndroidAutoService<LIVE, OD> extends MediaBrowserServiceCompat implements Observer, PlaybackProgressCallback, UrlCallbackSource, MainApplication.FrameworkListener {

    /**
     * Browse node of the most recent child request, kept with pendingResult so the request can be
     * answered later.
     */
    public String parentId;
    /**
     * Set once onGetRoot has run; onDestroy stops players and releases resources only when this is
     * true.
     */
    public boolean started;
    /**
     * Holds a PlaybackStateCompat STATE_* constant and is the single input that
     * updatePlaybackState and getAvailableActions read; its default of 0 is STATE_NONE.
     */
    public int playbackState;

    /**
     * Position of the current item in queue.items; skip handlers can move it out of range, so
     * readers check QueueHelper.isIndexPlayable before indexing.
     */
    public int queueIndex;
    /**
     * Looked up by full media ID in getMetadataForMediaId; while it is null, every lookup returns
     * null.
     */
    public HashMap<String, MediaMetadataCompat> metadataCache;
    /**
     * Created in onCreate only when a WifiManager is available; relaxResources releases it when
     * held.
     */
    public WifiManager.WifiLock wifiLock;
    public MainApplication app;

    /**
     * True until the first onAppStart2 call clears it, which limits the warm-start reset to the
     * first connection.
     */
    public boolean coldStart = true;
    /**
     * Set when a focus loss stopped playback, so the next focus gain restarts the live stream or
     * toggles the on-demand item.
     */
    public boolean resumeAfterFocus;
    /**
     * Set on a duckable focus loss; the next gain only unducks, without restarting playback.
     */
    public boolean duckedForFocus;

    public AudioManager audioManager;

    /**
     * Package, uid and validator recorded by onGetRoot; onUnbind stops playback only when
     * clientSession is set and the recorded caller passes isValidCaller.
     */
    public String clientPackage;
    public int clientUid;
    public CallerValidator clientSession;

    /**
     * Current queue; preLoadQueue can set its items to null, so every reader checks for null.
     */
    public QueueHelper.QueueState queue = new QueueHelper.QueueState();
    /**
     * Key and id passed unchanged to app.initFramework by initialiseFramework.
     */
    public String frameworkKey;
    public int frameworkId;

    /**
     * Detached browse result waiting for the framework; executePendingOperations2 clears it before
     * resending, so one replay sends it at most once.
     */
    public MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> pendingResult;

    /**
     * One listener instance is used for both the request and the abandon call, so
     * abandonAudioFocus in onUnbind matches the earlier requestAudioFocus.
     */
    public AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener();

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.logVerbose("Android Auto : onCreate");

        app = MainApplication.instance;
        // Without the application instance nothing else is set up, so wifiLock and audioManager
        // stay null.
        if (app == null) {
            return;
        }

        WifiManager wm = (WifiManager) (app).getSystemService(WIFI_SERVICE);
        if (wm != null) {
            wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "MusicDemo_lock");
        }
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        // These extras ask the car UI to keep the skip next and skip previous slots reserved, even
        // while getAvailableActions leaves those actions out.
        Bundle b = new Bundle();
        b.putBoolean("com.google.android.gms.car.media.ALWAYS_RESERVE_SPACE_FOR.ACTION_SKIP_TO_NEXT", true);
        b.putBoolean("com.google.android.gms.car.media.ALWAYS_RESERVE_SPACE_FOR.ACTION_SKIP_TO_PREVIOUS", true);
        MediaSessionCompat extrasSession = MediaSessionManager.getInstance(app).mediaSession;
        if (extrasSession != null) {
            extrasSession.setExtras(b);
        }

        // Publishes the initial state, STATE_NONE, before any player callback has arrived.
        updatePlaybackState();

        // The helper acts as the engine's init listener and forwards to TtsInitListener; any
        // existing engine is shut down first, so the helper holds only one engine.
        TextToSpeechHelper tts = TextToSpeechHelper.getInstance();
        TtsInitListener initListener = new TtsInitListener();
        Logger.logVerbose("Android Auto : getLocale");
        Locale locale = Locale.getDefault();
        tts.initListener = initListener;
        tts.locale = locale;
        if (tts.textToSpeech != null) {
            tts.textToSpeech.shutdown();
        }
        tts.textToSpeech = new TextToSpeech(app, tts);
    }

    /**
     * Called by onPlayFromMediaId with the full media ID and the extras the session passes in.
     */
    public abstract void playMediaId(String mediaId, Bundle playExtras);

    /**
     * Receives the part before '|' of a queue item's media ID, from the skip and queue-item
     * handlers.
     */
    public abstract void playItem(String id);

    /**
     * Maps player states to session states; ERROR and any unlisted state become PAUSED while an
     * on-demand item is loaded and STOPPED otherwise, then metadata is refreshed before state is
     * published.
     */
    @Override
    public final void setState(StreamingApplication.PlayerState playerState) {
        Logger.logVerbose("Android Auto : setState " + playerState);

        switch (playerState) {
            case BUFFERING:
                playbackState = PlaybackStateCompat.STATE_BUFFERING;
                break;
            case PAUSED:
                playbackState = PlaybackStateCompat.STATE_PAUSED;
                break;
            case STOPPED:
                playbackState = PlaybackStateCompat.STATE_STOPPED;
                break;
            case PLAYING:
                playbackState = PlaybackStateCompat.STATE_PLAYING;
                break;
            case ERROR:
                if (app.onDemandItem == null) {
                    playbackState = PlaybackStateCompat.STATE_STOPPED;
                } else {
                    playbackState = PlaybackStateCompat.STATE_PAUSED;
                }
                break;
            default:
                if (app.onDemandItem == null) {
                    playbackState = PlaybackStateCompat.STATE_STOPPED;
                } else {
                    playbackState = PlaybackStateCompat.STATE_PAUSED;
                }
                break;
        }
        updateMediaMetadata(getCurrentMetadata());
        updatePlaybackState();
    }

    /**
     * Players are stopped only if onGetRoot ran, because started is set there.
     */
    @Override
    public final void onDestroy() {
        Logger.logVerbose("Android Auto : onDestroy");
        super.onDestroy();

        if (started) {
            if (app.isLivePlaying()) {
                app.stopLive();
            }
            if (app.isOnDemandPlaying()) {
                app.stopOnDemand();
            }
            relaxResources();
        }
        started = false;
    }

    /**
     * Clearing appStarted means a later onGetRoot takes the cold-start path again if the framework
     * is not initialised and not initialising.
     */
    @Override
    public final void onTaskRemoved(Intent rootIntent) {
        Logger.logVerbose("Android Auto : onTaskRemoved");
        if (app != null) {
            app.appStarted = false;
        }
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Reverses onBind: stops playback for a validated caller, turns the other services'
     * notifications back on, gives the session callback back to the manager, abandons focus and
     * clears androidAutoActive.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        Logger.logVerbose("Android Auto : unBind");

        if (clientSession != null) {
            if (isValidCaller(clientPackage, clientUid)) {
                handleStop();
            }

        }

        StreamingServiceBinder.showNotification = true;
        OnDemandServiceBinder.showNotification = true;
        AimChromecastService.showNotification = true;

        // The same manager singleton supplies the session and serves as its restored callback.
        MediaSessionManager sessionManager = MediaSessionManager.getInstance(MainApplication.instance);
        MediaSessionManager defaultCallback = MediaSessionManager.getInstance(MainApplication.instance);
        MediaSessionCompat session = sessionManager.mediaSession;
        if (session != null) {
            session.setCallback(defaultCallback, null);
        }

        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
        MainApplication.instance.androidAutoActive = false;

        return super.onUnbind(intent);
    }

    /**
     * Turns off the other services' notifications, publishes the shared session token (null when
     * there is no session) and routes transport commands to a new MediaSessionCallback.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Logger.logVerbose("Android Auto : onBind");

        StreamingServiceBinder.showNotification = false;
        OnDemandServiceBinder.showNotification = false;
        AimChromecastService.showNotification = false;

        MediaSessionCompat session = MediaSessionManager.getInstance(MainApplication.instance).mediaSession;
        MediaSessionCompat.Token token = session == null ? null : session.getSessionToken();
        setSessionToken(token);

        MediaSessionManager sessionManager = MediaSessionManager.getInstance(MainApplication.instance);
        MediaSessionCallback callback = new MediaSessionCallback();
        MediaSessionCompat callbackSession = sessionManager.mediaSession;
        if (callbackSession != null) {
            callbackSession.setCallback(callback, null);
        }

        return super.onBind(intent);
    }

    /**
     * Progress, URL, playlist and error callbacks from the binders are logged only.
     */
    @Override
    public final void onBufferPercent(int i) {
        Logger.logVerbose("Android Auto : setBufferPercent " + i);

    }

    @Override
    public final void onSeekComplete(int i) {
        Logger.logVerbose("Android Auto : setProgressPercent " + i);
    }

    @Override
    public final void deliverUrl(String s) {
        Logger.logVerbose("Android Auto : setMetaData " + s);
    }

    @Override
    public final void onFrameworkInitialised(MainApplication.InitStatus initStatus) {
        Logger.logVerbose("Android Auto : onFrameworkInitialised " + initStatus);
        // Only STATUS_INITIALISED leads on to onFrameworkReady; all other statuses are ignored.
        switch (initStatus) {
            case STATUS_INITIALISED:
                Logger.logVerbose("FRAMEWORK_INITIALISED");
                onFrameworkReady();
                break;
            default:
                break;
        }
    }

    /**
     * Records the caller, then picks the start path. On a fresh process, with the framework not
     * initialised and app neither started nor initialising, COLD runs initialiseFramework. If the
     * framework is already up on the first connection, WARM with coldStart true resets the
     * players; later connections take WARM with coldStart false and change nothing. Every caller
     * gets the same "__ROOT__" root.
     */
    @Override
    public final BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        Logger.logVerbose("Android Auto : onGetRoot(clientPackageName: " + clientPackageName + " ,clientUid: " + clientUid + ", Bundle rootHints)");

        clientPackage = clientPackageName;
        this.clientUid = clientUid;
        clientSession = new CallerValidator();

        app = MainApplication.instance;


        if (!isFrameworkInitialised() && !app.appStarted && !app.appInitialising) {
            onAppStart2(StartType.COLD, coldStart);
            coldStart = false;
        } else {
            onAppStart2(StartType.WARM, coldStart);
        }

        "com.google.android.projection.gearhead".equals(clientPackageName);
        started = true;

        return new BrowserRoot("__ROOT__", null);
    }


    @Override
    public final void onLoadChildren(String parentId, MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) {
        Logger.logVerbose("Android Auto : onLoadChildren(" + parentId + ")");
        // The request is stored even when it is answered at once, so executePendingOperations2 can
        // replay the latest one.
        this.parentId = parentId;
        pendingResult = result;

        // if we're not initialised, ask for more time
        if (isFrameworkInitialised()) {
            loadDirectory2(this.parentId, pendingResult);
        } else {
            // Detaching leaves the request open, so executePendingOperations2 can send the result
            // once the app is initialised.
            result.detach();
        }
    }


    @Override
    public final void setPlaylistId(int playListId) {
        Logger.logVerbose("Android Auto : setPlaylistId " + playListId);
    }

    @Override
    public final void setError(String s) {
        Logger.logVerbose("Android Auto : setError " + s);
    }

    @Override
    public void update(Observable observable, Object o) {
        Logger.logVerbose("Android Auto : update");
    }

    /**
     * Starts or resumes playback after stopping both players; it returns early when live is
     * already playing with no on-demand item.
     */
    public final void playRequestFromQueue() {
        Logger.logVerbose("Android Auto : playRequestFromQueue");

        if ((app.onDemandItem == null) && app.isLivePlaying()) {
            // already playing live item
            return;
        }

        app.stopLive();
        app.stopOnDemand();

        // On grant, the listener's timestamp is set to now, so a focus loss within the next second
        // is ignored.
        if (audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            ((AudioFocusListener) audioFocusListener).lastFocusLossTime = System.currentTimeMillis();
        }
        OnDemandItem curItem = this.app.onDemandItem;
        if (curItem != null) {
            // A stopped on-demand item restarts from getStartPosition; otherwise it is toggled.
            if (app.isOnDemandStopped()) {
                app.playOnDemand(getStartPosition(app.onDemandItem));
            } else {
                app.toggleOnDemand();
            }
        } else if (!app.isLivePlaying()) {
            app.playLive();
        }

        // Reported as buffering until the player calls setState; the focus listener does not pause
        // while in this state.
        playbackState = PlaybackStateCompat.STATE_BUFFERING;

        // Registers this service for progress and metadata callbacks; relaxResources detaches
        // progress and points metadata back to app.
        OnDemandServiceBinder binder = app.onDemandBinder;
        if (binder != null) {
            binder.progressCallback = this;
        }

        StreamingServiceBinder liveBinder = app.streamingBinder;
        if (liveBinder != null) {
            liveBinder.setMetaDataCallback(this);
        }

        updateMediaMetadata(getCurrentMetadata());
        updatePlaybackState();
    }


    /**
     * Default start offset for on-demand playback; subclasses may override it.
     */
    public int getStartPosition(OnDemandItem item) {
        return 0;
    }

    /**
     * Releases the Wi-Fi lock only when held, then detaches this service from both binders,
     * undoing the registration in playRequestFromQueue.
     */
    public final void relaxResources() {
        Logger.logVerbose("Android Auto : relax resources");

        if (wifiLock.isHeld()) {
            wifiLock.release();
        }

        OnDemandServiceBinder binder = app.onDemandBinder;
        if (binder != null) {
            binder.progressCallback = null;
        }

        StreamingServiceBinder liveBinder = app.streamingBinder;
        if (liveBinder != null) {
            liveBinder.setMetaDataCallback(app);
        }
    }

    public void notifyNoResults(String query) {
        String noResultsMessage = "No results found for " + query;
        speak(noResultsMessage);
    }

    /**
     * A null text is ignored. Whichever player is active is ducked first, then a SpeakTask with
     * the default locale and an empty callback is posted to the main looper.
     */
    public final void speak(String text) {
        Logger.logVerbose("Android Auto : speak " + text);

        if (text == null) {
            return;
        }
        if (app.isLivePlaying()) {
            StreamingServiceBinder binder = app.streamingBinder;
            if (binder != null) {
                binder.duck();
            }
        } else if (app.isOnDemandPlaying()) {
            OnDemandServiceBinder binder = app.onDemandBinder;
            if (binder != null) {
                binder.duck();
            }
        }

        TextToSpeechHelper.getInstance();
        TextToSpeechHelper.SpeechCallback callback = new TextToSpeechHelper.SpeechCallback() {
        };
        Logger.logVerbose("Android Auto : getLocale");
        Locale locale = Locale.getDefault();
        new Handler(Looper.getMainLooper()).post(new SpeakTask(text, callback, locale));
    }

    /**
     * Dispatch by player state: live playing, or on-demand playing and not paused, goes to
     * handlePauseResume. With no on-demand item, or one that is not paused, it starts via
     * playRequestFromQueue. A paused on-demand item goes to handlePauseResume, which toggles it
     * back on.
     */
    public final void handlePlayPause() {
        Logger.logVerbose("Android Auto : handlePlayPauseRequest");
        if (app.isLivePlaying() || (app.isOnDemandPlaying() && !app.isOnDemandPaused())) {
            handlePauseResume();
        } else if (app.onDemandItem == null || !app.isOnDemandPaused()) {
            playRequestFromQueue();
        } else {
            handlePauseResume();
        }
    }

    public final void handlePauseResume() {
        Logger.logVerbose("Android Auto : handlePauseResumeRequest");
        // Live streams have no pause, so the stream is stopped and resources are released.
        if (app.onDemandItem == null) {
            app.stopLive();
            relaxResources();
            playbackState = PlaybackStateCompat.STATE_STOPPED;
        } else {
            // The state is set to the opposite of the current one before the toggle, so the
            // published state reflects the new player state.
            playbackState = app.isOnDemandPlaying() ? PlaybackStateCompat.STATE_PAUSED : PlaybackStateCompat.STATE_PLAYING;
            app.toggleOnDemand();
        }
        updatePlaybackState();
    }

    public final void handleStop() {
        Logger.logVerbose("Android Auto : handleStopRequest");

        if (app.onDemandItem == null) {
            app.stopLive();
        } else {
            app.stopOnDemand();
        }
        // Clearing the item makes later state mapping, positions and actions treat playback as
        // live.
        app.onDemandItem = null;
        playbackState = PlaybackStateCompat.STATE_STOPPED;
        relaxResources();
        updatePlaybackState();
    }


    public final void updatePlaybackState() {
        Logger.logVerbose("Android Auto : updatePlaybackState, setting session playback state to " + playbackState);

        // Live playback reports position -1; on-demand playback reports app.getPosition().
        long position = app.onDemandItem == null ? -1L : app.getPosition();
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
                .setState(playbackState, position, 1.0F, SystemClock.elapsedRealtime())
                .setBufferedPosition(6000L);
        ArrayList<MediaSessionCompat.QueueItem> items = queue.items;
        // Active item id is -1 when queueIndex is not playable, for example after onAppInitialised
        // clears the queue.
        long activeQueueItemId = QueueHelper.isIndexPlayable(items, queueIndex) ? items.get(queueIndex).getQueueId() : -1L;
        stateBuilder.setActiveQueueItemId(activeQueueItemId);
        stateBuilder.setActions(getAvailableActions());
        // Subclass hook run on every publish, before the state reaches the session.
        prepareSessionState();

        MediaSessionManager.getInstance(MainApplication.instance).setPlaybackState(stateBuilder.build());
    }

    /**
     * Called by updatePlaybackState just before the new state is published.
     */
    public abstract void prepareSessionState();

    private boolean isValidCaller(String clientPackageName, int clientUid) {
        // Always allow calls from the system, self app or Android Auto.
        return clientUid == Process.SYSTEM_UID
                || clientUid == Process.myUid()
                || getApplicationContext().getPackageName().equals(clientPackageName)
                || clientPackageName.equals("com.google.android.projection.gearhead");
    }

    /**
     * Contract as used by loadDirectory2: null sends an empty list; first true means the children
     * are not ready yet, and the result is detached; first false sends second as the children.
     */
    public abstract ValuePair<Boolean, List<MediaBrowserCompat.MediaItem>> fetchChildren(String parentId);


    /**
     * Answers a browse request through fetchChildren. Result throws IllegalStateException when it
     * is detached or sent twice, and that is caught here. On a replay from
     * executePendingOperations2 the result was already detached in onLoadChildren, so a second
     * "not ready" answer throws from detach and the result is stored again as pending.
     */
    public final void loadDirectory2(String parentId, MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) {
        Logger.logVerbose("Android Auto : loadDirectory(" + parentId + ")");

        ValuePair<Boolean, List<MediaBrowserCompat.MediaItem>> result2 = fetchChildren(parentId);

        if (result2 != null) {
            if (result2.first) {
                this.parentId = parentId;
                pendingResult = result;

                try {
                    result.detach();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Logger.logVerbose("SEND_RESULT");
                    result.sendResult(result2.second);
                    onDirectoryLoaded(parentId);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                ArrayList<MediaBrowserCompat.MediaItem> bmi = new ArrayList<MediaBrowserCompat.MediaItem>();
                Logger.logVerbose("SEND_RESULT");
                result.sendResult(bmi);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * pendingResult is cleared before the reload, because loadDirectory2 stores it again when the
     * children are still not ready.
     */
    public final void executePendingOperations2() {
        Logger.logVerbose("Android Auto : executePendingOperations()");
        if (parentId != null && pendingResult != null) {
            DebugLog.appendAndLog(new StringBuilder("executePendingOperations: parentId: "), parentId);
            MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result = pendingResult;
            pendingResult = null;
            loadDirectory2(parentId, result);
        }
    }


    /**
     * Invoked after STATUS_INITIALISED, or on a cold start when the app is already started or
     * initialising.
     */
    public abstract void onFrameworkReady();

    /**
     * A null media ID or a missing cache returns null; otherwise this is a plain cache lookup.
     */
    public final MediaMetadataCompat getMetadataForMediaId(String mediaId) {
        Logger.logVerbose("Android Auto : getCurrentContentMetaData " + mediaId);
        if (mediaId == null) {
            return null;
        }
        HashMap<String, MediaMetadataCompat> cache = this.metadataCache;
        if (cache != null) {
            return cache.get(mediaId);
        }
        return null;
    }

    /**
     * Called after children for mediaId were sent successfully.
     */
    public void onDirectoryLoaded(String mediaId) {
        // Nothing to do by default.
    }

    /**
     * lastFocusLossTime actually holds the time of the last grant or gain, and 0 disables pausing.
     * Example: gain at time t, then a loss at t+500 ms is ignored; a loss at t+1500 ms while
     * playing stops playback, sets resumeAfterFocus and resets the time to 0, so further losses
     * are ignored until the next gain.
     */
    private class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        private long lastFocusLossTime = 0l;

        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (app.isLivePlaying() || app.isOnDemandPlaying()) {
                        playbackState = PlaybackStateCompat.STATE_PLAYING;
                    }
                    // A ducked session is only unducked; a session stopped by a loss is restarted,
                    // toggling the on-demand item or starting live.
                    if (duckedForFocus) {
                        app.unduck();
                    }
                    // Resume playback
                    else if (resumeAfterFocus) {
                        if (app.onDemandItem != null) {
                            app.toggleOnDemand();
                        } else {
                            app.playLive();
                        }
                    }
                    resumeAfterFocus = false;
                    duckedForFocus = false;
                    lastFocusLossTime = System.currentTimeMillis();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                // Permanent and transient losses are handled the same way: both stop playback and
                // mark it for resume.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // Only pause when focus was gained more than a second ago and we are not buffering.
                    if ((System.currentTimeMillis() - lastFocusLossTime > 1000) &&
                            lastFocusLossTime > 0 && playbackState != PlaybackStateCompat.STATE_BUFFERING) {
                        // Live is stopped in all cases, but the on-demand item is toggled only
                        // when it is really playing, so a paused item is not resumed by mistake.
                        app.stopLive();
                        if (app.isOnDemandPlaying() && !app.isOnDemandPaused() && !app.isOnDemandStopped()) {
                            if (app.onDemandItem != null) {
                                app.toggleOnDemand();
                            }
                        }
                        playbackState = PlaybackStateCompat.STATE_STOPPED;
                        resumeAfterFocus = true;
                        lastFocusLossTime = 0l;
                    }
                    break;

                // Lowers the volume of whichever player is active; playback continues and is still
                // reported as playing.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    if (app.isLivePlaying()) {
                        StreamingServiceBinder binder = app.streamingBinder;
                        if (binder != null) {
                            binder.duck();
                        }
                    } else if (app.isOnDemandPlaying()) {
                        OnDemandServiceBinder binder = app.onDemandBinder;
                        if (binder != null) {
                            binder.duck();
                        }
                    }
                    if (app.isLivePlaying() || app.isOnDemandPlaying()) {
                        playbackState = PlaybackStateCompat.STATE_PLAYING;
                    }
                    duckedForFocus = true;
                    // Clearing the time means a later full loss does not stop playback until focus
                    // is gained again.
                    lastFocusLossTime = 0l;
                    break;
            }

            // Every focus change republishes state, including codes the switch does not list.
            updatePlaybackState();
        }
    }

    /**
     * Installed on the shared session by onBind; each transport command is routed to the service's
     * handlers.
     */
    public final class MediaSessionCallback extends MediaSessionCompat.Callback {


        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            Logger.logVerbose("Android Auto : playFromMediaId mediaId: " + mediaId + "  extras= " + extras);
            // A paused state is reset to stopped so the new item starts from a stopped state.
            if (playbackState == PlaybackStateCompat.STATE_PAUSED) {
                playbackState = PlaybackStateCompat.STATE_STOPPED;
            }
            playMediaId(mediaId, extras);
        }

        @Override
        public void onPlay() {
            Logger.logVerbose("Android Auto : play");

            // Play is ignored when the queue is empty or missing, or when something is already
            // playing; otherwise handlePlayPause starts or resumes.
            if ((queue.items == null || queue.items.isEmpty()) || (app.isLivePlaying()) || (app.isOnDemandPlaying() && !app.isOnDemandPaused())) {
                // Nothing to start without a queue or while already playing.
                return;
            } else {
                handlePlayPause();
            }
        }


        /**
         * Searches linearly for the id; an unknown id falls back to index 0. Media IDs use the
         * form "pid|id": "12|abc" splits into two parts and calls playItem("12"), while IDs with
         * zero or more than one '|' play nothing. An empty queue is ignored.
         */
        @Override
        public void onSkipToQueueItem(long queueId) {
            Logger.logVerbose("Android Auto : skipToItemInQueue " + queueId);
            if (playbackState == PlaybackStateCompat.STATE_PAUSED) {
                playbackState = PlaybackStateCompat.STATE_STOPPED;
            }
            ArrayList<MediaSessionCompat.QueueItem> items = queue.items;
            if (items == null || items.isEmpty()) {

            } else {
                Iterator<MediaSessionCompat.QueueItem> iterator = items.iterator();
                int pos = 0;
                boolean found = false;

                while (iterator.hasNext()) {
                    if (queueId == iterator.next().getQueueId()) {
                        found = true;
                        break;
                    }
                    pos++;
                }

                queueIndex = found ? pos : -1;

                if (queueIndex < 0) {
                    queueIndex = 0;
                }

                String mediaId = items.get(queueIndex).getDescription().getMediaId();
                if (mediaId != null) {
                    String[] items2 = mediaId.split("\\|");
                    if (items2.length == 2) {
                        String currentPid = items2[0];
                        String currentMediaId = items2[1];
                        playItem(currentPid);
                    }
                }
            }
        }

        @Override
        public void onCustomAction(String action, Bundle extras) {
            Logger.logVerbose("Android Auto : customAction " + action);
        }

        /**
         * Acts only when a player reports playing; handlePlayPause then picks the branch from the
         * pause state.
         */
        @Override
        public void onPause() {
            Logger.logVerbose("Android Auto : pause");
            if ((app.isLivePlaying()) || (app.isOnDemandPlaying())) {
                handlePlayPause();
            }
        }

        /**
         * Moves forward with wrap-around: with 3 items, index 2 becomes 3 and then 0. When the
         * resulting index isn't playable, playback stops; a media ID that does not split into
         * exactly two parts plays nothing.
         */
        @Override
        public void onSkipToNext() {
            Logger.logVerbose("Android Auto : skipToNext");

            queueIndex++;
            ArrayList<MediaSessionCompat.QueueItem> items = queue.items;
            if (items != null && queueIndex >= items.size()) {
                queueIndex = 0;
            }
            if (QueueHelper.isIndexPlayable(items, queueIndex)) {
                playbackState = PlaybackStateCompat.STATE_STOPPED;
                if (!items.isEmpty()) {
                    String mediaId = items.get(queueIndex).getDescription().getMediaId();
                    if (mediaId != null) {
                        String[] items2 = mediaId.split("\\|");
                        if (items2.length == 2) {
                            String currentPid = items2[0];
                            String currentMediaId = items2[1];
                            playItem(currentPid);
                        }
                    }
                }
            } else {
                Logger.logWarning("skipToNext: cannot skip to next. next Index=" + queueIndex +
                        " queue length=" + (items == null ? "null" : items.size()));
                handleStop();
            }
        }

        /**
         * Moves back with clamping, not wrap-around: index 0 becomes -1 and then 0, which replays
         * the first item.
         */
        @Override
        public void onSkipToPrevious() {
            Logger.logVerbose("Android Auto : skipToPrevious");

            queueIndex--;
            ArrayList<MediaSessionCompat.QueueItem> items = queue.items;
            if (items != null && queueIndex < 0) {
                queueIndex = 0;
            }
            if (QueueHelper.isIndexPlayable(items, queueIndex)) {
                playbackState = PlaybackStateCompat.STATE_STOPPED;
                if (!items.isEmpty()) {
                    String mediaId = items.get(queueIndex).getDescription().getMediaId();
                    if (mediaId != null) {
                        String[] items2 = mediaId.split("\\|");
                        if (items2.length == 2) {
                            String currentPid = items2[0];
                            String currentMediaId = items2[1];
                            playItem(currentPid);
                        }
                    }
                }
            } else {
                Logger.logWarning("skipToPrevious: cannot skip to previous. previous Index=" + queueIndex +
                        " queue length=" + (items == null ? "null" : items.size()));
                handleStop();
            }
        }


        /**
         * Every voice search is answered with the spoken no-results message; no search is
         * performed.
         */
        @Override
        public void onPlayFromSearch(String query, Bundle extras) {
            notifyNoResults(query);
        }

        @Override
        public void onStop() {
            handleStop();
        }
    }

    /**
     * A null value leaves the session's previous metadata in place.
     */
    public static void updateMediaMetadata(MediaMetadataCompat metadata) {
        Logger.logVerbose("Android Auto : updateMediaMetaData");
        if (metadata == null) {
            return;
        }

        MediaSessionCompat session = MediaSessionManager.getInstance(MainApplication.instance).mediaSession;
        if (session != null) {
            session.setMetadata(metadata);
        }
    }

    /**
     * Starts the framework or resets playback depending on how the app was started.
     *
     * @param startType the start type
     * @param coldStart was this a cold start
     */
    public final void onAppStart2(StartType startType, Boolean coldStart) {

        Logger.logVerbose("Android Auto : onAppStart(" + startType + "," + coldStart + ")");
        // The field is cleared while the parameter keeps the caller's value, so the WARM branch
        // still sees whether this was the first start.
        this.coldStart = false;
        switch (startType) {
            case COLD:
                // if we haven't started but requested we start
                if (app.appStarted || app.appInitialising) {
                    // already started
                    onFrameworkReady();
                } else {
                    // start now
                    initialiseFramework();
                }
                break;
            case WARM:
                // Only the first start resets both players and runs onAppInitialised; later warm
                // starts do nothing here.
                if (coldStart) {
                    app.stopLive();
                    app.stopOnDemand();
                    playbackState = PlaybackStateCompat.STATE_STOPPED;
                    onAppInitialised();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replays any held browse request first, then marks the app active, clears the queue and
     * publishes metadata and state.
     */
    public final void onAppInitialised() {
        Logger.logVerbose("Android Auto : appInitialised");
        executePendingOperations2();
        MainApplication.instance.androidAutoActive = true;

        playbackState = PlaybackStateCompat.STATE_STOPPED;
        preLoadQueue(null, null);
        updateMediaMetadata(getCurrentMetadata());
        updatePlaybackState();

    }

    /**
     * Stores the given list itself as the queue items; passing null clears the queue.
     */
    public void preLoadQueue(String contentId, ArrayList<MediaSessionCompat.QueueItem> queue) {
        Logger.logVerbose("Android Auto : preLoadQueue " + contentId);
        QueueHelper.QueueState state = this.queue;
        state.items = queue;
        state.mediaId = contentId;
    }

    /**
     * Builds metadata for the item at queueIndex. It returns null, after publishing state, when
     * the index isn't playable, and also when the media ID or its cache entry is missing. Live
     * items take title and description from getLiveMetadata and duration -1; on-demand items use
     * getOnDemandMetadata and app.getDuration(). Art and title fall back to the cached values.
     */
    public final MediaMetadataCompat getCurrentMetadata() {
        Logger.logVerbose("Android Auto : getCurrentMetadata");

        ArrayList<MediaSessionCompat.QueueItem> items = queue.items;
        if (!QueueHelper.isIndexPlayable(items, queueIndex)) {
            // No playable item at the current index
            Logger.logWarning("Can't retrieve current metadata.");
            updatePlaybackState();
            return null;
        }
        String mediaId = items.get(queueIndex).getDescription().getMediaId();

        if (mediaId == null) {
            return null;
        }

        MediaMetadataCompat metaData = getMetadataForMediaId(mediaId);

        if (metaData == null) {
            return null;
        }
        String trackId = metaData.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
        // Cached metadata must carry the same ID as its queue item, for example "12|abc" on both;
        // a mismatch throws.
        if (!mediaId.equals(trackId)) {
            throw new IllegalStateException("track ID (" + trackId + ") should match mediaId (" + mediaId + ")");
        }
        String description = null;
        String trackTitle = null;
        if (app.onDemandItem == null) {
            ValuePair<String, String> liveMetadata = getLiveMetadata();
            if (liveMetadata != null) {
                trackTitle = liveMetadata.first;
                description = liveMetadata.second;
            }
            String imageUrl = getLiveArtUri();
            imageUrl = imageUrl != null ? imageUrl : metaData.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI);
            trackTitle = trackTitle != null ? trackTitle : metaData.getString(MediaMetadataCompat.METADATA_KEY_TITLE);
            return MetadataFactory.create(trackId, description, imageUrl, trackTitle, -1l);
        } else {
            ValuePair<String, String> meta = getOnDemandMetadata();
            if (meta != null) {
                trackTitle = meta.first;
                description = meta.second;
            }
            Logger.logVerbose("Android Auto : getODDuration");
            long duration = -1L;
            if (app.onDemandItem != null) {
                duration = app.getDuration();
            }
            String imageUrl = getOnDemandArtUri();
            imageUrl = imageUrl != null ? imageUrl : metaData.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI);
            trackTitle = trackTitle != null ? trackTitle : metaData.getString(MediaMetadataCompat.METADATA_KEY_TITLE);

            return MetadataFactory.create(trackId, description, imageUrl, trackTitle, duration);

        }
    }

    /**
     * Title (first) and description (second) for the live stream; null falls back to the cached
     * title with no description.
     */
    public abstract ValuePair<String, String> getLiveMetadata();

    /**
     * Art URIs for live and on-demand playback; null falls back to the cached album art.
     */
    public abstract String getLiveArtUri();

    public abstract String getOnDemandArtUri();

    /**
     * Title (first) and description (second) for the on-demand item, with the same fallback as
     * live.
     */
    public abstract ValuePair<String, String> getOnDemandMetadata();

    /**
     * Chooses between answering browse requests at once and detaching them, and guides the start
     * path in onGetRoot.
     */
    public abstract boolean isFrameworkInitialised();

    /**
     * Registering as a listener makes onFrameworkInitialised call onFrameworkReady once the
     * framework reports STATUS_INITIALISED.
     */
    public void initialiseFramework() {
        Logger.logVerbose("Android Auto : initialiseFramework");
        app.initFramework(frameworkId, frameworkKey);
        app.addFrameworkListener(this);
    }

    /**
     * While playing or buffering, PLAY is replaced by STOP for live and by PAUSE for on-demand;
     * live always adds fast forward and rewind. Media ID play and search are always offered. With
     * 3 items, index 0 adds only next, index 1 both, and index 2 only previous.
     */
    private long getAvailableActions() {
        Logger.logVerbose("Android Auto : getAvailableActions");
        long actions = PlaybackStateCompat.ACTION_PLAY;

        if (app.onDemandItem == null) {
            if (playbackState == PlaybackStateCompat.STATE_PLAYING || (playbackState == PlaybackStateCompat.STATE_BUFFERING)) {
                actions = PlaybackStateCompat.ACTION_STOP;
            }
            actions |= PlaybackStateCompat.ACTION_FAST_FORWARD | PlaybackStateCompat.ACTION_REWIND;
        } else {
            if (playbackState == PlaybackStateCompat.STATE_PLAYING || (playbackState == PlaybackStateCompat.STATE_BUFFERING)) {
                actions = PlaybackStateCompat.ACTION_PAUSE;
            }
        }
        actions |= PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH;
        ArrayList<MediaSessionCompat.QueueItem> items = queue.items;
        if (items != null && !items.isEmpty()) {
            if (queueIndex > 0) {
                actions |= PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
            }
            if (queueIndex < items.size() - 1) {
                actions |= PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
            }
        }
        return actions;
    }

    /**
     * COLD starts or readies the framework; WARM resets players only on the first start.
     */
    public enum StartType {WARM, COLD}
}
