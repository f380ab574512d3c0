package com.google.android.exoplayer2.ext.cast;

/**
 * Stand-in for ExoPlayer's cast extension (not served; see README): told when a cast session
 * starts or ends.
 */
public interface SessionAvailabilityListener {
    void onCastSessionAvailable();

    void onCastSessionUnavailable();
}
