package com.bratebex.listen.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A show from the shows feed (JSON, read by Gson under these field names): a listen again show,
 * a box set or a podcast channel, told apart by which of the three nested objects is present.
 */
public class ShowItem implements Serializable {

    public int id;
    public String title;
    public String description;
    public String imageUrl;
    public String highlightedImageUrl;
    public String highlightedTitle;
    public String shuttleUrl;
    public String stationCode;
    public String appUrl;
    public String lastEpisodePublishedAt;
    public int numSolmelix;
    public int stationId;
    public boolean isPremiumOnly;
    public boolean isHighlighted;
    public boolean adultsOnly;
    public boolean viewed;

    public ListenAgainShow listenAgainShow;
    public BoxSet boxSet;
    public PodcastChannel podcastChannel;

    public static class ListenAgainShow implements Serializable {
        public int showId;
    }

    public static class BoxSet implements Serializable {
        public int boxSetId;
    }

    public static class PodcastChannel implements Serializable {
        public int podcastChannelId;
        /** "serial" channels are listened to in order, by season and episode. */
        public String podcastType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /** The highlight image, or the plain image when the show has none. */
    public String getHighlightedImageUrl() {
        return highlightedImageUrl != null && !highlightedImageUrl.isEmpty() ? highlightedImageUrl : imageUrl;
    }

    public String getHighlightedTitle() {
        return highlightedTitle != null && !highlightedTitle.isEmpty() ? highlightedTitle : title;
    }

    public boolean isAdultsOnly() {
        return adultsOnly;
    }

    public boolean isSerialPodcast() {
        return podcastChannel != null && "serial".equalsIgnoreCase(podcastChannel.podcastType);
    }

    /** "listenagain", "boxset" or "podcast": the show type used by analytics and by lookups. */
    public String getAnalyticsType() {
        if (listenAgainShow != null) return "listenagain";
        if (boxSet != null) return "boxset";
        return "podcast";
    }

    /** The id of the show in its own type (show id, box set id or podcast channel id). */
    public int getTypeId() {
        if (listenAgainShow != null) return listenAgainShow.showId;
        if (boxSet != null) return boxSet.boxSetId;
        return podcastChannel != null ? podcastChannel.podcastChannelId : id;
    }

    /** Date of the newest episode; shows without one sort as the oldest. */
    public Date getLastEpisodePublishedDate() {
        return AudibleOnDemandItem.parseDate(lastEpisodePublishedAt, new Date(0));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ShowItem)) return false;
        ShowItem other = (ShowItem) o;
        return id == other.id && getAnalyticsType().equals(other.getAnalyticsType())
                && (title == null ? other.title == null : title.equals(other.title))
                && isPremiumOnly == other.isPremiumOnly && numSolmelix == other.numSolmelix;
    }

    @Override
    public int hashCode() {
        return id * 31 + getAnalyticsType().hashCode();
    }

    @Override
    public String toString() {
        return "ShowItem{id=" + id + ", type=" + getAnalyticsType() + ", title=" + title + "}";
    }
}
