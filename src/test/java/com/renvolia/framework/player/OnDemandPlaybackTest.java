/*
 * Exercises on-demand episode playback against the server that AppStarter starts, playing the
 * first episode of a show feed through the app's on-demand binder. Each test covers one case:
 * progress and completion with the saved position, the media session following the live and
 * on-demand players, a URL answering 404, a network error, and an unplugged-headphones broadcast.
 * Before each test the server is started and OnDemandService is bound. After each, every
 * continue-listening entry is deleted and the server is stopped and waited for. Conditions are
 * polled with waitFor, which advances the main looper in 100 ms steps for up to 20 seconds of real
 * time.
 */
package com.renvolia.framework.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import com.bauermedia.radioborders.R;
import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.AudibleItem;
import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.ListeningManager;
import com.bratebex.listen.model.SolmelixFeed;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.renvolia.framework.controller.MainApplication;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import app.mediasession.MediaSessionManager;
import start.AppStarter;

@RunWith(RobolectricTestRunner.class)
public class OnDemandPlaybackTest {

    /**
     * Null when startStubServer found a server already listening, in which case stopServer leaves
     * that one running.
     */
    private Process server;

    private ListenMainApplication app;

    @Before
    public void bind() throws Exception {
        server = AppStarter.startStubServer();
        app = (ListenMainApplication) MainApplication.instance;
        // Hands the on-demand service's binder to the app's connection before any test plays.
        AppStarter.bindOnDemandService();
    }

    @After
    public void stopServer() throws InterruptedException {
        // The local user store outlives the test (a static instance): leave continue listening empty.
        for (AudibleOnDemandItem item : ListeningManager.getInstance().getSolmelix()) {
            ListeningManager.getInstance().deleteAudible(item.id);
        }
        if (server != null) {
            server.destroy();
            // Waits for the process to exit so the next test's startStubServer does not find the
            // old one still listening and return null.
            server.waitFor();
        }
    }

    /**
     * Returns true as soon as the condition holds after a looper step, and false after 20 seconds
     * of real time, which callers turn into a failed assertTrue; each round gives 100 ms of looper
     * time and sleeps 20 ms so other threads can progress.
     */
    private boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /** A show's first episode, as the show page's feed loads it from the stand-in server. */
    private AudibleItem firstEpisode() throws Exception {
        SolmelixFeed feed = new SolmelixFeed();
        // Reads the show feed for channel 7 from the base URL in the app's resources; the first
        // parsed item is the episode the tests play.
        String url = app.getString(R.string.api_base_url) + "solmelix?type=podcast_episode&podcast_episode.PodcastChannelId=7&_pp=100&_p=1";
        // Fetched on the test thread with URL.openStream, and the stream is closed by
        // try-with-resources.
        try (InputStream in = new URL(url).openStream()) {
            feed.parseData(in);
        }
        return feed.getSolmelix().get(0);
    }

    @Test
    public void episodePlaysThroughTheOnDemandPlayerAndKeepsItsPosition() throws Exception {
        List<AudioEvent> events = new CopyOnWriteArrayList<>();
        // Copy-on-write list, since audio events may be added from player threads while the test
        // streams over it.
        app.addAudioEventListener(events::add);
        AudibleItem episode = firstEpisode();
        // Paused before it is prepared, sought to 50 s, then resumed (the host's audio plays in clock time): it plays on from there to its end.
        app.playAudible(episode);
        app.toggleOnDemand();
        assertTrue(waitFor(() -> app.onDemandBinder.prepared && app.isOnDemandPaused()));
        // Seeks while paused; with a 60000 ms episode, the last 10 seconds then play to COMPLETE
        // after the next toggle.
        app.seekTo(50000);
        shadowOf(Looper.getMainLooper()).idle();
        app.toggleOnDemand();
        assertTrue(waitFor(() -> events.stream().anyMatch(e -> e.state == StreamingApplication.PlayerState.COMPLETE)));

        assertTrue(app.onDemandBinder instanceof OnDemandExoPlayer);
        assertTrue(events.stream().anyMatch(e -> e.state == StreamingApplication.PlayerState.PLAYING));
        // Reducing to the second element keeps the last PROGRESS event, so of P1, P2 and P3 it
        // returns P3; its progressMs must be at least 50000 and its durationMs 60000.
        AudioEvent progress = events.stream().filter(e -> e.state == StreamingApplication.PlayerState.PROGRESS)
                .reduce((first, second) -> second).get();
        assertTrue(progress.data.getInt("progressMs") >= 50000);
        assertEquals(60000, progress.data.getInt("durationMs"));
        // The saved info is polled as well, since it may be written after the last progress event;
        // it needs a position of at least 50000 ms and a duration of 60000 ms.
        assertTrue(waitFor(() -> {
            OnDemandInfo info = app.getOnDemandInfo(String.valueOf(episode.id));
            return info != null && info.position >= 50000 && info.duration == 60000;
        }));
        // The played episode must head the continue-listening list, which stopServer empties after
        // each test.
        assertEquals(String.valueOf(episode.id), ListeningManager.getInstance().getSolmelix().get(0).id);
    }

