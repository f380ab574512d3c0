package castdevice;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.mediarouter.media.MediaControlIntent;
import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Stand-in for a Cast receiver device on the network, which these machines lack (see README). It
 * stands behind cast-framework's own types: the device shows up in the media router as a cast
 * route for the receiver application; choosing the route starts a session (a CastSession whose
 * SessionManager tells its listeners), and the session's RemoteMediaClient takes a load, "plays"
 * it (buffering, then playing, with the stream position counting on and an on-demand file's length
 * read from its header) and reports its MediaStatus to its callbacks. Ending the session, or
 * unselecting the route, ends it. The cast framework's
 * own entry point (CastContext, which needs Google Play services) is not rebuilt: whoever stands
 * in for Play services hands out this device's session manager.
 */
public final class CastDeviceStandIn {

    public static final String ROUTE_ID = "cast-device-stand-in";

    public static final String NAME = "Living Room Speaker";

    private static CastDeviceStandIn instance;

    public final Context context;

    public final Sessions sessionManager;

    public final Provider provider;

    public String receiverApplicationId = CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID;

    private CastDeviceStandIn(Context context) {
        this.context = context.getApplicationContext();
        sessionManager = new Sessions(this.context);
        provider = new Provider(this.context);
    }

    /** Puts the device on the (media router's) network of this app; once per application. */
    public static synchronized CastDeviceStandIn install(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new CastDeviceStandIn(context);
            MediaRouter.getInstance(instance.context).addProvider(instance.provider);
        }
        return instance;
    }

    public static synchronized CastDeviceStandIn get() {
        return instance;
    }

    public CastOptions getCastOptions() {
        return new CastOptions.Builder().setReceiverApplicationId(receiverApplicationId).build();
    }

    public void setReceiverApplicationId(String id) {
        receiverApplicationId = id;
        provider.publish();
    }

    /** The device's route: remote playback of audio for the receiver application. */
    public final class Provider extends MediaRouteProvider {

        Provider(Context context) {
            super(context);
            publish();
        }

        void publish() {
            IntentFilter filter = new IntentFilter();
            filter.addCategory(CastMediaControlIntent.categoryForCast(receiverApplicationId));
            filter.addCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK);
            filter.addCategory(MediaControlIntent.CATEGORY_LIVE_AUDIO);
            MediaRouteDescriptor route = new MediaRouteDescriptor.Builder(ROUTE_ID, NAME)
                    .addControlFilter(filter)
                    .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE)
                    .setVolumeHandling(MediaRouter.RouteInfo.PLAYBACK_VOLUME_VARIABLE)
                    .setVolumeMax(20)
                    .setVolume(10)
                    .build();
            setDescriptor(new MediaRouteProviderDescriptor.Builder().addRoute(route).build());
        }

        @Override
        public RouteController onCreateRouteController(String routeId) {
            if (!ROUTE_ID.equals(routeId)) return null;
            return new RouteController() {
                @Override
                public void onSelect() {
                    sessionManager.startSession();
                }

                @Override
                public void onUnselect(int reason) {
                    sessionManager.endSession();
                }
            };
        }
    }

    /** The sessions with this device: one at a time, told to the listeners as the framework does. */
    public final class Sessions extends SessionManager {

        public final List<SessionManagerListener<Session>> listeners = new CopyOnWriteArrayList<>();

        public DeviceSession current;

        Sessions(Context context) {
            super(null, context);
        }

        @Override
        public CastSession getCurrentCastSession() {
            return current;
        }

        @Override
        public Session getCurrentSession() {
            return current;
        }

        @Override
        public void addSessionManagerListener(SessionManagerListener<Session> listener) {
            if (!listeners.contains(listener)) listeners.add(listener);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> type) {
            // The type argument is ignored here, so the listener hears every session. The cast
            // framework's SessionManager passes a listener only sessions of the class it was
            // registered with.
            addSessionManagerListener((SessionManagerListener<Session>) listener);
        }

        @Override
        public void removeSessionManagerListener(SessionManagerListener<Session> listener) {
            listeners.remove(listener);
        }

        @Override
        public void endCurrentSession(boolean stopCasting) {
            if (current == null) return;
            if (stopCasting) current.client.stop();
            MediaRouter router = MediaRouter.getInstance(context);
            if (router.getSelectedRoute().getId().endsWith(ROUTE_ID)) {
                router.unselect(MediaRouter.UNSELECT_REASON_STOPPED);
            }
            endSession();
        }

        void startSession() {
            if (current != null) return;
            DeviceSession session = new DeviceSession(context, UUID.randomUUID().toString());
            current = session;
            for (SessionManagerListener<Session> listener : listeners) listener.onSessionStarting(session);
            for (SessionManagerListener<Session> listener : listeners) listener.onSessionStarted(session, session.id);
        }

        void endSession() {
            DeviceSession session = current;
            if (session == null) return;
            for (SessionManagerListener<Session> listener : listeners) listener.onSessionEnding(session);
            current = null;
            for (SessionManagerListener<Session> listener : listeners) listener.onSessionEnded(session, 0);
        }
    }

    /** A session with the device: its media client. */
    public final class DeviceSession extends CastSession {

        public final String id;

        public final Client client = new Client();

        DeviceSession(Context context, String id) {
            super(context, CastMediaControlIntent.categoryForCast(receiverApplicationId), id, getCastOptions(), null, null);
            this.id = id;
        }

        @Override
        public RemoteMediaClient getRemoteMediaClient() {
            return client;
        }

        @Override
        public boolean isConnected() {
            return sessionManager.current == this;
        }
    }

    /** The device's media player, as its media client reports it. */
    public static final class Client extends RemoteMediaClient {

        /** Created on the first registration, which the base constructor makes (its queue's). */
        private List<Callback> callbacks;

        private final Handler handler = new Handler(Looper.getMainLooper());

        public MediaInfo mediaInfo;

        /** The loaded media's length (ms), as the device reads it from the media; -1 while unknown or for a live stream. */
        public volatile long duration = -1;

        public int playerState = MediaStatus.PLAYER_STATE_IDLE;

        public int idleReason = MediaStatus.IDLE_REASON_NONE;

        /** Position (ms) at playStartedAt, or while not playing. */
        public long position;

        public long playStartedAt;

        Client() {
            super(new com.google.android.gms.cast.internal.zzas(null));
        }

        private void setState(int state, int reason) {
            if (playerState == MediaStatus.PLAYER_STATE_PLAYING) position = getApproximateStreamPosition();
            playerState = state;
            idleReason = reason;
            if (state == MediaStatus.PLAYER_STATE_PLAYING) playStartedAt = SystemClock.elapsedRealtime();
            // Callbacks are told at once, within the calling method. The framework's
            // RemoteMediaClient tells them when a status message arrives from the receiver.
            for (Callback callback : callbacks) callback.onStatusUpdated();
        }

        @Override
        public PendingResult<MediaChannelResult> load(MediaInfo info, MediaLoadOptions options) {
            mediaInfo = info;
            position = options != null ? Math.max(0, options.getPlayPosition()) : 0;
            duration = -1;
            if (info.getStreamType() == MediaInfo.STREAM_TYPE_BUFFERED) new Thread(() -> duration = readDuration(info.getContentId())).start();
            final boolean autoplay = options == null || options.getAutoplay();
            setState(MediaStatus.PLAYER_STATE_BUFFERING, MediaStatus.IDLE_REASON_NONE);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (playerState == MediaStatus.PLAYER_STATE_BUFFERING) {
                        setState(autoplay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED, MediaStatus.IDLE_REASON_NONE);
                    }
                }
            });
            // load, play, pause, stop and seek all return null here. The framework's
            // RemoteMediaClient returns a PendingResult for each request, so code that sets a
            // result callback on it would get a NullPointerException.
            return null;
        }

        @Override
        public PendingResult<MediaChannelResult> play() {
            if (mediaInfo != null && playerState == MediaStatus.PLAYER_STATE_PAUSED) setState(MediaStatus.PLAYER_STATE_PLAYING, MediaStatus.IDLE_REASON_NONE);
            return null;
        }

        @Override
        public PendingResult<MediaChannelResult> pause() {
            if (playerState == MediaStatus.PLAYER_STATE_PLAYING || playerState == MediaStatus.PLAYER_STATE_BUFFERING) {
                setState(MediaStatus.PLAYER_STATE_PAUSED, MediaStatus.IDLE_REASON_NONE);
            }
            return null;
        }

        @Override
        public PendingResult<MediaChannelResult> stop() {
            if (playerState != MediaStatus.PLAYER_STATE_IDLE) setState(MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_CANCELED);
            return null;
        }

        @Override
        public PendingResult<MediaChannelResult> seek(long positionMs) {
            position = positionMs;
            playStartedAt = SystemClock.elapsedRealtime();
            for (Callback callback : callbacks) callback.onStatusUpdated();
            return null;
        }

        @Override
        public MediaStatus getMediaStatus() {
            // Built anew on each call from this client's own fields, with the position
            // extrapolated from the clock. The framework's client instead keeps the last status
            // the receiver sent.
            if (mediaInfo == null) return null;
            return new MediaStatus.Builder().setMediaInfo(mediaInfo).setPlayerState(playerState)
                    .setIdleReason(idleReason).setStreamPosition(getApproximateStreamPosition()).build();
        }

        @Override
        public MediaInfo getMediaInfo() {
            return mediaInfo;
        }

        @Override
        public int getPlayerState() {
            return playerState;
        }

        @Override
        public boolean isPlaying() {
            return playerState == MediaStatus.PLAYER_STATE_PLAYING;
        }

        @Override
        public boolean isBuffering() {
            return playerState == MediaStatus.PLAYER_STATE_BUFFERING;
        }

        @Override
        public long getApproximateStreamPosition() {
            return playerState == MediaStatus.PLAYER_STATE_PLAYING ? position + SystemClock.elapsedRealtime() - playStartedAt : position;
        }

        @Override
        public long getStreamDuration() {
            return duration >= 0 ? duration : mediaInfo != null ? mediaInfo.getStreamDuration() : 0;
        }

        /** The length (ms) of the audio file at the URL, from its header; -1 where it cannot be read. */
        private static long readDuration(String url) {
            try {
                AudioFileFormat format = AudioSystem.getAudioFileFormat(new URL(url));
                return format.getFrameLength() < 0 ? -1 : (long) (format.getFrameLength() * 1000L / format.getFormat().getFrameRate());
            } catch (IOException | UnsupportedAudioFileException e) {
                return -1;
            }
        }

        @Override
        public void registerCallback(Callback callback) {
            if (callbacks == null) callbacks = new CopyOnWriteArrayList<>();
            if (!callbacks.contains(callback)) callbacks.add(callback);
        }

        @Override
        public void unregisterCallback(Callback callback) {
            if (callbacks != null) callbacks.remove(callback);
        }
    }
}
