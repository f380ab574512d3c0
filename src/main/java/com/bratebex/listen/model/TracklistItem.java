package com.bratebex.listen.model;

import java.util.Locale;

/**
 * One track of a programme's track list, placed by its start and end within the programme (ms).
 */
public class TracklistItem {

    public String nowPlayingTrack;
    public String nowPlayingArtist;
    public String nowPlayingSmallImage;
    public long startPositionMs;
    public long endPositionMs;

    /** The start as "h:mm:ss", or "m:ss" under an hour. */
    public String getStartHoursMinsSecs() {
        long totalSecs = startPositionMs / 1000;
        long hours = totalSecs / 3600;
        long minutes = totalSecs / 60 % 60;
        long seconds = totalSecs % 60;
        return hours > 0 ? String.format(Locale.UK, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.UK, "%d:%02d", minutes, seconds);
    }
}
