package com.bratebex.listen.model;

import com.renvolia.framework.player.OnDemandItem;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * One playable on-demand episode (podcast episode, listen again programme or box set episode), as
 * queued, saved in the listen later / continue listening tables and cast. Dates are
 * "yyyy-MM-dd HH:mm:ss" (UTC), duration is in seconds.
 */
public class AudibleOnDemandItem extends OnDemandItem implements Serializable {

    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public String expiry;
    public String publishedAt;
    public int duration;
    public int typeId;
    public int season;
    public int episode;
    public int order;
    /** "podcast_episode", "listenagain" or "boxset_episode". */
    public String type;
    public String smartLink;
    public String show;
    public String handle;
    public String stationCode;
    public String wideImageUrl;
    public boolean isPremiumOnly;
    public HashMap<String, String> chromecastCustomMetadata = new HashMap<>();
    public transient JSONObject chromecastCustomData = new JSONObject();

    static Date parseDate(String value, Date fallback) {
        if (value == null || value.isEmpty()) return fallback;
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.UK);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(value);
        } catch (ParseException e) {
            return fallback;
        }
    }

    /** Expired once the expiry time has passed; an item without expiry never expires. */
    public boolean isExpired() {
        Date expiryDate = parseDate(expiry, null);
        return expiryDate != null && expiryDate.getTime() < System.currentTimeMillis();
    }

    /** Items without an expiry sort last. */
    public Date getExpiryDate() {
        return parseDate(expiry, new Date(Long.MAX_VALUE));
    }

    public int getDuration() {
        return duration;
    }

    public int getDurationMs() {
        return duration * 1000;
    }

    public long getPubDateMs() {
        return parseDate(publishedAt, new Date(0)).getTime();
    }

    /** Publication date for display, e.g. "3 Mar 2024"; empty without one. */
    public String getPubDate() {
        Date date = parseDate(publishedAt, null);
        return date == null ? "" : new SimpleDateFormat("d MMM yyyy", Locale.UK).format(date);
    }

    /** Publication date and length, e.g. "3 Mar 2024 • 45 min". */
    public String getInfo() {
        int minutes = Math.max(1, (duration + 30) / 60);
        String pubDate = getPubDate();
        return (pubDate.isEmpty() ? "" : pubDate + " \u2022 ") + minutes + " min";
    }

    /** "S2 E5" style text from the given labels, for serial podcasts only. */
    public String getSeasonEpisodeInfo(String seasonLabel, String episodeLabel, ShowItem showItem) {
        if (showItem == null || !showItem.isSerialPodcast() || (season <= 0 && episode <= 0)) return "";
        StringBuilder builder = new StringBuilder();
        if (season > 0) builder.append(seasonLabel).append(' ').append(season);
        if (episode > 0) {
            if (builder.length() > 0) builder.append(" \u2022 ");
            builder.append(episodeLabel).append(' ').append(episode);
        }
        return builder.toString();
    }

    /** Show type as ShowItem.getAnalyticsType names it. */
    public String getShowType() {
        if ("listenagain".equals(type)) return "listenagain";
        if ("boxset_episode".equals(type)) return "boxset";
        return "podcast";
    }

    /** Analytics category: the show type. */
    public String getCategory() {
        return getShowType();
    }

    public String getAnalyticsId() {
        return type + "_" + id;
    }

    public String getTitle() {
        return title;
    }

    public String getShow() {
        return show;
    }

    public String getHandle() {
        return handle;
    }

    public String getSmartLink() {
        return smartLink;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AudibleOnDemandItem)) return false;
        AudibleOnDemandItem other = (AudibleOnDemandItem) o;
        return id != null && id.equals(other.id) && (type == null ? other.type == null : type.equals(other.type));
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        return "AudibleOnDemandItem{id=" + id + ", type=" + type + ", title=" + title + "}";
    }
}