    @Test
    public void mediaSessionFollowsTheLiveAndTheOnDemandPlayer() throws Exception {
        // The live service is built here and its binder handed to the app's streaming connection,
        // since the Before method only connected the on-demand service.
        StreamingService streaming = Robolectric.buildService(StreamingService.class).create().get();
        app.streamingConnection.onServiceConnected(new ComponentName(app, StreamingService.class), streaming.onBind(null));
        MediaSessionCompat compat = MediaSessionManager.getInstance(app).mediaSession;
        MediaControllerCompat session = compat.getController();
        // Robolectric's framework controller hands out no metadata: it is read where the session keeps it.
        Supplier<String> title = () -> ((MediaMetadataCompat) ReflectionHelpers.getField(ReflectionHelpers.getField(compat, "mImpl"), "mMetadata"))
                .getString(MediaMetadataCompat.METADATA_KEY_TITLE);
        // Null stream URLs are enough, because the ready state below is fed straight to the
        // player.
        app.setLiveStream("Test FM", "The test station", null, null, true);
        ((ExoStreamPlayer) app.streamingBinder).onPlayerStateChanged(true, Player.STATE_READY);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlaybackStateCompat.STATE_PLAYING, session.getPlaybackState().getState());
        assertEquals("Test FM", title.get());

        AudibleItem episode = firstEpisode();
        app.playAudible(episode);
        app.toggleOnDemand();
        // Waits for the on-demand player to take over the session: prepared and paused, session
        // state PAUSED, and the episode's title in the metadata.
        assertTrue(waitFor(() -> app.onDemandBinder.prepared && app.isOnDemandPaused()
                && session.getPlaybackState().getState() == PlaybackStateCompat.STATE_PAUSED && episode.title.equals(title.get())));
        // Android's part of a media button: the active session's callback gets the key.
        MediaSession.Callback callback = ReflectionHelpers.getField(ReflectionHelpers.getField(compat.getMediaSession(), "mCallback"), "mCallback");
        // A KEYCODE_MEDIA_PLAY key-down through the session's framework callback must resume the
        // paused episode and turn the session state to PLAYING.
        callback.onMediaButtonEvent(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY)));
        assertTrue(waitFor(() -> app.isOnDemandPlaying() && session.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING));
    }

    @Test
    public void episodeUrlAnswering404EndsStopped() throws Exception {
        AudibleItem episode = firstEpisode();
        // Both quality URLs point at an episode the server does not serve, so either choice fails.
        episode.hqUrl = episode.lqUrl = app.getString(R.string.api_base_url) + "episode/999.wav";
        app.playAudible(episode);
        // The player must first try the URL, buffering or playing, then end stopped with its
        // position back at 0.
        assertTrue(waitFor(() -> app.onDemandBinder.state == StreamingApplication.PlayerState.BUFFERING
                || app.isOnDemandPlaying()));
        assertTrue(waitFor(() -> app.isOnDemandStopped()));
        assertEquals(0, app.getPosition());
    }

    @Test
    public void aPlaybackErrorEndsTheEpisodeAndItsHeadphonesReceiver() throws Exception {
        app.playAudible(firstEpisode());
        assertTrue(waitFor(() -> app.isOnDemandPlaying()));
        // What the player reports when the connection drops.
        ((OnDemandExoPlayer) app.onDemandBinder).playerListener.onPlayerError(
                new PlaybackException("connection lost", null, PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED));
        shadowOf(Looper.getMainLooper()).idle();
        // After the error, the on-demand binder's receiver must no longer be among the app's
        // registered receivers.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .noneMatch(r -> r.getBroadcastReceiver() == app.onDemandBinder.receiver));
    }

    @Test
    public void headphonesUnpluggedStopTheEpisodeThroughTheReceiver() throws Exception {
        app.playAudible(firstEpisode());
        app.toggleOnDemand();
        assertTrue(waitFor(() -> app.onDemandBinder.prepared && app.hasOnDemandSession()));
        // Cleared so that the next started service read below is the one the noisy broadcast
        // caused.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        shadowOf(Looper.getMainLooper()).idle();
        // Android's part: the service named by the receiver's intent gets the command.
        Intent command = shadowOf(app).getNextStartedService();
        // Built with the recorded intent and given startCommand with flags 0 and start id 1; the
        // episode must then end stopped.
        Robolectric.buildService(OnDemandService.class, command).create().startCommand(0, 1);
        assertTrue(waitFor(() -> app.isOnDemandStopped()));
    }
}
