/*
 * Holds one highlight clip as read from the event JSON, with a getter for each field; being
 * Serializable, it can be stored inside a serialized VideoEventItem's highlights list.
 */
package com.bratebex.listen.model.video;

import java.io.Serializable;

/**
 * A highlight clip of a video event (HLS).
 */
public class EventsVideo implements Serializable {

    public String title;
    public String videoUrl;
    public String thumbnailUrl;
    /** Display length, e.g. "3:25". */
    public String duration;
    public boolean isLoginRequired;

    public String getTitle() {
        return title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getDuration() {
        return duration;
    }

    public boolean isLoginRequired() {
        return isLoginRequired;
    }
}
