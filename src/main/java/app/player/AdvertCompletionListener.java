/*
 * Reacts to the end of advert audio by marking the audio finished, stopping the advert timer and
 * then asking the activity to finish if it is done.
 */
package app.player;

import android.media.MediaPlayer;

import app.lifecycle.Logger;

import com.renvolia.framework.controller.activity.AimAdvertActivity;

public final class AdvertCompletionListener implements MediaPlayer.OnCompletionListener {
    public final AimAdvertActivity activity;

    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(MediaPlayer mediaPlayer) {
        Logger.logVerbose("onCompletion()");

        AimAdvertActivity aimAdvertActivity = activity;
        aimAdvertActivity.audioFinished = true;
        Logger.logVerbose("stopAdvertTimer()");
        // The timer is stopped by setting its flag and removing its pending task from the handler,
        // so that task does not run afterwards.
        aimAdvertActivity.timerExpired = true;
        aimAdvertActivity.handler.removeCallbacks(aimAdvertActivity.advertTimerTask);
        // This call comes after both flags are set, so it sees the final state.
        activity.finishIfDone();
    }

    public AdvertCompletionListener(AimAdvertActivity aimAdvertActivity) {
        this.activity = aimAdvertActivity;
    }
}
