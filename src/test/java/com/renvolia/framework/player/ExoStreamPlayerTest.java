/*
 * Tests ExoStreamPlayer's listener callbacks by calling them directly instead of through a real
 * stream. A service built by Robolectric hands out the player as its binder, and the state
 * listener records every PlayerState reported. One test feeds a ready state and ICY metadata and
 * checks that the app's now-playing item splits the StreamTitle into artist and title. The other
 * feeds an ended state and checks that the player reports stopped and starts its first reconnect.
 */
package com.renvolia.framework.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.NowPlayingItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.icy.IcyInfo;
import com.renvolia.framework.controller.MainApplication;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExoStreamPlayerTest {

    /**
     * The binder returned by onBind is cast to ExoStreamPlayer; idling the main looper lets work
     * posted during create run before the test feeds callbacks.
     */
    private ExoStreamPlayer startPlayer(List<StreamingApplication.PlayerState> states) {
        StreamingService service = Robolectric.buildService(StreamingService.class).create().get();
        ExoStreamPlayer player = (ExoStreamPlayer) service.onBind(null);
        // Records each state in order, so the last element is the latest state reported.
        player.playerStateListener = states::add;
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    @Test
    public void icyStreamTitleBecomesTheAppsCurrentTrack() {
        List<StreamingApplication.PlayerState> states = new ArrayList<>();
        ExoStreamPlayer player = startPlayer(states);
        player.onPlayerStateChanged(true, Player.STATE_READY);
        assertTrue(player.isPlaying());
        assertEquals(StreamingApplication.PlayerState.PLAYING, states.get(states.size() - 1));

        // ICY StreamTitle in the form artist - title; the expected split gives artist The Brights
        // and title Sunny Days, and the empty StreamUrl is ignored.
        String icy = "StreamTitle='The Brights - Sunny Days';StreamUrl='';";
        player.onMetadata(new Metadata(new IcyInfo(icy.getBytes(StandardCharsets.US_ASCII), null, null)));
        // Idled because the now-playing item is only expected to change after posted main-looper
        // work has run.
        shadowOf(Looper.getMainLooper()).idle();

        NowPlayingItem item = ((ListenMainApplication) MainApplication.instance).getNowPlayingItem();
        assertEquals("Sunny Days", item.eventSongTitle);
        assertEquals("The Brights", item.eventSongArtist);
    }

    @Test
    public void endedStreamReportsStoppedAndSchedulesAReconnect() {
        List<StreamingApplication.PlayerState> states = new ArrayList<>();
        ExoStreamPlayer player = startPlayer(states);
        player.onPlayerStateChanged(true, Player.STATE_ENDED);
        assertFalse(player.isPlaying());
        assertEquals(StreamingApplication.PlayerState.STOPPED, states.get(states.size() - 1));
        // An ended stream counts as the first retry: retryCount becomes 1 and reconnecting is set.
        assertEquals(1, player.retryCount);
        assertTrue(player.reconnecting);
    }
}
