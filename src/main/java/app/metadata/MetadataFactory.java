/*
 * Packs one item's fields into a MediaMetadataCompat for the media session, writing each input
 * under every key that session clients may read for it.
 */
package app.metadata;

import android.support.v4.media.MediaMetadataCompat;

/** Builds the media session's metadata for an item: its id, title, subtitle, art and duration. */
public final class MetadataFactory {
    private MetadataFactory() {}

    /**
     * The title fills both title keys, the description both the subtitle and artist keys, and the
     * image URL both the art and icon keys, so any client shows the same text and picture.
     */
    public static MediaMetadataCompat create(String mediaId, String description, String imageUrl, String title, long duration) {
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, description)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, description)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, imageUrl)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, imageUrl);
        // Only a non-negative duration is stored: -1 leaves the duration key unset, while 0 is
        // still written.
        if (duration >= 0) builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);
        return builder.build();
    }
}
