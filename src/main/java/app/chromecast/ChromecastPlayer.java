/*
 * Connects the app's streaming player to Google Cast receivers: it follows cast sessions and
 * discovered routes, loads media onto the remote player, and passes transport commands and status
 * between them. initialise registers this object as session listener and starts route discovery.
 * Each session start or resume runs attachSession, and each failure or ending runs detachSession.
 * loadMedia queues a pre-roll, resolves a playlist on a worker thread, or calls loadMediaInfo,
 * which may route the URL through a UrlDecorator before sendLoadRequest loads it on the main
 * thread. Queries from other threads post to a SyncHandler and spin until its ready flag is set.
 */
package app.chromecast;

import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.images.WebImage;
import com.google.android.gms.cast.framework.CastContext;
import com.renvolia.framework.chromecast.AimChromecast;
import com.renvolia.framework.chromecast.AimChromecastService;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.AudioEvent;
import com.renvolia.framework.player.OnDemandInfo;
import com.renvolia.framework.player.OnDemandItem;
import com.renvolia.framework.player.StreamingApplication;

import app.lifecycle.Logger;
import app.lifecycle.PlaylistUrls;

import com.google.android.gms.cast.framework.CastSession;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Observer;

import app.listener.PlayerListener;
import app.notification.NotificationManager2;
import app.playback.AudioEventListener;
import app.playback.OnDemandDatabase;
import app.playback.UrlDecorator;

import app.mediasession.MediaSessionManager;
import device.NetworkUtils;
import app.session.RouteVolumeProvider;

import org.json.JSONException;

import androidx.media.VolumeProviderCompat;

import com.bauermedia.radioborders.R;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.internal.Preconditions;
import org.json.JSONObject;

/*
 * Provides playback integration with Google Cast (Chromecast devices).
 */
public final class ChromecastPlayer extends AimChromecast implements SessionManagerListener<Session> {

    // ===========================================================
    // Constants
    // ===========================================================

    public static final int FLAGS_NONE = 0;

    // ===========================================================
    // Members
    // ===========================================================

    public CastContext castContext; // Reference to the Cast Context
    /**
     * Set by initialise or attachSession and cleared by detachSession; hasSession tests only this
     * field, so every transport command and status query is gated on it.
     */
    public CastSession currentSession; // The currently active cast session
    /**
     * Replaced whenever a session is adopted; remoteCallback is unregistered from the previous
     * client before it is registered on the new one, so only the current client drives status
     * updates.
     */
    public RemoteMediaClient mediaClient; // Reference to the remote media client
    public MediaRouter mediaRouter; // Reference to the MediaRouter
    public MediaRouteSelector mediaRouteSelector; // Selects required media router
    /**
     * True from attachSession until detachSession; isSessionActive needs both this and a non-null
     * currentSession, so a session adopted in initialise alone does not count as active.
     */
    public boolean sessionActive; // Is a Cast session currently active
    /**
     * Recomputed from the router and the selector in updateCastDevicesPresent on each route
     * change.
     */
    public boolean castDevicesPresent; // Are any cast devices present on the network

    /**
     * The MediaInfo last given to loadMediaInfo; sendLoadRequest copies its content type, stream
     * type, metadata and custom data onto the final URL, so it must be set before a decorator
     * reports back.
     */
    public MediaInfo currentMediaInfo; // Store media info
    /**
     * Load options stored with currentMediaInfo and passed unchanged to RemoteMediaClient.load in
     * sendLoadRequest.
     */
    public MediaLoadOptions currentPlayRequest; // Store playback info
    /**
     * When null, loadMediaInfo sends the content id directly; otherwise the decorator must call
     * decorationComplete to finish the load.
     */
    public UrlDecorator urlDecorator; // Optional UrlDecorator implementation to customise stream URLs just before calling the sendLoadRequest() method

    /**
     * Each query kind has its own handler, so each one's ready flag is reset and set independently
     * of the others.
     */
    public SyncHandler durationHandler = new SyncHandler(Looper.getMainLooper()); // Custom handler for retrieving the duration in a synchronous manner
    public SyncHandler positionHandler = new SyncHandler(Looper.getMainLooper()); // Custom handler for retrieving the position in a synchronous manner
    public SyncHandler playingHandler = new SyncHandler(Looper.getMainLooper()); // Custom handler for retrieving the playing state in a synchronous manner
    public SyncHandler bufferingHandler = new SyncHandler(Looper.getMainLooper()); // Custom handler for retrieving the buffering state in a synchronous manner
    /**
     * The cache fields are written on the main thread by posted runnables or by requestStatus, and
     * read by a waiting caller once the matching ready flag turns true.
     */
    public long cachedDuration; // Cache for storing the duration
    public long cachedPosition; // Cache for storing the position
    public boolean cachedIsPlaying; // Cache for storing the playing state
    public boolean cachedIsBuffering; // Cache for storing the buffering state

    /**
     * Main-looper handler carrying a completion flag for cross-thread queries: the caller clears
     * ready, posts a runnable that fills a cache field and sets ready, then spins until ready is
     * true.
     */
    public final class SyncHandler extends Handler {

        public SyncHandler(Looper looper) {
            super(looper);
        }

        /**
         * Volatile so the spinning caller thread sees the write made by the runnable on the main
         * thread.
         */
        public volatile boolean ready = false;

    } // SyncHandler

    /**
     * Registered on the session in attachSession, only when a non-empty metadataNamespace is
     * configured.
     */
    public MetadataListener metadataListener = new MetadataListener(); // Listener to receive metadata events

