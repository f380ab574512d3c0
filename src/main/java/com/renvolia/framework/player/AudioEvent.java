package com.renvolia.framework.player;

import android.os.Bundle;

import java.util.EventObject;

/**
 * A player's state change, sent to the app's AudioEventListeners: the state, whether the audio is
 * live, seekable live or on demand, and the data that goes with it ("metadata" for METADATA,
 * "progressMs" and "durationMs" for PROGRESS, "uri" and "headers" for LOAD_COMPLETED).
 */
public class AudioEvent extends EventObject {

    public enum AudioType {
        LIVE, LIVE_SEEKABLE, ON_DEMAND
    }

    public final StreamingApplication.PlayerState state;

    public final AudioType type;

    public final Bundle data;

    public AudioEvent(Object source, StreamingApplication.PlayerState state, AudioType type, Bundle data) {
        super(source);
        this.state = state;
        this.type = type;
        this.data = data != null ? data : new Bundle();
    }
}
