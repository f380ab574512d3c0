package start;

import android.media.AudioTrack;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Host stand-in (named in src/test/resources/robolectric.properties): Robolectric's AudioTrack counts
 * every frame written as played at once, even while paused, so a player drains its buffer in an
 * instant and stalls. This one plays as a device does: its playback head moves with the clock while
 * it plays, never past what was written.
 */
@Implements(AudioTrack.class)
public class RealTimeAudioTrack extends ShadowAudioTrack {
    @RealObject private AudioTrack track;
    private long playedMs;
    private long startedAt = -1;

    @Implementation
    protected void native_start() {
        if (startedAt < 0) startedAt = SystemClock.uptimeMillis();
    }

    @Implementation
    protected void native_pause() {
        playedMs = playedMs();
        startedAt = -1;
    }

    @Override
    @Implementation
    protected void flush() {
        super.flush();
        playedMs = 0;
    }

    private long playedMs() {
        return playedMs + (startedAt < 0 ? 0 : SystemClock.uptimeMillis() - startedAt);
    }

    @Override
    @Implementation
    protected int getPlaybackHeadPosition() {
        return (int) Math.min(super.getPlaybackHeadPosition(), playedMs() * track.getSampleRate() / 1000);
    }
}
