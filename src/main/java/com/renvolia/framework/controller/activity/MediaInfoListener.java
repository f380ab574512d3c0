/*
 * Logs MediaPlayer info codes and extras, and returns false to report each info event as
 * unhandled.
 */
package com.renvolia.framework.controller.activity;

import app.lifecycle.Logger;

import android.media.MediaPlayer;

public final class MediaInfoListener implements MediaPlayer.OnInfoListener {
    @Override public boolean onInfo (MediaPlayer mp, int what, int extra) {
        Logger.logVerbose("onInfo [" + what + "] with extra [" + extra + "]");
        return false;
    }
}
