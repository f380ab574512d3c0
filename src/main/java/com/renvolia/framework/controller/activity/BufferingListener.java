/*
 * Logs each buffering percentage a MediaPlayer reports, at verbose level, and does nothing else.
 */
package com.renvolia.framework.controller.activity;

import app.lifecycle.Logger;

import android.media.MediaPlayer;

public final class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    @Override public void onBufferingUpdate (MediaPlayer mp, int percent) {
        Logger.logVerbose("onBufferingUpdate (" + percent + "%)");
    }
}
