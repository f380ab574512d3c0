package com.bratebex.listen.model;

/**
 * The track now on air on a station: title, artist and artwork.
 */
public class NowPlayingItem {

    public String eventSongTitle;
    public String eventSongArtist;
    public String eventImageUrl;
    public String eventImageUrlSmall;

    /** "Title - Artist", or whichever of the two is present; null with neither. */
    public String getTrackInfo() {
        boolean hasTitle = eventSongTitle != null && !eventSongTitle.isEmpty();
        boolean hasArtist = eventSongArtist != null && !eventSongArtist.isEmpty();
        if (hasTitle && hasArtist) return eventSongTitle + " - " + eventSongArtist;
        if (hasTitle) return eventSongTitle;
        if (hasArtist) return eventSongArtist;
        return null;
    }
}