    /**
     * Turns each raw message from the receiver into a METADATA player state whose Bundle holds the
     * text under "metadata_chromecast".
     */
    public final class MetadataListener implements Cast.MessageReceivedCallback { // Cast metadata listener

        @Override
        public final void onMessageReceived(CastDevice device, String namespace, String message) {
            // Any exception from building the bundle or from listeners is swallowed, so it never
            // reaches the Cast callback that delivered the message.
            try {
                Bundle bundle = new Bundle();
                bundle.putString("metadata_chromecast", message);
                updatePlayerState(StreamingApplication.PlayerState.METADATA, "", bundle);
            } catch (Exception e) {
            }

        }

    } // MetadataListener

    /**
     * Cast objects stay null until initialise runs; the methods that use mediaClient or context
     * return early while those fields are null.
     */
    public ChromecastPlayer() {

        currentMediaInfo = null;
        currentPlayRequest = null;
        urlDecorator = null;

    } // ChromecastPlayer()

    /**
     * Sets up in this order: shared database, notification builder, Cast context, session
     * listener, receiver id, route selector and discovery, then the Chromecast service. If Play
     * Services is missing or CastContext throws, it marks Chromecast disabled and returns early,
     * leaving the router and selector null.
     */
    @Override
    public final void initialise(final MainApplication mainApplication, final String cast_apex_id) {

        // A null application returns without touching enabled.
        if (mainApplication == null) {
            return;
        }

        controller = mainApplication; // Shared controller (also a context)
        context = mainApplication;

        // Initialise the database
        if (OnDemandDatabase.instance == null) {
            // The database is a shared singleton, created on first use and opened writable once.
            OnDemandDatabase.instance = new OnDemandDatabase(mainApplication);
        }
        onDemandDatabase = OnDemandDatabase.instance;
        if (onDemandDatabase.database == null) {
            onDemandDatabase.database = onDemandDatabase.getWritableDatabase();
        }

        notificationBuilder = new NotificationManager2.Builder(); // default notification builder object

        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) { // Is Google Play Services available
            try {
                castContext = CastContext.getSharedInstance(context);
            } catch (Exception e) {
                castContext = null;
            }
        } else {
            castContext = null;
        }
        if (castContext == null) {
            // Every return before the end of initialise leaves enabled false; only full setup sets
            // it true.
            enabled = false; // here, Chromecast is disabled from the main controller
            return;
        }

        // Retrieve the current session
        currentSession = castContext.getSessionManager().getCurrentCastSession();
        // Registered before the current session is adopted, so later start, resume and end events
        // reach the SessionManagerListener methods below.
        castContext.getSessionManager().addSessionManagerListener(this);
        // Adopts a session already running when initialise is called; this path sets mediaClient
        // but not sessionActive, and it sends no CONNECTED notification.
        if (currentSession != null) {
            if (mediaClient != null) {
                Preconditions.checkMainThread("Must be called from the main thread.");
                if (remoteCallback != null) {
                    mediaClient.unregisterCallback(remoteCallback);
                }
            }
            mediaClient = currentSession.getRemoteMediaClient(); // Do not forget to remove this listener afterwards. This might leak references to this class.
            if (mediaClient != null) {
                Preconditions.checkMainThread("Must be called from the main thread.");
                if (remoteCallback != null) {
                    mediaClient.registerCallback(remoteCallback);
                }
            }
        }

        // Create the media router
        mediaRouter = MediaRouter.getInstance(context);

        // Retrieve the cast apex id
        final String cast_apex_id1;
        // Only null selects the fixed default id; any non-null value is used as given.
        if (cast_apex_id == null) {
            cast_apex_id1 = "CC1AD845"; // use the default media receiver application
        } else {
            cast_apex_id1 = cast_apex_id; // use apex id provided for custom receiver application
        }

        // Assign the receiver application id to the cast context and refresh the cast buttons
        Preconditions.checkMainThread("Must be called from the main thread.");
        // The receiver id is replaced only when it differs from the one in the cast options.
        if (!TextUtils.equals(cast_apex_id1, castContext.getCastOptions().getReceiverApplicationId())) {
            castContext.setReceiverApplicationId(cast_apex_id1);
        }

