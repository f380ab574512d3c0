/*
 * Treats a media player error as the end of advert audio, then asks the activity to finish if it
 * is done.
 */
package app.player;

import android.media.MediaPlayer;

import app.lifecycle.Logger;

import com.renvolia.framework.controller.activity.AimAdvertActivity;

public final class AdvertErrorListener implements MediaPlayer.OnErrorListener {
    public final AimAdvertActivity activity;

    @Override // android.media.MediaPlayer.OnErrorListener
    public final boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        Logger.logDebug("onError()");

        AimAdvertActivity aimAdvertActivity = activity;
        aimAdvertActivity.audioFinished = true;
        aimAdvertActivity.finishIfDone();
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }

    public AdvertErrorListener(AimAdvertActivity aimAdvertActivity) {
        this.activity = aimAdvertActivity;
    }
}
