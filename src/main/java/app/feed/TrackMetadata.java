/*
 * Keeps seven track properties in a string table under fixed keys. Null arguments are replaced
 * with empty strings, because Hashtable rejects null values.
 */
package app.feed;

import java.util.Hashtable;

public final class TrackMetadata
{
    /**
     * Always holds all seven keys once construction finishes.
     */
    public Hashtable<String, String> values = null;

    public TrackMetadata(String name, String description, String highQualityStreamUrl, String lowQualityStreamUrl,
            String imageUrl, String mimeType, String mimeTypeOverride)
    {
        this.values = new Hashtable<>();
        this.values.put("name", name == null ? "" : name);
        this.values.put("description", description == null ? "" : description);
        this.values.put("highQualityStreamUrl", highQualityStreamUrl == null ? "" : highQualityStreamUrl);
        this.values.put("lowQualityStreamUrl", lowQualityStreamUrl == null ? "" : lowQualityStreamUrl);
        this.values.put("imageUrl", imageUrl == null ? "" : imageUrl);
        this.values.put("mimeType", mimeType == null ? "" : mimeType);
        this.values.put("mimeTypeOverride", mimeTypeOverride == null ? "" : mimeTypeOverride);
    }

    /**
     * Returns an empty string for a property given as null, and null for any key outside the
     * seven.
     */
    public final String get(String key)
    {
        return this.values.get(key);
    }
}