        // Create the media route selector that will select the media route based on cast apex id
        final String cast_apex_id2 = CastMediaControlIntent.categoryForCast(cast_apex_id1);
        // categoryForCast derives the control category a route must support to run this receiver.
        if (cast_apex_id2 == null) {
            throw new IllegalArgumentException("category must not be null");
        }
        // The list holds exactly one category; the selector built from it limits both discovery
        // and isRouteAvailable to routes for this receiver.
        final ArrayList<String> categories = new ArrayList<String>();
        if (!categories.contains(cast_apex_id2)) {
            categories.add(cast_apex_id2);
        }
        final Bundle extras = new Bundle();
        extras.putStringArrayList("controlCategories", categories);
        mediaRouteSelector = new MediaRouteSelector.Builder().addControlCategories(categories).build();
        // Requests active discovery for as long as routeCallback stays registered; unregister
        // removes it.
        mediaRouter.addCallback(mediaRouteSelector, routeCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
        // Pushes the current device-present state to observers at once, so cast buttons are
        // correct before any route event arrives.
        updateCastDevicesPresent(this, mediaRouter);

        playerState = StreamingApplication.PlayerState.IDLE;

        // Bind the Chromecast service
        final Intent service_intent = new Intent(context, AimChromecastService.class);
        try {
            context.startService(service_intent);
            context.bindService(service_intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        enabled = true; // here, Chromecast is enabled in the main controller

    } // initialise()

    /**
     * Stops remote status callbacks and route discovery and marks Chromecast disabled; it does not
     * end the cast session or clear mediaClient and currentSession.
     */
    @Override
    public final void unregister() {

        if (mediaClient != null) {
            Preconditions.checkMainThread("Must be called from the main thread.");
            if (remoteCallback != null) {
                mediaClient.unregisterCallback(remoteCallback);
            }
        }
        if (mediaRouter != null) {
            mediaRouter.removeCallback(routeCallback); // Stop the media router discovery
        }

        enabled = false; // here, Chromecast is disabled from the main controller

    } // unregister()

    /**
     * Copies position and duration straight into the cache fields, then hands the full MediaStatus
     * to updateStatus; onStatusUpdated calls it on every remote status change.
     */
    @Override
    public final void requestStatus() {

        if (mediaClient == null) {
            return;
        }

        // Allows the UI to update with data as soon as it is known
        cachedPosition = mediaClient.getApproximateStreamPosition();
        cachedDuration = mediaClient.getStreamDuration();
        updateStatus(mediaClient.getMediaStatus());

    } // requestStatus()

    /**
     * Only onStatusUpdated does work; the other RemoteMediaClient hooks are left empty.
     */
    public RemoteMediaClient.Callback remoteCallback = new RemoteMediaClient.Callback() {

        @Override
        public final void onStatusUpdated() {

            // Read into a local so the checks below use one client even if attachSession swaps
            // mediaClient meanwhile.
            final RemoteMediaClient client = mediaClient;
            if (client != null) {
                final boolean fromOtherSession = isFromOtherSession(ChromecastPlayer.this, client.getMediaInfo());
                try {
                    // Example: after a local start castStartedLocally is true, and foreign media
                    // leaves it true with no hijack. The first status carrying this app's guid
                    // makes fromOtherSession false, which clears the flag. From then on, any
                    // foreign guid reports CHROMECAST_HIJACK and ends the session.
                    if (fromOtherSession && !castStartedLocally) { // Stop if a remote session and not initiated by the current session
                        Logger.logVerbose("CHROMECAST_HIJACK");
                        updatePlayerState(StreamingApplication.PlayerState.CHROMECAST_HIJACK, "", null);
                        endSession(); // Explicitly end the session
                    } else if (castStartedLocally) {
                        castStartedLocally = fromOtherSession;
                    }
                } catch (Exception e) {
                    Logger.logDebug("Exception: " + e.getMessage());
                }
            }

            // Runs even when endSession was just called, so the cached position and duration
            // follow the final remote state.
            requestStatus(); // Synchronize the state with the chromecast device/receiver

        }

        @Override
        public final void onMetadataUpdated() {
        }

        @Override
        public final void onQueueStatusUpdated() {
        }

        @Override
        public final void onPreloadStatusUpdated() {
        }

        @Override
        public final void onSendingRemoteMediaRequest() {
        }

        @Override
        public final void onAdBreakStatusUpdated() {
        }
    }; // remoteCallback


    // Returns true if the custom data of the media info carries a session ID that does not match the local session
    public static boolean isFromOtherSession(final ChromecastPlayer player, final MediaInfo mediaInfo) {

        if (mediaInfo != null) {
            final JSONObject customData = mediaInfo.getCustomData();
            if (customData != null && customData.has("session_guid")) {
                try {
                    final String session_guid = customData.getString("session_guid");
                    if (session_guid != null && !session_guid.equals(player.sessionGuid)) {
                        return true;
                    }
                } catch (JSONException e) {
                    Logger.logDebug("Exception: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        return false;
    } // isFromOtherSession()

    /*
     * Called whenever the media router routes change
     */
    public MediaRouter.Callback routeCallback = new MediaRouter.Callback() {

        @Override
        public final void onRouteAdded(final MediaRouter router, final MediaRouter.RouteInfo route) {
            // Adding the default route does not recount devices, but every added route still
            // raises a DETECTED notification.
            if (!router.getDefaultRoute().equals(route)) {
                // updateCastDevicesPresent notifies on its own, so a non-default route produces
                // two notifications: the present/absent state, then DETECTED.
                updateCastDevicesPresent(ChromecastPlayer.this, router);
            }
            // Observable.notifyObservers does nothing unless the changed flag is set, and each
            // notification clears it, so the flag must be set again before DETECTED.
            markChangedFromSession(ChromecastPlayer.this);
            notifyObservers(ConnectionState.DETECTED);
        }

        @Override
        public final void onRouteRemoved(final MediaRouter router, final MediaRouter.RouteInfo route) {
            updateCastDevicesPresent(ChromecastPlayer.this, router);
            markChangedFromRoutes(ChromecastPlayer.this);
            notifyObservers(ConnectionState.DETECTED);
        }

        @Override
        public final void onRouteSelected(final MediaRouter router, final MediaRouter.RouteInfo route) {
            updateCastDevicesPresent(ChromecastPlayer.this, router);
            // Kept so attachSession can build the volume provider from the route the user picked,
            // ahead of the router's current selection.
            selectedRoute = router.getSelectedRoute();
        }

    }; // routeCallback

    // Call this when the media router routes have been changed
    public static void markChangedFromRoutes(final ChromecastPlayer player) {
        player.setChanged();
    }

    public static boolean updateCastDevicesPresentLegacy = false;

    /**
     * Notifies observers on every call, even when nothing changed, with CAST_DEVICES_PRESENT or
     * NO_CAST_DEVICES_PRESENT depending on the router's answer for this selector.
     */
    public static void updateCastDevicesPresent(final ChromecastPlayer player, final MediaRouter router) {

        final boolean castDevicesPresent1 = router.isRouteAvailable(player.mediaRouteSelector, 3); // Retrieve the current state

        // Update the local reference variable if the state has changed
        if (castDevicesPresent1 != player.castDevicesPresent) {
            player.castDevicesPresent = castDevicesPresent1;
        }

        player.setChanged(); // Here, an update (even if no state change) is forced to get the controller to both add and remove cast buttons from the UI.

        if (castDevicesPresent1) {
            player.notifyObservers(ConnectionState.CAST_DEVICES_PRESENT); // Add cast button to UI
        } else {
            player.notifyObservers(ConnectionState.NO_CAST_DEVICES_PRESENT); // Remove cast button from UI
        }

    }

    /*
     * Call this when a session has started or ended
     */
    public static void markChangedFromSession(final ChromecastPlayer player) {
        player.setChanged();
    }

    /**
     * Adopts a session: it stores the session, hands media-session volume to the cast route, moves
     * remoteCallback to the session's client, registers the metadata listener and notifies
     * CONNECTED. It runs on session start and resume.
     */
    public final void attachSession(final CastSession castSession) {

        // Store the current cast session
        currentSession = castSession;
        sessionActive = true;

        // Switch the media session to remote playback
        final MediaRouter.RouteInfo route = selectedRoute != null ? selectedRoute : mediaRouter != null ? mediaRouter.getSelectedRoute() : null;
        if (route != null) {
            final MediaSessionManager mediaSessionManager = MediaSessionManager.getInstance(MainApplication.instance);
            final VolumeProviderCompat remoteControlClient = new RouteVolumeProvider(route);
            final MediaSessionCompat mediaSession = mediaSessionManager.mediaSession;
            if (mediaSession != null) {
                // With remote playback, the media session routes volume requests to the
                // RouteVolumeProvider instead of the local stream.
                mediaSession.setPlaybackToRemote(remoteControlClient);
            }
        }

        if (castSession != null) {
            // The old client is unregistered first so it can no longer invoke remoteCallback once
            // a new session replaces it.
            if (mediaClient != null) {
                Preconditions.checkMainThread("Must be called from the main thread.");
                if (remoteCallback != null) {
                    mediaClient.unregisterCallback(remoteCallback);
                }
            }
            mediaClient = castSession.getRemoteMediaClient(); // Do not forget to remove this listener afterwards. This might leak references to this class.
            if (mediaClient != null) {
                Preconditions.checkMainThread("Must be called from the main thread.");
                if (remoteCallback != null) {
                    mediaClient.registerCallback(remoteCallback);
                }
            }
        }

        // A failure to register the namespace callback is only logged; the session still counts as
        // attached and CONNECTED is still sent.
        if (metadataNamespace != null && !metadataNamespace.isEmpty()) {
            // Set the metadata listener for the device namespace
            final String namespace = metadataNamespace;
            final MetadataListener listener = metadataListener;
            Preconditions.checkMainThread("Must be called from the main thread.");
            try {
                castSession.setMessageReceivedCallbacks(namespace, listener);
            } catch (IOException e) {
                Logger.logDebug("Exception: " + e.getMessage());
            }
        }

        setChanged(); // Here, an update (even if no state change) is forced to get the controller to both add and remove cast buttons from the UI.
        // Observers treat CONNECTED as the signal that remote playback is available.
        notifyObservers(ConnectionState.CONNECTED);

    }

    /**
     * Runs on session start failure, resume failure and ending. It clears the session, returns
     * volume handling to local playback, reports STOPPED and notifies DISCONNECTED; mediaClient
     * stays referenced until the next attach, but hasSession now gates it off.
     */
    public final void detachSession() {

        // Clear the current cast session
        currentSession = null;
        sessionActive = false;

        // Return the media session to local playback
        final MediaSessionCompat mediaSession = MediaSessionManager.getInstance(MainApplication.instance).mediaSession;
        if (mediaSession != null) {
            // The compat session's underlying framework MediaSession is used, because
            // setPlaybackToLocal there takes AudioAttributes.
            final android.media.session.MediaSession sessionImpl = (android.media.session.MediaSession) mediaSession.getMediaSession();
            final AudioAttributes.Builder builder = new AudioAttributes.Builder();
            builder.setLegacyStreamType(3);
            sessionImpl.setPlaybackToLocal(builder.build());
        }

        updatePlayerState(StreamingApplication.PlayerState.STOPPED, null, null);

        setChanged(); // Here, an update (even if no state change) is forced to get the controller to both add and remove cast buttons from the UI.
        notifyObservers(ConnectionState.DISCONNECTED);

    }

    @Override
    public final void onSessionStarting(final Session session) {
    }

    @Override
    public final void onSessionResumed(final Session session, final boolean resumed) {
        attachSession((CastSession) session);
    }

    @Override
    public final void onSessionStartFailed(final Session session, final int state) {
        detachSession();
    }

    @Override
    public final void onSessionEnding(final Session session) {
        // Detaching happens when the session starts ending, so onSessionEnded only has to report
        // STOPPED once more.
        detachSession();
    }

    @Override
    public final void onSessionEnded(final Session session, final int error) {
        updatePlayerState(StreamingApplication.PlayerState.STOPPED, null, null);
    }

    @Override
    public final void onSessionResuming(final Session session, final String sessionId) {
    }

    @Override
    public final void onSessionStarted(final Session session, final String sessionId) {
        attachSession((CastSession) session);
        // Set after attachSession, so later status updates go through the local-start branch of
        // remoteCallback until this app's guid is seen.
        castStartedLocally = true;
    }

    @Override
    public final void onSessionResumeFailed(final Session session, final int state) {
        detachSession();
    }

    @Override
    public final void onSessionSuspended(final Session session, final int state) {
    }

    /**
     * Takes one of three paths: a pending pre-roll is played first through the superclass queue, a
     * playlist is resolved on a worker thread, or the media is handed directly to loadMediaInfo.
     */
    @Override
    public final void loadMedia(final MediaInfo mediaInfo, final boolean autoplay, final int position, final JSONObject customData) {

        // Cancel any pending stream resolution
        if (resolveRunnable != null) {
            resolveRunnable.cancelled = true;
        }

        // Add the session ID by default
        try {
            // Stamps this app's guid into the custom data that travels with the load options.
            customData.put("session_guid", sessionGuid);
        } catch (JSONException je) {
            je.printStackTrace();
        }

        // Builds a one-item queue from the pre-roll URL, using the requested media's title,
        // subtitle and first image, and parks the requested media in the pending fields for later.
        if (preRollUrl != null) { // If initial buffering track to be played

            try {
                Logger.logVerbose("preRollUrl: " + preRollUrl);
                onDemandItems = new ArrayList<OnDemandItem>();
                final OnDemandItem onDemandItem = new OnDemandItem();
                onDemandItems.add(onDemandItem);
                onDemandItem.id = preRollUrl;
                final MediaMetadata mediaMetadata = mediaInfo.getMetadata();
                if (mediaMetadata != null) {
                    onDemandItem.title = mediaMetadata.getString("com.google.android.gms.cast.metadata.TITLE");
                    onDemandItem.description = mediaMetadata.getString("com.google.android.gms.cast.metadata.SUBTITLE");
                    final List images = mediaMetadata.getImages();
                    if (images != null && images.size() > 0) { // If image url available
                        // Only the first image of the metadata is used.
                        onDemandItem.imageUrl = ((WebImage) mediaInfo.getMetadata().getImages().get(0)).getUrl().toString();
                    }
                }
                // Supply the loading url
                onDemandItem.hqUrl = onDemandItem.lqUrl = preRollUrl;
                onDemandItem.mimeType = "audio/mp3";
                // Null out the buffering track url and set the on demand track flag
                preRollUrl = null;
                preRollActive = true;
                // Store details to play the requested media once the pre-roll has been handled
                pendingMediaInfo = mediaInfo;
                pendingCustomData = customData;
                pendingAutoplay = autoplay;
                pendingPosition = position;
                // Allow the super class to handle
                super.playOnDemandQueue(position, customData);
            } catch (Exception e) {
                Logger.logDebug("Exception: " + e.getMessage());
            }

        } else {

            // If the cast stream is a playlist, have to do some work finding the actual HTTP stream URL to play
            if ("audio/x-scpls".equals(mediaInfo.getContentType()) || mediaInfo.getContentId().endsWith(".m3u") || mediaInfo.getContentId().endsWith(".pls")) {

                // Runs on a worker thread because the playlist fetch and the header request both
                // block on the network.
                resolveRunnable = new AimChromecast.CancellableRunnable() { // Create and run new runnable to prevent networking causing the UI to lock up
                    @Override
                    public final void run() {

                        controller.getApplicationContext();
                        MediaInfo mediaInfo1 = null;
                        final LinkedList<String> m3u_urls = PlaylistUrls.fetchUrls(mediaInfo.getContentId()); // this is a blocking call
                        if (!NetworkUtils.isEmpty(m3u_urls)) {
                            // Only the first URL listed by the playlist is played.
                            final String m3u_url = m3u_urls.get(0); // take the first Url
                            try {
                                // The connection is opened only to read the Content-Type header,
                                // which replaces the playlist's own type, and is then
                                // disconnected.
                                final URLConnection connection = new URL(m3u_url).openConnection();
                                final String contentType;
                                try {
                                    contentType = connection.getContentType();
                                } finally {
                                    if (connection instanceof HttpURLConnection) {
                                        ((HttpURLConnection) connection).disconnect();
                                    }
                                }
                                // The resolved URL becomes the content id, with the original
                                // stream type, metadata and custom data.
                                final MediaInfo.Builder builder = new MediaInfo.Builder(m3u_url);
                                if (m3u_url == null) {
                                    throw new IllegalArgumentException("contentID cannot be null");
                                }
                                builder.setContentType(contentType);
                                final int streamType = mediaInfo.getStreamType();
                                if (streamType < -1 || streamType > 2) {
                                    throw new IllegalArgumentException("invalid stream type");
                                }
                                builder.setStreamType(streamType);
                                builder.setMetadata(mediaInfo.getMetadata()); // set the metadata
                                builder.setCustomData(mediaInfo.getCustomData());
                                mediaInfo1 = builder.build();
                                // Marks the start as local unless the resolved media carries
                                // another session's guid.
                                if (!isFromOtherSession(ChromecastPlayer.this, mediaInfo1)) {
                                    ChromecastPlayer.this.castStartedLocally = true;
                                }
                            } catch (IOException e) {
                                // With an IOException or an empty URL list, mediaInfo1 stays null
                                // and loadMediaInfo returns at its null check, so nothing is
                                // loaded.
                                mediaInfo1 = null;
                                e.printStackTrace();
                            }
                        }

                        // Play the link provided from the playlist file
                        if (cancelled) {
                            return;
                        }
                        // Called on the worker thread; sendLoadRequest then posts the actual load
                        // to the main looper.
                        loadMediaInfo(mediaInfo1, new MediaLoadOptions.Builder().setAutoplay(autoplay).setPlayPosition(position).setCustomData(customData).build());

                    }

                };
                new Thread(resolveRunnable).start();

            } else { // Else not a playlist

                loadMediaInfo(mediaInfo, new MediaLoadOptions.Builder().setAutoplay(autoplay).setPlayPosition(position).setCustomData(customData).build());

            }

        }

    } // loadMedia()

    /**
     * Returns silently without media or a client; otherwise reports BUFFERING and stores the media
     * and options. It then either asks the decorator, choosing live or on-demand by isLive, or
     * sends the content id directly.
     */
    public final void loadMediaInfo(final MediaInfo mediaInfo, final MediaLoadOptions playRequest) {

        if (mediaInfo == null || mediaClient == null) {
            return;
        }

        updatePlayerState(StreamingApplication.PlayerState.BUFFERING, null, null);
        currentMediaInfo = mediaInfo;
        currentPlayRequest = playRequest;
        if (urlDecorator != null) {
            if (super.isLive()) {
                urlDecorator.decorateLiveUrl(currentMediaInfo.getContentId(), this);
            } else {
                urlDecorator.decorateOnDemandUrl(currentMediaInfo.getContentId(), this);
            }
        } else {
            sendLoadRequest(mediaInfo.getContentId());
        }

    } // loadMediaInfo()

    @Override
    public final void playOnDemandQueue(final int position, final JSONObject customData) {

        super.playOnDemandQueue(position, customData);

    } // playOnDemandQueue()

    /**
     * Loads the URL using the other fields of the stored currentMediaInfo; it does nothing if no
     * media was loaded before.
     */
    @Override
    public final void loadUrl(final String url) {

        sendLoadRequest(url);

    } // loadUrl()

    /**
     * Completion callback from the UrlDecorator started in loadMediaInfo.
     */
    @Override
    public final void decorationComplete(final String decoratedUrl) {

        sendLoadRequest(decoratedUrl);

    } // decorationComplete()

    /*
     * Creates a new MediaInfo object with a custom URL and loads it to the remote media player.
     */
    public final void sendLoadRequest(final String decoratedUrl) {

        if (mediaClient == null) {
            return;
        }

        if (currentMediaInfo != null) {
            final MediaInfo.Builder builder = new MediaInfo.Builder(decoratedUrl);
            if (decoratedUrl == null) {
                throw new IllegalArgumentException("contentID cannot be null");
            }
            builder.setContentType(currentMediaInfo.getContentType());
            final int streamType = currentMediaInfo.getStreamType();
            if (streamType < -1 || streamType > 2) {
                throw new IllegalArgumentException("invalid stream type");
            }
            builder.setStreamType(streamType);
            builder.setMetadata(currentMediaInfo.getMetadata()); // pass the metadata
            builder.setCustomData(currentMediaInfo.getCustomData());
            final MediaInfo mediaInfo1 = builder.build();
            if (Looper.myLooper() != Looper.getMainLooper()) {
                final Handler handler = new Handler(Looper.getMainLooper()); // Handler bound to the main looper
                handler.post(new Runnable() {
                                 @Override
                                 public final void run() {
                                     mediaClient.load(mediaInfo1, currentPlayRequest);
                                 }
                             }
                );
            } else {
                mediaClient.load(mediaInfo1, currentPlayRequest);
            }
        }

    } // sendLoadRequest()

    @Override
    public final void playOnDemand(final OnDemandItem[] itemArray) {

        super.playOnDemand(itemArray);

    } // playOnDemand()

    /**
     * Does nothing without both a client and a session; calls from other threads are posted to the
     * main looper.
     */
    @Override
    public final void play() {

        // Check if there is a session running
        if (mediaClient != null && hasSession()) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                final Handler handler = new Handler(Looper.getMainLooper()); // Handler bound to the main looper
                handler.post(new Runnable() {
                                 @Override
                                 public final void run() {
                                     mediaClient.play();
                                 }
                             }
                );
            } else {
                mediaClient.play();
            }
        }

    } // play()

    /**
     * The isStopped check calls isPlaying and isBuffering, and off the main thread each of those
     * waits for the main thread in turn.
     */
    @Override
    public final void stop() {

        // Check if there is a session running
        if (mediaClient != null && hasSession() && !isStopped()) {

            if (Looper.myLooper() != Looper.getMainLooper()) {
                final Handler handler = new Handler(Looper.getMainLooper()); // Handler bound to the main looper
                handler.post(new Runnable() {
                                 @Override
                                 public final void run() {
                                     mediaClient.stop();
                                 }
                             }
                );
            } else {
                mediaClient.stop();
            }
        }

    } // stop()

    /**
     * Off the main thread the pause is posted as a PauseRunnable to the main looper; a player that
     * is not playing is sent to play() instead.
     */
    @Override
    public final void togglePlayPause() {

        // Check if there is a session running
        if (mediaClient != null && hasSession()) {
            if (isPlaying()) {
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    final Handler handler = new Handler(Looper.getMainLooper()); // Handler bound to the main looper
                    handler.post(new PauseRunnable(this));
                } else {
                    mediaClient.pause();
                }
            } else {
                play();
            }
        }

    } // togglePlayPause()

    /**
     * On the main thread it reads the client directly. Elsewhere it posts a read and spins until
     * the runnable sets ready. Example: if the session ends before the runnable runs,
     * cachedIsPlaying keeps its earlier value and that value is returned.
     */
    @Override
    public final boolean isPlaying() {

        boolean isPlaying = false;

        if (mediaClient != null && hasSession()) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                playingHandler.ready = false;
                playingHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaClient != null && hasSession()) {
                            cachedIsPlaying = mediaClient.isPlaying();
                        }
                        playingHandler.ready = true;
                    }
                });
                while (!playingHandler.ready) {
                } // block until ready
                return cachedIsPlaying;
            } else {
                if (mediaClient != null && hasSession()) {
                    cachedIsPlaying = mediaClient.isPlaying();
                    isPlaying = cachedIsPlaying;
                }
            }
        }

        return isPlaying;

    } // isPlaying()

    /**
     * Follows the same direct-or-post-and-wait pattern as isPlaying, using bufferingHandler and
     * cachedIsBuffering.
     */
    @Override
    public final boolean isBuffering() {

        boolean isBuffering = false;

        if (mediaClient != null && hasSession()) {

            if (Looper.myLooper() != Looper.getMainLooper()) {
                bufferingHandler.ready = false;
                bufferingHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaClient != null && hasSession()) {
                            cachedIsBuffering = mediaClient.isBuffering();
                        }
                        bufferingHandler.ready = true;
                    }
                });
                while (!bufferingHandler.ready) {
                } // block until ready
                return cachedIsBuffering;
            } else {
                if (mediaClient != null && hasSession()) {
                    cachedIsBuffering = mediaClient.isBuffering();
                    isBuffering = cachedIsBuffering;
                }
            }

        }

        return isBuffering;

    } // isBuffering()

    /**
     * Passing null makes loadMediaInfo send URLs directly again.
     */
    @Override
    public final void setUrlDecorator(final UrlDecorator urlDecorator1) {

        urlDecorator = urlDecorator1;

    } // setUrlDecorator()

    /**
     * The millisecond offset is passed to RemoteMediaClient.seek, on the main looper when called
     * from another thread.
     */
    @Override
    public final void seekTo(final int msec) {

        Logger.logVerbose("seekTo(" + msec + ")");

        if (mediaClient != null && hasSession()) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                final Handler handler = new Handler(Looper.getMainLooper()); // Handler bound to the main looper
                handler.post(new Runnable() {
                                 @Override
                                 public final void run() {
                                     mediaClient.seek(msec);
                                 }
                             }
                );
            } else {
                mediaClient.seek(msec);
            }
        }

    } // seekTo()

    /**
     * Returns -1 without a session. The long position is cast to int, so values above
     * Integer.MAX_VALUE milliseconds, about 24.8 days, would wrap.
     */
    @Override
    public final int getPosition() {

        if (!hasSession()) {
            return -1;
        }

        if (Looper.myLooper() != Looper.getMainLooper()) {

            positionHandler.ready = false;
            positionHandler.post(new Runnable() {
                @Override
                public final void run() {
                    if (mediaClient != null && hasSession()) {
                        cachedPosition = mediaClient.getApproximateStreamPosition();
                    }
                    positionHandler.ready = true;
                }
            });
            while (!positionHandler.ready) {} // block until ready
            return (int) cachedPosition;
        } else {
            if (mediaClient != null && hasSession()) {
                cachedPosition = mediaClient.getApproximateStreamPosition();
                return (int) cachedPosition;
            } else {
                return -1;
            }
        }

    } // getPosition()

    /**
     * Unlike getPosition, there is no session check before the worker-thread path, so without a
     * session it returns the last cached duration there, while the main-thread path returns -1.
     */
    @Override
    public final int getDuration() {

        if (Looper.myLooper() != Looper.getMainLooper()) {
            durationHandler.ready = false;
            durationHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mediaClient != null && hasSession()) {
                        cachedDuration = mediaClient.getStreamDuration();
                    }
                    durationHandler.ready = true;
                }
            });
            while (!durationHandler.ready) {
            } // block until ready
            return (int) cachedDuration;
        } else {
            if (mediaClient != null && hasSession()) {
                cachedDuration = mediaClient.getStreamDuration();
                return (int) cachedDuration;
            } else {
                return -1;
            }
        }

    } // getDuration()

    @Override
    public final String getSessionGuid() {
        return sessionGuid;
    }

    /**
     * True only when the player is neither playing nor buffering.
     */
    @Override
    public final boolean isStopped() {
        if (!isPlaying() && !isBuffering()) { // Completely stopped (not buffering in preparation)
            return true;
        }
        return false;
    } // isStopped()

    /**
     * isConnected needs a client, while isSessionActive needs the sessionActive flag; both need
     * currentSession.
     */
    @Override
    public final boolean isConnected() {
        return hasSession() && mediaClient != null;
    } // isConnected()

    @Override
    public final boolean isSessionActive() {

        return currentSession != null && sessionActive;

    } // isSessionActive()

    public final boolean hasSession() {
        return currentSession != null;
    }

    @Override
    public final void clearState() {

        super.clearState();
    }

    /**
     * Does nothing until initialise has set context; otherwise the Cast button factory wires the
     * route menu item.
     */
    @Override
    public final void setUpCastButton(final Menu menu) {

        // Return if the context is null
        if (context == null) {
            return;
        }

        CastButtonFactory.setUpMediaRouteButton(context, menu, R.id.media_route_menu_item);

    } // setUpCastButton()

    /**
     * Returns 0 when there is no client or no media status; otherwise the status's player-state
     * code. It must run on the main thread.
     */
    @Override
    public final int getRemotePlayerState() {

        final RemoteMediaClient client = mediaClient;
        if (client == null) {
            return 0;
        }

        synchronized (client) {
            Preconditions.checkMainThread("Must be called from the main thread.");
            MediaStatus mediaStatus = client.getMediaStatus();
            if (mediaStatus != null) {
                return mediaStatus.getPlayerState();
            } else {
                return 0;
            }
        }

    } // getRemotePlayerState()

    /**
     * Ignores a null state. It refreshes the superclass, notifies the controller only for live
     * audio, then sends each listener its own AudioEvent tagged LIVE or ON_DEMAND.
     */
    @Override
    public final void updatePlayerState(final StreamingApplication.PlayerState state, final String message, final Bundle bundle) {

        if (state == null) {
            return;
        }
        Logger.logVerbose("Player state updated : " + state.name());
        super.refreshState();
        if (controller != null && super.isLive()) {
            controller.onPlayerStateChanged(state);
        }
        if (NetworkUtils.isEmpty(audioEventListeners)) {
            return;
        }
        for (AudioEventListener listener : audioEventListeners) {
            listener.audioEventReceived(new AudioEvent(this, state,
                    super.isLive() ? AudioEvent.AudioType.LIVE : AudioEvent.AudioType.ON_DEMAND, bundle));
        }

    } // updatePlayerState()

    @Override
    public final void endSession() {

        if (castContext == null) {
            return;
        }
        // Passing false ends the local session without asking the receiver to stop casting.
        castContext.getSessionManager().endCurrentSession(false);

    } // endSession()

    @Override
    public final int getStatusCode() {
        return statusCode;
    }

    @Override
    public final void setLaunchActivityExtra(final Class activityClass, final String key, final Object value, final boolean flag) {
        super.setLaunchActivityExtra(activityClass, key, value, flag);
    }

    @Override
    public final void playOnDemandList(final ArrayList items, final int index) {
        super.playOnDemandList(items, index);
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * A listener already registered is not added twice, so each listener gets one event per state
     * update.
     */
    @Override
    public final void addAudioEventListener(final AudioEventListener listener) {
        if (audioEventListeners.contains(listener)) {
            return;
        }
        audioEventListeners.add(listener);
    }

    @Override
    public final void removeAudioEventListener(final AudioEventListener listener) {
        audioEventListeners.remove(listener);
    }

    @Override
    public final void refreshState() {
        super.refreshState();
    }

    @Override
    public final OnDemandInfo getOnDemandInfo(final String id) {
        return super.getOnDemandInfo(id);
    }

    @Override
    public final void setStreamDetails(final String first, final String second, final String third) {
        super.setStreamDetails(first, second, third);
    }

    @Override
    public final void resetConnectTimeout() {
        // Restores the fixed timeout value 30000.
        connectTimeout = 30000;
    }

    @Override
    public final void resetRequestTimeout() {
        requestTimeout = 30000;
    }

    @Override
    public final boolean isReady() {
        return super.isReady();
    }

    @Override
    public final void disconnect() {
        // Delegates to the superclass disconnectDevice; the cast session is not ended here.
        disconnectDevice();
    }

    /**
     * The guid is stamped by loadMedia and compared in isFromOtherSession; changing it during a
     * cast makes media already on the receiver look foreign, which leads to a hijack once
     * castStartedLocally is false.
     */
    @Override
    public final void setSessionGuid(final String sessionGuid) {
        this.sessionGuid = sessionGuid;
    }

    @Override
    public final void setRemotePlayerListener(final PlayerListener listener) {
        this.remotePlayerListener = listener;
    }

    @Override
    public final void setPlayerListener(final PlayerListener listener) {
        this.playerListener = listener;
    }

    @Override
    public final void addObserver(final Observer observer) {
        super.addObserver(observer);
    }

    @Override
    public final void deleteObserver(final Observer observer) {
        super.deleteObserver(observer);
    }

    @Override
    public final void close() {
        super.close();
    }

    @Override
    public final boolean isLive() {
        return super.isLive();
    }

    @Override
    public final boolean isActive() {
        return super.isActive();
    }

    @Override
    public final void setLaunchActivity(final Class activityClass, final boolean flag) {
        super.setLaunchActivity(activityClass, flag);
    }

    @Override
    public final boolean isPreRollActive() {
        return preRollActive;
    }

    @Override
    public final void setStreamName(final String name) {
        super.setStreamName(name);
    }

    @Override
    public final void skipToNext() {
        super.skipToNext();
    }

    @Override
    public final void setNotificationActivity(final Class activityClass) {
        super.setNotificationActivity(activityClass);
    }

    @Override
    public final void skipToPrevious() {
        super.skipToPrevious();
    }

    /**
     * next and previous are aliases for skipToNext and skipToPrevious.
     */
    @Override
    public final void next() {
        super.skipToNext();
    }

    @Override
    public final void previous() {
        super.skipToPrevious();
    }

    @Override
    public final NotificationManager2.Builder getNotificationBuilder() {
        return notificationBuilder;
    }

    @Override
    public final void setStreamUrl(final String url) {
        super.setStreamUrl(url);
    }

    @Override
    public final void resetPlayer() {
        super.resetPlayer();
    }

} // ChromecastPlayer
