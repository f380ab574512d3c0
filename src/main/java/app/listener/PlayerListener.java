package app.listener;

import com.renvolia.framework.player.StreamingApplication;

/** Hears a player's state changes. */
public interface PlayerListener {
    void onPlayerStateChanged(StreamingApplication.PlayerState state);
}
