package com.bratebex.listen.model.video;

import android.graphics.Color;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A video event from the upcoming events feed (JSON, read by Gson under these field names). Its
 * state follows the clock: early before liveStartAt, live until liveEndAt, then post; a post
 * event with an on-demand video is on demand until expiresAt.
 * Times are "yyyy-MM-dd HH:mm:ss" in UTC.
 */
public class VideoEventItem implements Serializable {

    public String id;
    public String title;
    public String description;
    /** "event" or "livestream". */
    public String type;
    public String imageHeroSmallUrl;
    public String imageHeroLargeUrl;
    public String highlightColor;
    public String liveStartAt;
    public String liveEndAt;
    public String expiresAt;
    public String liveVideoUrl;
    public String onDemandVideoUrl;
    /** Share link; #STATION_APP_ID# and #AUTO_STATION_APP_ID# are filled in. */
    public String shuttleLinkUrl;
    public boolean isFeatured;
    public boolean isPremiumOnly;
    public boolean isLoginRequired;
    public boolean isLivePopupEnabled;
    public String livePopupImageHero;
    public String livePopupTitle;
    public String livePopupDescription;
    public String livePopupButtonText;
    public String livePopupButtonUrl;
    public List<EventsVideo> highlights = new ArrayList<>();

    private static Date parse(String value) {
        if (value == null || value.isEmpty()) return null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    private static long millis(String value, long fallback) {
        Date date = parse(value);
        return date == null ? fallback : date.getTime();
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageHeroSmallUrl() {
        return imageHeroSmallUrl;
    }

    public String getImageHeroLargeUrl() {
        return imageHeroLargeUrl != null ? imageHeroLargeUrl : imageHeroSmallUrl;
    }

    public List<EventsVideo> getHighlights() {
        return highlights;
    }

    /** The event colour; black when the feed gives none or an unreadable one. */
    public int getHighlightColor() {
        try {
            return Color.parseColor(highlightColor);
        } catch (RuntimeException e) {
            return Color.BLACK;
        }
    }

    public boolean isEarly() {
        return System.currentTimeMillis() < millis(liveStartAt, Long.MAX_VALUE);
    }

    public boolean isLive() {
        long now = System.currentTimeMillis();
        return now >= millis(liveStartAt, Long.MAX_VALUE) && now < millis(liveEndAt, Long.MAX_VALUE);
    }

    public boolean isPost() {
        return System.currentTimeMillis() >= millis(liveEndAt, Long.MAX_VALUE);
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= millis(expiresAt, Long.MAX_VALUE);
    }

    public boolean isOnDemand() {
        return isPost() && !isExpired() && onDemandVideoUrl != null && !onDemandVideoUrl.isEmpty();
    }

    public boolean isLivestream() {
        return "livestream".equals(type);
    }

    public VideoEventCountdown getCountdown() {
        return new VideoEventCountdown(millis(liveStartAt, 0) - System.currentTimeMillis());
    }

    public VideoEventCountdown getCountdownUntilExpiry() {
        return new VideoEventCountdown(millis(expiresAt, 0) - System.currentTimeMillis());
    }

    /** Start time for display, e.g. "Sat 4 May, 19:30", in the device's zone. */
    public String getLiveStartAtDate() {
        Date date = parse(liveStartAt);
        return date == null ? "" : new SimpleDateFormat("EEE d MMM, HH:mm", Locale.UK).format(date);
    }

    /** The live stream while live, else the on-demand video. */
    public String getVideoUrl() {
        return isLive() ? liveVideoUrl : onDemandVideoUrl;
    }

    /** The share link for these station app ids, or null without one. */
    public String getShuttleLinkUrl(int stationAppId, int autoStationAppId) {
        if (shuttleLinkUrl == null || shuttleLinkUrl.isEmpty()) return null;
        return shuttleLinkUrl.replace("#STATION_APP_ID#", String.valueOf(stationAppId))
                .replace("#AUTO_STATION_APP_ID#", String.valueOf(autoStationAppId));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VideoEventItem)) return false;
        VideoEventItem other = (VideoEventItem) o;
        return id != null && id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        return "VideoEventItem{id=" + id + ", title=" + title + "}";
    }
}
