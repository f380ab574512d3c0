/*
 * Robolectric test that launches the app against the stub server and clicks the video event card
 * on home. On the event screen it checks the countdown, then clicks a highlight and waits until
 * the video player is playing with an audio track. The Config lets Robolectric instrument the
 * CastContext and GoogleApiAvailability classes so the listed shadows stand in for them. The
 * tagged helper finds clickable views by the type of their tag, so the test needs no view ids for
 * list items.
 */
package com.bratebex.listen.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bauermedia.radioborders.R;
import com.bratebex.listen.model.video.EventsVideo;
import com.bratebex.listen.model.video.VideoEventItem;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.AppStarter;
import start.PlayServicesPresent;
import start.RealTimeAudioTrack;
import start.StandInCastContext;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.google.android.gms.cast.framework.CastContext", "com.google.android.gms.common.GoogleApiAvailability"},
        shadows = {PlayServicesPresent.class, StandInCastContext.class, RealTimeAudioTrack.class})
public class VideoEventTest {

    /** The first clickable view (depth first) whose tag is of the given type. */
    private static View tagged(View view, Class<?> type) {
        // The view itself is checked before its children, so an outer match wins over an inner
        // one.
        if (type.isInstance(view.getTag()) && view.hasOnClickListeners()) return view;
        // Children are searched in index order; the first match down any branch ends the search,
        // and null means none was found.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tagged(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void standInEventShowsOnHomeAndOpensWithItsCountdownAndPlayer() throws Exception {
        Process server = AppStarter.startStubServer();
        try {
            Activity home = AppStarter.launch(null, Duration.ofSeconds(20));
            View card = tagged(home.getWindow().getDecorView(), VideoEventItem.class);
            // Fails with the visible texts, so a missing card shows what home did display.
            assertNotNull(AppStarter.visibleTexts(home).toString(), card);
            card.performClick();
            // The click only queues the event activity; startNext builds it.
            Activity event = AppStarter.startNext();
            assertTrue(event instanceof VideoEventActivity);
            // Idling runs the posted work that fills the event screen before its texts are read.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(AppStarter.visibleTexts(event).contains("Live from the studio"));
            assertEquals(View.VISIBLE, event.findViewById(R.id.lytCountdown).getVisibility());
            // A days value above 0 means the event is still at least a day away.
            assertTrue(Integer.parseInt(((TextView) event.findViewById(R.id.txtDaysValue)).getText().toString()) > 0);

            tagged(event.findViewById(R.id.recHighlightItems), EventsVideo.class).performClick();
            // Its CastContext comes from the host's Play services (start.StandInCastContext); its
            // player plays the stand-in's HLS clip.
            Activity video = AppStarter.startNext();
            assertTrue(video instanceof VideoPlayerActivity);
            Player player = ((PlayerView) video.findViewById(R.id.viePlayer)).getPlayer();
            // Up to 300 rounds of 100 ms looper time and 20 ms real sleep; the loop also stops on
            // a player error so the next assertion reports it.
            for (int i = 0; i < 300 && !player.isPlaying() && player.getPlayerError() == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            assertNull(player.getPlayerError());
            assertTrue(player.isPlaying());
            // An audio track must be selected, not just any track playing.
            assertTrue(player.getCurrentTracks().isTypeSelected(C.TRACK_TYPE_AUDIO));
            // Its controls work that player.
            assertSame(player, ((PlayerControlView) video.findViewById(R.id.vieVideoControls)).getPlayer());
        } finally {
            // In finally, so the server process is stopped even when an assertion fails.
            if (server != null) server.destroy();
        }
    }
}
