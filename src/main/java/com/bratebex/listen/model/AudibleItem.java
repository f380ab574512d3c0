/*
 * A plain data holder filled by JSON deserialisation. getInfo and getCategory build a fresh
 * playable copy on every call and use its formatting, so that logic lives in AudibleOnDemandItem
 * alone. The copy turns the numeric id into text and falls back from the low quality URL to the
 * high quality one. It takes season and episode from the nested podcast numbers when the top-level
 * values are 0.
 */
package com.bratebex.listen.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * An episode as the episodes feed (SolmelixFeed, JSON read by Gson under these field names) and
 * the related items list give it; toAudibleOnDemandItem makes the playable copy.
 */
public class AudibleItem implements Serializable {

    /**
     * Numeric here but stored as text in the playable copy.
     */
    public int id;
    /** "podcast_episode", "listenagain" or "boxset_episode". */
    public String type;
    public String title;
    public String description;
    public String imageUrl;
    public String wideImageUrl;
    public String hqUrl;
    public String lqUrl;
    public String mimeType;
    public String publishedAt;
    public String expiry;
    public int duration;
    public int typeId;
    public int season;
    public int episode;
    public int order;
    public String show;
    public String smartLink;
    public String handle;
    public String stationCode;
    public boolean isPremiumOnly;
    /**
     * Initialised so it is there without JSON data; the null checks in toAudibleOnDemandItem still
     * cover a null set by deserialisation.
     */
    public PodcastEpisode podcastEpisode = new PodcastEpisode();

    public static class PodcastEpisode implements Serializable {
        public int podcastEpisodeNumber;
        public int podcastSeasonNumber;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getShow() {
        return show;
    }

    /**
     * This allocates a full copy for each call.
     */
    public String getInfo() {
        return toAudibleOnDemandItem().getInfo();
    }

    public String getCategory() {
        return toAudibleOnDemandItem().getCategory();
    }

    public String getAnalyticsId() {
        // For example, type "listenagain" and id 42 give "listenagain_42". A null type gives
        // "null_42".
        return type + "_" + id;
    }

    public AudibleOnDemandItem toAudibleOnDemandItem() {
        AudibleOnDemandItem item = new AudibleOnDemandItem();
        item.id = String.valueOf(id);
        item.type = type;
        item.title = title;
        item.description = description;
        item.imageUrl = imageUrl;
        item.wideImageUrl = wideImageUrl;
        item.hqUrl = hqUrl;
        // An item with only hqUrl still gets a low quality URL, the same as the high one.
        item.lqUrl = lqUrl != null ? lqUrl : hqUrl;
        item.mimeType = mimeType;
        item.publishedAt = publishedAt;
        item.expiry = expiry;
        item.duration = duration;
        item.typeId = typeId;
        // 0 means unset. Season 0 with podcastSeasonNumber 3 gives 3, while season 2 stays 2
        // whatever the nested value is. Episode follows the same rule.
        item.season = podcastEpisode != null && season == 0 ? podcastEpisode.podcastSeasonNumber : season;
        item.episode = podcastEpisode != null && episode == 0 ? podcastEpisode.podcastEpisodeNumber : episode;
        item.order = order;
        item.show = show;
        item.smartLink = smartLink;
        item.handle = handle;
        item.stationCode = stationCode;
        item.isPremiumOnly = isPremiumOnly;
        // Each copy gets its own empty map rather than sharing one.
        item.chromecastCustomMetadata = new HashMap<>();
        return item;
    }

    @Override
    public String toString() {
        return "AudibleItem{id=" + id + ", type=" + type + ", title=" + title + "}";
    }
}
