package app.listener;

/** Set on the cast player to hear its player (setPlayerListener) or the device's (setRemotePlayerListener). */
public interface PlayerListener {
}
