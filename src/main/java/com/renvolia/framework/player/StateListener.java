package com.renvolia.framework.player;

/**
 * Receives a player's state, playlist position and errors.
 */
public interface StateListener {

    void setState(StreamingApplication.PlayerState state);

    void setPlaylistId(int playlistId);

    void setError(String error);
}
