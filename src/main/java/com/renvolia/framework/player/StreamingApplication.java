package com.renvolia.framework.player;

import android.app.Application;

/**
 * The streaming framework's application: the live player's state, stream URL and last error,
 * which the players write and StateMonitor polls.
 */
public abstract class StreamingApplication extends Application {

    public enum PlayerState {
        IDLE, BUFFERING, PLAYING, PAUSED, STOPPED, COMPLETE, PROGRESS, NEXT, PREVIOUS, METADATA,
        PRE_ROLL_STARTED, LOAD_COMPLETED, CHROMECAST_HIJACK, ERROR
    }

    public volatile String streamUrl;

    public volatile PlayerState playerState = PlayerState.IDLE;

    public volatile String errorMessage;
}
